package com.torvoto.amorenmexico.libs.permissions;

import android.Manifest;

import com.torvoto.amorenmexico.base.BaseActivity;

public class CameraPermissionsRequest extends PermissionsRequest {
    /**
     * ID de la petición por defecto de esta clase
     */
    private static int DEFAULT_REQUEST_CODE = 4082;

    private static final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Constructor
     *
     * @param activity Activity
     */
    public CameraPermissionsRequest(BaseActivity activity) {
        super(activity, permissions, DEFAULT_REQUEST_CODE);
    }

    /**
     * Constructor
     *
     * @param activity    Activity
     * @param requestCode ID of the request
     */
    public CameraPermissionsRequest(BaseActivity activity, int requestCode) {
        super(activity, permissions, requestCode);
    }
}
