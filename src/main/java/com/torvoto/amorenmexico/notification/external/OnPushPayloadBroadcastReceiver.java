/*
 * Keeps a process-wide list of callbacks and hands each incoming push payload to all of them, in
 * the order they were added.
 */
package com.torvoto.amorenmexico.notification.external;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnPushPayloadBroadcastReceiver {
    /**
     * Created lazily on the first getInstance call. The public constructor still allows separate
     * instances, each with its own list.
     */
    private static OnPushPayloadBroadcastReceiver instance;

    private List<PayloadReceiverCallback> callbacks;

    public OnPushPayloadBroadcastReceiver(){
        callbacks = new ArrayList<>();
    }

    public static OnPushPayloadBroadcastReceiver getInstance(){
        if(instance == null){
            instance = new OnPushPayloadBroadcastReceiver();
        }
        return instance;
    }

    public void onPayloadReceived(JSONObject payload){
        // Iterates over a copy, so a callback may add or remove callbacks during delivery without
        // a ConcurrentModificationException.
        for (PayloadReceiverCallback callback : new ArrayList<>(callbacks)) {
            callback.onPayloadReceived(payload);
        }
    }

    public void add(PayloadReceiverCallback payloadReceiverCallback){
        callbacks.add(payloadReceiverCallback);
    }

    public void remove(PayloadReceiverCallback payloadReceiverCallback){
        callbacks.remove(payloadReceiverCallback);
    }

    public interface PayloadReceiverCallback{
        public void onPayloadReceived(JSONObject payload);
    }
}
