/*
 * Callback that receives an image URL string and any ParseException raised while getting it.
 */
package com.torvoto.amorenmexico.interfaces;

import com.parse.ParseException;

public interface GetImageUrlCallback {
    public void done(String url, ParseException e);
}
