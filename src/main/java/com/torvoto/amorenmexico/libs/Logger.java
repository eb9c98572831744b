/*
 * Static helpers that write to the Android error log under the tag "Error". Numbers and booleans
 * are converted to text, exceptions are reduced to their message, and null values are logged as
 * the text "null".
 */
package com.torvoto.amorenmexico.libs;

import android.util.Log;

import com.parse.ParseException;

public class Logger {
    public static void error(String message) {
        Log.e("Error", Logger.sanitize(message));
    }

    public static void error(float message) {
        Log.e("Error", Logger.sanitize("" + message));
    }

    public static void error(int message) {
        Log.e("Error", Logger.sanitize("" + message));
    }

    public static void error(long message) {
        Log.e("Error", Logger.sanitize("" + message));
    }

    public static void error(Double message) {
        Log.e("Error", Logger.sanitize("" + message));
    }

    public static void error(boolean message) {
        Log.e("Error", Logger.sanitize("" + message));
    }

    /**
     * Java picks among the exception overloads by the argument's declared type, so a
     * ParseException typed as Exception lands here and loses its code.
     */
    public static void error(Exception ex) {
        if (ex != null && ex.getMessage() != null) {
            error(ex.getMessage());
        } else {
            error("null");
        }
    }

    /**
     * Includes the Parse error code, for example "code: 101 message: ...". A null exception or
     * message logs only "null".
     */
    public static void error(ParseException ex) {
        if (ex != null && ex.getMessage() != null) {
            error("code: " + ex.getCode() + " message: " + ex.getMessage());
        } else {
            error("null");
        }
    }

    public static void error(Throwable ex) {
        if (ex != null && ex.getMessage() != null) {
            error(ex.getMessage());
        } else {
            error("null");
        }
    }

    private static String sanitize(String value) {
        return value == null ? "null" : value;
    }
}
