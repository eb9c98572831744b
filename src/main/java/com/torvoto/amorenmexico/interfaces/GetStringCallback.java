/*
 * Callback that delivers a single string value along with any ParseException from producing it.
 */
package com.torvoto.amorenmexico.interfaces;

import com.parse.ParseException;

public interface GetStringCallback {
    public void done(String value, ParseException e);
}
