/*
 * Binds the generic PermissionsRequest to the fine-location permission, using 4083 unless a
 * request code is given. The companion's hasPermissions checks that same permission array.
 */
package com.torvoto.amorenmexico.libs.permissions

import com.torvoto.amorenmexico.base.BaseActivity

class LocationPermissionsRequest : PermissionsRequest {
    constructor(activity: BaseActivity) : super(activity, PERMISSIONS, DEFAULT_REQUEST_CODE)

    constructor(activity: BaseActivity, requestCode: Int) : super(activity, PERMISSIONS, requestCode)

    companion object {
        private const val DEFAULT_REQUEST_CODE = 4083
        private val PERMISSIONS = arrayOf(
            android.Manifest.permission.ACCESS_FINE_LOCATION
        )

        fun hasPermissions(): Boolean {
            return PermissionsRequest.hasPermissions(LocationPermissionsRequest.PERMISSIONS)
        }
    }
}
