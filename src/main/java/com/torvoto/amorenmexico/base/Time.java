/*
 * Converts dates between the device clock and the server clock using one offset fixed at
 * construction, and formats dates as relative text.
 */
package com.torvoto.amorenmexico.base;

import android.content.Context;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class Time {
    private Context context;
    private long serverTimeOffset;

    private PrettyTime prettyTimeFormatter;

    public Time(Context context, Date serverTime) {
        this.context = context;
        // The offset is the local time minus the server time: a device 1000 ms ahead gets 1000.
        // timeToServerTime subtracts it and serverTimeToLocalTime adds it.
        serverTimeOffset = (new Date()).getTime() - serverTime.getTime();

        prettyTimeFormatter = new PrettyTime();
    }

    public Date timeToServerTime(Date dateTime) {
        long time = dateTime.getTime();
        Date serverTime = new Date(time - serverTimeOffset);

        return serverTime;
    }

    public Date serverTimeToLocalTime(Date serverTime) {
        long time = serverTime.getTime();
        Date dateTime = new Date(time + serverTimeOffset);

        return dateTime;
    }

    public String prettyTime(Date time) {
        try {
            // Formats through the application-wide PrettyTime; any exception, such as a null date,
            // gives an empty string.
            return Application.Companion.getInstance().getPrettyTime().format(time);
        } catch (Exception ex) {
            return "";
        }
    }
}
