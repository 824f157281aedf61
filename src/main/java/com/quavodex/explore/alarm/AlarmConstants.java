/*
 * Holds the broadcast action and the extra keys that AlarmModule.generate_intent writes into each
 * alarm Intent; any code reading those extras back must use these same keys.
 */
package com.quavodex.explore.alarm;

public class AlarmConstants {
    public static final String REACT_NATIVE_ALARM = "com.quavodex.explore.EXP_ALARM";
    public static final String REACT_NATIVE_ALARM_DATE = "date";
    public static final String REACT_NATIVE_ALARM_TITLE = "title";
    public static final String REACT_NATIVE_ALARM_SUBTITLE = "subtitle";
    public static final String REACT_NATIVE_ALARM_IMG = "img";
    public static final String REACT_NATIVE_ALARM_MUSIC_URI = "musicUri";
    public static final String REACT_NATIVE_ALARM_ACTIONID = "actionID";
    public static final String REACT_NATIVE_ALARM_DURATION = "duration";
    public static final String REACT_NATIVE_ALARM_DAYS = "days";
    public static final String REACT_NATIVE_ALARM_OPEN = "open";
}
