/*
 * Returns the device's Settings.Secure ANDROID_ID, read through the application's content
 * resolver, so the Application instance must already exist.
 */
package com.torvoto.amorenmexico.libs;

import android.provider.Settings;

import com.torvoto.amorenmexico.base.Application;

public class DeviceLib {
    public static String getAndroidDeviceId() {
        return Settings.Secure.getString(Application.Companion.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
