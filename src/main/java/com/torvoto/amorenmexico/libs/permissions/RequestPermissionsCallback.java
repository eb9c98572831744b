package com.torvoto.amorenmexico.libs.permissions;

public interface RequestPermissionsCallback {

    /**
     * Metodo llamado cuando se ha realizado o no la petición
     *
     * @param granted true si el usuario ha dado los permisos, false en caso contrario
     */
    void done(boolean granted);
}
