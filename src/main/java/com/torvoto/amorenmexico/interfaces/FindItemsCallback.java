/*
 * Generic callback that receives a list of T items along with any ParseException from the query.
 */
package com.torvoto.amorenmexico.interfaces;

import com.parse.ParseException;

import java.util.List;

public interface FindItemsCallback<T> {
    public void done(List<T> items, ParseException e);
}
