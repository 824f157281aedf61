/*
 * Downloads an image on a background thread and then posts it as a big-picture notification.
 * doInBackground fetches the imageUrl given to the constructor and decodes it to a Bitmap,
 * returning null on a URL or I/O error; onPostExecute, which AsyncTask runs on the main thread
 * with that result, builds the notification from the stored title, message and three
 * PendingIntents. The varargs passed to execute are not read.
 */
package com.quavodex.explore.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.quavodex.explore.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NotificationImage extends AsyncTask<String, Void, Bitmap> {
    private String TAG = "IMAGE NOTIFICATION";
    private Context context;
    private String title;
    private String message;
    private PendingIntent intentTap;
    private PendingIntent intentDismiss;
    private PendingIntent intentCancel;
    private String imageUrl;
    public NotificationImage(Context context, String NotificationTitle, String NotificationMessage, String imageDisplayURL, PendingIntent pendingIntent, PendingIntent pendingIntentDismiss, PendingIntent pendingIntentCancel){
        this.context = context;
        title = NotificationTitle;
        message = NotificationMessage;
        imageUrl = imageDisplayURL;
        intentTap = pendingIntent;
        intentDismiss = pendingIntentDismiss;
        intentCancel = pendingIntentCancel;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        HttpURLConnection connection = null;
        try{
            // A malformed imageUrl throws here and lands in the first catch, after which the
            // method falls through to return null.
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // decodeStream yields null for data it cannot decode, so a non-image response also
            // produces a null result.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            Log.w(this.TAG, "downloaded ok " + this.imageUrl);
            return bitmap;
        }catch (MalformedURLException e) {
            Log.w(this.TAG, "error url");
            e.printStackTrace();
        }
        catch(IOException e){
            Log.w(this.TAG, "error downloaded");
            e.printStackTrace();
        }
        finally {
            // disconnect() also closes the input stream.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The vibration pattern {0, 6000} means no initial delay followed by 6000 ms of vibration.
        Notification.Builder bigPictureStyleNotification = new Notification.Builder(context).setVibrate(new long[]{0, 6000}).setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intentTap);
        // A failed download still passes null to bigPicture here; the notification is posted
        // either way.
        bigPictureStyleNotification.setStyle(new Notification.BigPictureStyle().setBigContentTitle(title)
                .setSummaryText(message)
                .bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .bigPicture(bitmap));

        bigPictureStyleNotification.setSmallIcon(R.drawable.logo);
        bigPictureStyleNotification.setDefaults(Notification.DEFAULT_ALL);

        // intentCancel serves as the full-screen intent, intentDismiss fires when the notification
        // is swiped away, and auto-cancel removes it after a tap on its content intent.
        bigPictureStyleNotification.setFullScreenIntent(intentCancel, true);
        bigPictureStyleNotification.setDeleteIntent(intentDismiss);
        bigPictureStyleNotification.setAutoCancel(true);
        Notification notification = bigPictureStyleNotification.build();
        NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification from this class replaces the previous one.
        notificationManager.notify(0, notification);
        Log.w(this.TAG, "notified");
    }
}
