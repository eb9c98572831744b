package com.torvoto.amorenmexico.libs.permissions;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;

public abstract class PermissionsRequest {
    private BaseActivity activity;
    private String[] permissions;
    private int requestCode;
    private RequestPermissionsCallback callback;

    /**
     * Constructor
     *
     * @param activity    Activity
     * @param permissions Los permisos a pedir
     * @param requestCode ID de la petición
     */
    public PermissionsRequest(BaseActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * Establece la callback que recibe el resultado de la petición
     *
     * @param callback La callback con el resultado
     */
    public void setRequestPermissionsCallback(RequestPermissionsCallback callback) {
        this.callback = callback;
    }

    /**
     * Metodo para que desde la Activity mandar el resultado se ha sido correcto o no
     *
     * @param requestCode  El ID de la petición de permisos dada por Android
     * @param permissions  Los permisos que se han pedido
     * @param grantResults El resultado
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            boolean granted = grantResults.length > 0;
            for (int permission : grantResults)
                if (permission != PackageManager.PERMISSION_GRANTED)
                    granted = false;
            if (callback != null)
                callback.done(granted);
        }
    }

    /**
     * Realiza la petición y devuelve el resultado con la callback del Setter
     */
    public void request() {
        if (checkPermissions()) {
            if (callback != null)
                callback.done(true);
        } else
            askPermissions();
    }

    private boolean checkPermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(permissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void askPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            activity.requestPermissions(permissions, requestCode);
    }

    protected static boolean hasPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean granted = true;
            for (String permission : permissions)
                if (ContextCompat.checkSelfPermission(Application.Companion.getInstance(), permission) != PackageManager.PERMISSION_GRANTED)
                    granted = false;
            return granted;
        } else
            return true;
    }
}
