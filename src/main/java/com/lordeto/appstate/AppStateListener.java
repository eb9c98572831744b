package com.lordeto.appstate;

/**
 * Listener notified when the application moves between foreground and background.
 */
public interface AppStateListener {

    void onAppDidEnterForeground();

    void onAppDidEnterBackground();
}
