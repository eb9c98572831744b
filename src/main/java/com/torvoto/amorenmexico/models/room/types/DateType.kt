/*
 * Converts Room's nullable epoch-millisecond Long columns to java.util.Date and back, passing null
 * through unchanged both ways.
 */
package com.torvoto.amorenmexico.models.room.types

import android.arch.persistence.room.TypeConverter

import java.util.Date

object DateType {

    @TypeConverter
    @JvmStatic
    fun toDate(timestamp: Long?): Date? {
        return if (timestamp == null) null else Date(timestamp)
    }

    @TypeConverter
    @JvmStatic
    fun toTimestamp(date: Date?): Long? {
        return if (date != null) date.time else null
    }
}
