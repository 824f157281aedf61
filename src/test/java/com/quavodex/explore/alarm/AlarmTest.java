/*
 * Exercises the alarm native module under Robolectric through the shadow alarm, notification and
 * media player services. Each test schedules alarms with setAlarm, then reads back what the shadow
 * AlarmManager holds, fires an alarm, or inspects the posted notification. The module comes from
 * AlarmPackage, as React Native would build it. Callbacks append their name and first argument to
 * calls, so tests can compare the order and content of successes and failures. Image downloads go
 * to PolyServer, which serves src/main/res over HTTP.
 */
package com.quavodex.explore.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.quavodex.explore.MainActivity;
import com.quavodex.explore.Start;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.PolyServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private AlarmModule alarm;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        // Takes the first module the package creates, so AlarmPackage must list AlarmModule first.
        alarm = (AlarmModule) new AlarmPackage().createNativeModules(new ReactApplicationContext(application)).get(0);
        alarmManager = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    }

    private Callback record(final String name) {
        // Appends the name, plus a space and the first argument when there is one, giving entries
        // such as "init true" or "onFailure For input string: \"tomorrow\"".
        return args -> calls.add(name + (args.length > 0 ? " " + args[0] : ""));
    }

    private void set(String date, JavaOnlyArray days, String actionID, String img, boolean open) {
        // The title "Coffee" and text "Time for a cup" are what later assertions on the intent and
        // notification check.
        alarm.setAlarm(date, "Coffee", "Time for a cup", img, 30, days, actionID, null, open, record("onSuccess"), record("onFailure"));
    }

    @Test
    public void oneShotAlarmIsScheduledOnce() {
        // The alarm is one hour ahead, and the same millisecond string is later passed to
        // getAlarmStatus and cancel.
        String date = String.valueOf(System.currentTimeMillis() + 3600000L);
        set(date, null, null, "", false);
        set(date, null, null, "", false);
        assertEquals("[onSuccess, onSuccess]", calls.toString());
        // Setting the same date twice succeeds both times yet leaves one scheduled alarm; a date
        // one minute later adds a second.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        set(String.valueOf(Long.parseLong(date) + 60000L), null, null, "", false);
        assertEquals(2, alarmManager.getScheduledAlarms().size());
        // Robolectric's getNextScheduledAlarm returns the earliest alarm, here the first date, and
        // removes it from the shadow's list.
        ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        // The trigger time equals the parsed string, so the date is used as epoch milliseconds
        // unchanged.
        assertEquals(Long.parseLong(date), scheduled.triggerAtTime);
        Intent intent = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmConstants.REACT_NATIVE_ALARM, intent.getAction());
        assertEquals("Coffee", intent.getStringExtra(AlarmConstants.REACT_NATIVE_ALARM_TITLE));
        // Status is a Boolean: true for a stored date, false after a failed set, and null once
        // nothing is stored.
        assertTrue(alarm.getAlarmStatus(date));
    }

    @Test
    public void weekdayAlarmsRepeatWeeklyFromTheirNextDay() {
        Calendar date = Calendar.getInstance();
        // The time is one minute in the past, so today's occurrence has gone by and must move a
        // week ahead, which the wait <= week check bounds.
        date.add(Calendar.MINUTE, -1);
        // DAY_OF_WEEK runs from 1 to 7, and today % 7 + 1 wraps 7 back to 1; for example, 3 gives
        // 4.
        int today = date.get(Calendar.DAY_OF_WEEK), tomorrow = today % 7 + 1;
        JavaOnlyArray days = JavaOnlyArray.of(today, tomorrow);
        set(String.valueOf(date.getTimeInMillis()), days, null, "", false);
        // One week is 604800000 ms, the interval that every repeating alarm must carry.
        long week = 7 * 24 * 60 * 60 * 1000L;
        List<Integer> weekdays = new ArrayList<>();
        for (ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            assertEquals(week, scheduled.interval);
            long wait = scheduled.triggerAtTime - System.currentTimeMillis();
            assertTrue(wait > 0 && wait <= week);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(scheduled.triggerAtTime);
            weekdays.add(at.get(Calendar.DAY_OF_WEEK));
            assertEquals(date.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
            // Each alarm's intent carries the whole days array, not just its own day.
            assertArrayEquals(new int[] {today, tomorrow},
                    shadowOf(scheduled.operation).getSavedIntent().getIntArrayExtra(AlarmConstants.REACT_NATIVE_ALARM_DAYS));
        }
        assertEquals(2, weekdays.size());
        assertTrue(weekdays.contains(today) && weekdays.contains(tomorrow));
        // Cancelling with the same date and days removes both weekly alarms at once.
        alarm.cancel(String.valueOf(date.getTimeInMillis()), "", "", "", 0, days, null, null, false);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void statusFailureClearAndCancel() {
        set("tomorrow", null, null, "", false);
        // A non-numeric date fails with the message Long.parseLong gives, and only onFailure is
        // called.
        assertEquals("[onFailure For input string: \"tomorrow\"]", calls.toString());
        assertFalse(alarm.getAlarmStatus("tomorrow"));
        // With null callbacks the failure is reported nowhere, and unlike "tomorrow" it leaves no
        // status: null rather than false.
        alarm.setAlarm("later", "t", "s", "", 0, null, null, null, false, null, null);
        assertNull(alarm.getAlarmStatus("later"));

        String date = String.valueOf(System.currentTimeMillis() + 3600000L);
        set(date, null, null, "", false);
        // getNextScheduledAlarm removed the shadow's copy, so the next two sets show that adding
        // actionID "a1" for this date schedules nothing, while a set without it schedules again.
        assertNotNull(alarmManager.getNextScheduledAlarm());
        set(date, null, "a1", "", false);
        assertNull(alarmManager.peekNextScheduledAlarm());
        set(date, null, null, "", false);
        assertNotNull(alarmManager.peekNextScheduledAlarm());

        // clearAlarm forgets stored statuses for good and failed dates alike; cancel then empties
        // the shadow's list.
        alarm.clearAlarm();
        assertNull(alarm.getAlarmStatus(date));
        assertNull(alarm.getAlarmStatus("tomorrow"));
        alarm.cancel(date, "", "", "", 0, null, null, null, false);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());

        alarm.initAlarm(record("init"));
        assertEquals("init true", calls.get(calls.size() - 1));
    }

    /** Fires the scheduled alarm and returns the notification it posts. */
    private Notification deliver(String img) {
        set(String.valueOf(System.currentTimeMillis() + 60000L), null, "a42", img, true);
        // Runs AsyncTask work on the calling thread, so any fetch started by delivery has finished
        // when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Firing sends the saved broadcast, and idling the main looper lets its receiver run and
        // post.
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void deliveredAlarmOpensTheAppWithItsActionID() throws Exception {
        Notification notification = deliver(PolyServer.start(new File("src/main/res"), 0) + "/files/drawable/logo.png");
        assertEquals("Coffee", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time for a cup", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNotNull(notification.fullScreenIntent);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The actionID "a42" given to setAlarm must survive into the launch extras that Start
        // turns back into launch options.
        assertEquals("a42", Start.launchOptions(Start.launch(open.getExtras())).getString("actionID"));
    }

    @Test
    public void imageThatFailsStillPostsTheNotification() {
        // The text is not a URL, so the image fetch fails; exactly one notification is still
        // posted, only without a picture.
        Notification notification = deliver("no image");
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void tipSoundPlaysItsAsset() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow as it is created; the provider gives every data source
        // empty media info, so Robolectric accepts it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        alarm.playTipSound("tip");
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // A known sound name reaches PREPARED; an unknown name ends in END, the state after
        // release.
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());

        players.clear();
        alarm.playTipSound("unknown");
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }
}
