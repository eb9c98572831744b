/*
 * Parse object keyed by user, reply and positive; isPositive reads the positive flag, which
 * getBoolean reports as false when the key is absent.
 */
package com.torvoto.amorenmexico.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Thumb")
public class Thumb extends ParseObject {

    public static final String FIELD_USER = "user";
    public static final String FIELD_REPLY = "reply";
    public static final String FIELD_POSITIVE = "positive";

    public boolean isPositive() {
        return getBoolean(FIELD_POSITIVE);
    }
}
