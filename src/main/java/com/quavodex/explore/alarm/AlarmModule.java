/*
 * Exposes alarm scheduling to React Native JavaScript under the name Alarm: setAlarm turns a date
 * string of epoch milliseconds into either one exact AlarmManager wakeup or one weekly repeating
 * wakeup per weekday, and cancel removes them again. Both build their broadcast through
 * generate_intent, whose request code is derived from the date and weekday, so cancel needs the
 * same date and days that setAlarm used. A SharedPreferences file keyed by date records each
 * date's outcome, so a repeated setAlarm for a date already handled only reports the stored result
 * instead of scheduling again.
 */
package com.quavodex.explore.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.IllegalViewOperationException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    /**
     * Maps each alarm date string to its last outcome: the date itself after scheduling, or
     * "error" after a caught failure with an onFailure callback present.
     */
    private SharedPreferences sharedPreferences;

    public AlarmModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // The preferences file takes the module name, so it is named Alarm and is private to the
        // app.
        this.sharedPreferences = reactContext.getSharedPreferences(getName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the date has no entry, false when the entry is "error", and true for any
     * other stored value; setAlarm treats null as not yet scheduled.
     */
    public Boolean getAlarmStatus (String date) {
        String status = sharedPreferences.getString(date, null);
        if (status == null) {
            return null;
        }
        return !"error".equals(status);
    }

    /**
     * commit() writes synchronously, so the status is persisted before setAlarm invokes its
     * callbacks; a null status removes the key, since SharedPreferences treats putString with null
     * as remove.
     */
    public void setAlarmStatus (String date, String status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(date, status);
        editor.commit();
    }

    /**
     * Plays the bundled asset named by title plus .mp3, so title "ding" opens ding.mp3 from the
     * app assets; any exception while loading releases the player and is only printed, and nothing
     * is reported back to JavaScript.
     */
    @ReactMethod
    public void playTipSound (String title) {
        MediaPlayer mp = new MediaPlayer();
        try {
            if (mp.isPlaying()) {
                mp.stop();
            }
            if (mp != null) {
                mp.release();
                mp = new MediaPlayer();
            }
            AssetFileDescriptor descriptor = this.reactContext.getResources().getAssets().openFd(title + ".mp3");
            // The start offset and length are needed because an asset descriptor can point into a
            // larger file; the descriptor is closed once the player holds the data source.
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            mp.prepare();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.setLooping(false);
                    // Releasing on completion frees the player after its single, non-looping
                    // playback.
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                }
            });
        }
        catch (Exception e) {
            mp.release();
            e.printStackTrace();
        }
    }

    /**
     * Does no setup; it only calls onSuccess with true when a callback is given.
     */
    @ReactMethod
    public void initAlarm (@Nullable Callback onSuccess) {
        if (onSuccess != null) {
            onSuccess.invoke(true);
        }
    }

    /**
     * Clears every stored date status, so the next setAlarm for any date schedules again; alarms
     * already registered with AlarmManager are not cancelled here.
     */
    @ReactMethod
    public void clearAlarm () {
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Copies the JavaScript weekday array into an int array, keeping null as null so callers can
     * tell a one-shot alarm from a repeating one; an empty array yields a zero-length array.
     */
    private int[] generate_days(@Nullable ReadableArray days) {
        int[] oDays = null;
        if (days != null) {
            oDays = new int[days.size()];
            for (int i = 0; i < days.size(); i++) {
                oDays[i] = days.getInt(i);
            }
        }
        return oDays;
    }

    /**
     * Cancels the request code for weekday 0, which a one-shot alarm uses, and then the one for
     * each given weekday, so date and days must match the setAlarm call while the remaining
     * arguments only fill extras. The stored status for the date is left in place.
     */
    @ReactMethod
    public void cancel(String date, String title, String subtitle, String img, int duration, @Nullable ReadableArray days, @Nullable String actionID, @Nullable String musicUri, @Nullable boolean open) {
        int[] oDays = generate_days(days);

        PendingIntent pendingIntent = generate_intent(date, title, subtitle, musicUri, actionID, duration, oDays, img, open, 0);
        AlarmManager alarmMgr = (AlarmManager)reactContext.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);
        if (oDays != null) {
            for (int i = 0 ; i < oDays.length; i++) {
                alarmMgr.cancel(generate_intent(date, title, subtitle, musicUri, actionID, duration, oDays, img, open, oDays[i]));
            }
        }
    }

    private PendingIntent generate_intent(String date, String title, String subtitle, String musicUri, String actionID, int duration, int[] days, String img, boolean open, int day) {
        // The action string takes part in PendingIntent matching, so cancel finds the alarm only
        // because both paths build the Intent with this same action.
        Intent intent = new Intent(AlarmConstants.REACT_NATIVE_ALARM);
        intent.putExtra(AlarmConstants.REACT_NATIVE_ALARM_DATE, date);
        intent.putExtra(AlarmConstants.REACT_NATIVE_ALARM_TITLE, title);
        intent.putExtra(AlarmConstants.REACT_NATIVE_ALARM_SUBTITLE, subtitle);
        intent.putExtra(AlarmConstants.REACT_NATIVE_ALARM_MUSIC_URI, musicUri);
        intent.putExtra(AlarmConstants.REACT_NATIVE_ALARM_ACTIONID, actionID);
        intent.putExtra(AlarmConstants.REACT_NATIVE_ALARM_DURATION, duration);
        intent.putExtra(AlarmConstants.REACT_NATIVE_ALARM_DAYS, days);
        intent.putExtra(AlarmConstants.REACT_NATIVE_ALARM_IMG, img);
        intent.putExtra(AlarmConstants.REACT_NATIVE_ALARM_OPEN, open);
        // PendingIntent matching ignores extras, so the request code comes from the date and the
        // weekday (0 for a one-shot alarm): each gets its own PendingIntent, and a repeat call
        // for the same pair swaps in the latest extras through FLAG_UPDATE_CURRENT.
        return PendingIntent.getBroadcast(this.reactContext, (date + day).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @ReactMethod
    public void setAlarm(String date, String title, String subtitle, String img, int duration, @Nullable ReadableArray days, @Nullable String actionID, @Nullable String musicUri, @Nullable boolean open, @Nullable Callback onSuccess, @Nullable Callback onFailure) {
        try {
            // The status is read before the actionID branch clears it, so this call still acts on
            // the earlier value and only a later call sees the cleared entry.
            Boolean alarmStatus = getAlarmStatus(date);
            if (actionID != null && !actionID.isEmpty()) {
                setAlarmStatus(date, null);
            }
            // A stored status means this date was handled before: nothing is scheduled, and the
            // stored outcome is reported through onSuccess or onFailure.
            if (alarmStatus != null) {
                if (alarmStatus) {
                    onSuccess.invoke();
                }
                else {
                    onFailure.invoke();
                }
            }
            else {
                int[] oDays = generate_days(days);
                PendingIntent pendingIntent = generate_intent(date, title, subtitle, musicUri, actionID, duration, oDays, img, open, 0);
                // date must be a decimal epoch-millisecond string; a non-numeric value throws
                // NumberFormatException, handled below, and for repeating alarms only its hour and
                // minute are reused.
                long timeInMillis = Long.parseLong(date);
                Calendar aCalendar = Calendar.getInstance();
                aCalendar.setTimeInMillis(timeInMillis);
                Calendar currentTimeCal = Calendar.getInstance();
                currentTimeCal.setTime(new Date());
                AlarmManager alarmMgr;
                alarmMgr = (AlarmManager)reactContext.getSystemService(Context.ALARM_SERVICE);
                if (oDays != null) {
                    // Each entry is a Calendar.DAY_OF_WEEK value (1 = Sunday ... 7 = Saturday). It
                    // is placed in the current week at the hour and minute of date, with seconds
                    // zeroed, or in the next week when that time is already past.
                    for (int i = 0 ; i < oDays.length; i++) {
                        int day = oDays[i];
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DAY_OF_WEEK, day);
                        calendar.set(Calendar.HOUR_OF_DAY, aCalendar.get(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, aCalendar.get(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // Example: if now is Wednesday 10:00 and the entry is 2 (Monday) with date
                        // at 09:30, Monday 09:30 of this week is already past, so the first
                        // trigger moves to next Monday 09:30.
                        if (calendar.before(currentTimeCal)) {
                            calendar.add(Calendar.WEEK_OF_YEAR, 1);
                        }
                        // The repeat interval is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which
                        // is one week.
                        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,  calendar.getTimeInMillis(), 7 * 24 * 60 * 60 * 1000L, generate_intent(date, title, subtitle, musicUri, actionID, duration, oDays, img, open, day));
                        Log.w("currentTimeCal", new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(calendar.getTime()));
                    }
                }
                else {
                    // Without days, the alarm fires once at the exact instant of date under the
                    // weekday 0 request code.
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
                    Log.w("currentTimeCal", new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(aCalendar.getTime()));
                }
                // Storing the date as its own status marks it as scheduled, so getAlarmStatus
                // later returns true for it; an empty days array also reaches here and is recorded
                // even though no alarm was set.
                setAlarmStatus(date, date);
                onSuccess.invoke();
            }
        }
        catch (IllegalViewOperationException e) {
            // Without an onFailure callback the error is only printed and no status is stored, so
            // a later call for the same date tries to schedule again.
            if (onFailure == null) {
                System.out.print(e.toString());
            }
            else {
                setAlarmStatus(date, "error");
                onFailure.invoke(e.getMessage());
            }
        }
        catch (NumberFormatException e) {
            // With onFailure present, a non-numeric date is recorded as "error", so later calls
            // for it go straight to onFailure.
            if (onFailure == null) {
                System.out.print(e.toString());
            }
            else {
                setAlarmStatus(date, "error");
                onFailure.invoke(e.getMessage());
            }
        }
    }
    /**
     * JavaScript reaches the module by this name, and the constructor also uses it to name the
     * preferences file.
     */
    @Override
    public String getName() {
        return "Alarm";
    }
}
