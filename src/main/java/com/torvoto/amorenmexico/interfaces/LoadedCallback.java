/*
 * Callback with no arguments, so it can only signal completion, not data or errors.
 */
package com.torvoto.amorenmexico.interfaces;

public interface LoadedCallback {
    public void done();
}
