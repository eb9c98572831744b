/*
 * Subclasses the Parse push receiver and overrides opening and receiving with empty bodies, so the
 * superclass handling of both never runs.
 */
package com.torvoto.amorenmexico.notification.external;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

public class PushBroadcastReceiver extends ParsePushBroadcastReceiver {

    public PushBroadcastReceiver() {
        super();
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
    }
}
