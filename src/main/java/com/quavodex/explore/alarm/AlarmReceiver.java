package com.quavodex.explore.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavodex.explore.MainActivity;
import com.quavodex.explore.utils.NotificationImage;

/**
 * Receives the broadcast that AlarmModule schedules and posts it as a picture notification. A tap
 * opens MainActivity with the alarm's actionID; an alarm with "open" set opens it full-screen too.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent openApp = new Intent(context, MainActivity.class);
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openApp.putExtra(AlarmConstants.REACT_NATIVE_ALARM_ACTIONID, intent.getStringExtra(AlarmConstants.REACT_NATIVE_ALARM_ACTIONID));
        PendingIntent openIntent = PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT);
        boolean open = intent.getBooleanExtra(AlarmConstants.REACT_NATIVE_ALARM_OPEN, false);
        new NotificationImage(context,
                intent.getStringExtra(AlarmConstants.REACT_NATIVE_ALARM_TITLE),
                intent.getStringExtra(AlarmConstants.REACT_NATIVE_ALARM_SUBTITLE),
                intent.getStringExtra(AlarmConstants.REACT_NATIVE_ALARM_IMG),
                openIntent, null, open ? openIntent : null).execute();
    }
}
