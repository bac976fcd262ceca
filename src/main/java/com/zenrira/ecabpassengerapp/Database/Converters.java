/*
 * Converts between Date and epoch-millisecond Long values so Room can store dates as numbers; a
 * null on either side maps to null.
 */
package com.zenrira.ecabpassengerapp.Database;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Type converters for Room database
 */
public class Converters {
    
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }
    
    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
