package com.lordeto.appstate;

/**
 * Application's visibility state.
 */
public enum AppState {
    FOREGROUND,
    BACKGROUND
}
