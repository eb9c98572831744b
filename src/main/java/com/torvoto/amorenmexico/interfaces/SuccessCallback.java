package com.torvoto.amorenmexico.interfaces;

import com.parse.ParseException;

/**
 * Callback that reports an operation's outcome only through its ParseException argument.
 */
public interface SuccessCallback {
    public void success(ParseException e);
}
