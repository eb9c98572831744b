/*
 * Turns ISO date strings into Dates, with the current time as the fallback.
 */
package com.torvoto.amorenmexico.inlines

import org.joda.time.DateTime
import java.util.Date

fun dateFromISOString(isoString: String?): Date {
    return try {
        DateTime.parse(isoString).toDate()
    } catch (e: Exception) {
        // Unparseable or null input returns now instead of throwing.
        Date()
    }

}

@JvmName("dateFromISOStringOf")
fun String?.dateFromISOString(): Date = dateFromISOString(this)
