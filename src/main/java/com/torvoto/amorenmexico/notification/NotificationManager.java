/*
 * Static helpers that remove this app's posted notifications through the system service taken from
 * the Application instance. The class shares its simple name with android.app.NotificationManager,
 * so that type is written out in full.
 */
package com.torvoto.amorenmexico.notification;

import android.content.Context;

import com.torvoto.amorenmexico.base.Application;

public class NotificationManager {

    public static void dismissAll() {
        android.app.NotificationManager notificationManagerCompat =
                (android.app.NotificationManager)
                        Application.Companion.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManagerCompat.cancelAll();
    }

    /**
     * Cancels the untagged notification posted under this id, matching what
     * NotificationBuilder.show() posts.
     */
    public static void dismiss(int notificationId) {
        android.app.NotificationManager notificationManagerCompat =
                (android.app.NotificationManager)
                        Application.Companion.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManagerCompat.cancel(notificationId);
    }
}
