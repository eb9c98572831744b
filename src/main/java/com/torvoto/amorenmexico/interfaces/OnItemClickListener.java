/*
 * Listener with one no-argument onClick, so the handler gets no detail about what was clicked.
 */
package com.torvoto.amorenmexico.interfaces;

public interface OnItemClickListener {
    public void onClick();
}
