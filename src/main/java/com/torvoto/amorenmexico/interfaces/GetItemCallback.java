/*
 * Generic callback that delivers one item of type T together with any ParseException from fetching
 * it.
 */
package com.torvoto.amorenmexico.interfaces;

import com.parse.ParseException;

public interface GetItemCallback<T> {
    public void done(T item, ParseException e);
}
