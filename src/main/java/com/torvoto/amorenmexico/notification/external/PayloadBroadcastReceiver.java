/*
 * Fans a received push payload out first to registered callbacks and then to the app's own
 * handlers: the local notifier, the conversation sync and the event bus, in that order. Callbacks
 * live in a list owned by the shared instance returned by getInstance.
 */
package com.torvoto.amorenmexico.notification.external;

import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.RxBus;
import com.torvoto.amorenmexico.notification.local.LocalNotifierManager;
import com.torvoto.amorenmexico.notification.sync.RemoteConversationSync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayloadBroadcastReceiver {
    private LocalNotifierManager localNotifierManager;

    private static PayloadBroadcastReceiver instance;

    private List<PayloadReceiverCallback> callbacks;

    public PayloadBroadcastReceiver(){
        callbacks = new ArrayList<>();

        // Built once per instance from the application-wide object, so every payload goes to the
        // same notifier.
        localNotifierManager = new LocalNotifierManager(Application.Companion.getInstance());
    }

    public static PayloadBroadcastReceiver getInstance(){
        if(instance == null){
            instance = new PayloadBroadcastReceiver();
        }
        return instance;
    }

    public void onPayloadReceived(JSONObject payload){
        // Copies the list so callbacks can unregister themselves while being notified. A callback
        // that throws stops the loop and also skips the notifier, sync and bus steps below.
        for (PayloadReceiverCallback callback : new ArrayList<>(callbacks)) {
            callback.onPayloadReceived(payload);
        }

        //Create local notification if needed
        localNotifierManager.onPayloadReceived(payload);

        //Sync data
        RemoteConversationSync.Companion.getInstance().sync(payload);

        //Notify event
        RxBus.Companion.getInstance().send(payload);
    }

    public void add(PayloadReceiverCallback payloadReceiverCallback){
        callbacks.add(payloadReceiverCallback);
    }

    public void remove(PayloadReceiverCallback payloadReceiverCallback){
        callbacks.remove(payloadReceiverCallback);
    }

    public interface PayloadReceiverCallback{
        void onPayloadReceived(JSONObject payload);
    }
}
