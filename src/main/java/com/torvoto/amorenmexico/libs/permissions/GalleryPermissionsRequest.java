package com.torvoto.amorenmexico.libs.permissions;

import android.Manifest;

import com.torvoto.amorenmexico.base.BaseActivity;

public class GalleryPermissionsRequest extends PermissionsRequest {
    /**
     * ID de la petición por defecto de esta clase
     */
    private static int DEFAULT_REQUEST_CODE = 4081;

    private static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * Constructor
     * @param activity Activity
     */
    public GalleryPermissionsRequest(BaseActivity activity) {
        super(activity, permissions, DEFAULT_REQUEST_CODE);
    }

    /**
     * Constructor
     * @param activity Activity
     * @param requestCode ID of the request
     */
    public GalleryPermissionsRequest(BaseActivity activity, int requestCode) {
        super(activity, permissions, requestCode);
    }

    public static boolean hasPermissions() {
        return hasPermissions(permissions);
    }
}
