/*
 * Posts one status-bar notification each time the receiver gets a broadcast, and picks where a tap
 * leads from the stored login flag. onReceive reads that flag through Preferences, wraps
 * HomeActivity or LoginActivity in a PendingIntent, builds a Notification with fixed title and
 * text, and hands it to NotificationManager. Any exception along the way is logged, not rethrown.
 */
package com.lannozo.nmg.equity.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lannozo.nmg.equity.HomeActivity;
import com.lannozo.nmg.equity.LoginActivity;
import com.lannozo.nmg.equity.R;

public class NotificationReceiver extends BroadcastReceiver {

    NotificationManager nm;
    Preferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            PendingIntent contentIntent;
            CharSequence from;
            CharSequence message;

            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            from = "Title";
            message = "Sub title..";

            prefs = new Preferences(context);

            // Signed-in users are sent to HomeActivity and everyone else to LoginActivity; both
            // PendingIntents use request code 0.
            if (prefs.getLoginStatus())
                contentIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, HomeActivity.class), 0);
            else
                contentIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, LoginActivity.class), 0);

            Notification notif = new Notification(R.drawable.app_icon, from, System.currentTimeMillis());

            notif.setLatestEventInfo(context, from, message, contentIntent);
            // FLAG_AUTO_CANCEL removes the notification from the bar once the user taps it.
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            notif.defaults |= Notification.DEFAULT_VIBRATE;
            notif.defaults |= Notification.DEFAULT_SOUND;

            // With the fixed id 1, each new broadcast replaces the earlier notification instead of
            // adding another.
            nm.notify(1, notif);
        } catch (Exception e) {
            Log.e("NotificationReceiver", "Could not post the notification", e);
        }

    }
}
