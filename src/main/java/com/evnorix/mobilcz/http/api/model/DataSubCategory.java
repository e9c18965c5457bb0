/*
 * Sub-categories of data offers. Each constant has a wire string, and the seven weekday constants
 * also have string resources for a day name and a recurring-day phrase. The EnumSets group the
 * constants into weekday, one-time-day and stream-on families, so callers can test membership with
 * contains.
 */
package com.evnorix.mobilcz.http.api.model;

import android.content.Context;

import com.evnorix.mobilcz.R;

import java.util.EnumSet;

public enum DataSubCategory {

    UNLIMITED_DATA_MONDAY("unlimited_data_monday", R.string.day_monday, R.string.every_monday),
    UNLIMITED_DATA_TUESDAY("unlimited_data_tuesday", R.string.day_tuesday, R.string.every_tuesday),
    UNLIMITED_DATA_WEDNESDAY("unlimited_data_wednesday", R.string.day_wednesday, R.string.every_wednesday),
    UNLIMITED_DATA_THURSDAY("unlimited_data_thursday", R.string.day_thursday, R.string.every_thursday),
    UNLIMITED_DATA_FRIDAY("unlimited_data_friday", R.string.day_friday, R.string.every_friday),
    UNLIMITED_DATA_SATURDAY("unlimited_data_saturday", R.string.day_saturday, R.string.every_saturday),
    UNLIMITED_DATA_SUNDAY("unlimited_data_sunday", R.string.day_sunday, R.string.every_sunday),
    UNLIMITED_DATA_ONE_TIME_DAY("unlimited_data_one_time_day", -1, -1),
    STREAM_ON_DATA_ACTIVE("stream_on_data_active", -1, -1),
    STREAM_ON_DATA_DEPLETED("stream_on_data_depleted", -1, -1);

    // Weekday options
    public static final EnumSet<DataSubCategory> XMASS = EnumSet.of(UNLIMITED_DATA_MONDAY, UNLIMITED_DATA_TUESDAY,
            UNLIMITED_DATA_WEDNESDAY, UNLIMITED_DATA_THURSDAY,
            UNLIMITED_DATA_FRIDAY, UNLIMITED_DATA_SATURDAY, UNLIMITED_DATA_SUNDAY);
    // One time day option
    public static final EnumSet<DataSubCategory> ONE_DAY = EnumSet.of(UNLIMITED_DATA_ONE_TIME_DAY);
    // Stream on options
    public static final EnumSet<DataSubCategory> STREAM_ON = EnumSet.of(STREAM_ON_DATA_ACTIVE, STREAM_ON_DATA_DEPLETED);

    /**
     * Wire string returned by getValue. setValue replaces it on the constant itself, and enum
     * constants are singletons, so the change is seen by every user of that constant.
     */
    String value;
    /**
     * String resource id for the day name, or -1 for constants not tied to a weekday.
     */
    int weekDay;
    /**
     * String resource id for the recurring-day phrase; -1 on the three non-weekday constants.
     */
    int eachDayVersion;

    DataSubCategory(String value, int weekDay, int eachDayVersion) {
        this.value = value;
        this.weekDay = weekDay;
        this.eachDayVersion = eachDayVersion;
    }

    /**
     * Resolves eachDayVersion through the given context, so it is meant for constants in XMASS,
     * whose id is a real resource.
     */
    public String getEachDayFormattedString(Context context) {
        return context.getString(eachDayVersion);
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
