/*
 * Callback that receives an existence flag together with the ParseException from the lookup.
 */
package com.torvoto.amorenmexico.interfaces;

import com.parse.ParseException;

public interface ExistsCallback {
    public void done(boolean exists, ParseException e);
}
