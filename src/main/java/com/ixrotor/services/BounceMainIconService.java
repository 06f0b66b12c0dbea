/*
 * Runs once per start. It turns the offer-button bounce back on, posts a notification whose tap
 * opens StartActivity, and then stops itself.
 */
package com.ixrotor.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ixrotor.R;
import com.ixrotor.StartActivity;
import com.ixrotor.prefs.AppSetup;

public class BounceMainIconService extends Service {

    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only ever started, never bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Context mContext = getApplicationContext();
        // The offer buttons bounce again from the next start of the home screen.
        new AppSetup(mContext).setBounceMainIcon(true);

            notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is launched from a service
            // context rather than from an activity.
            pendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(
                this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle("Golden Reels Club");
            builder.setContentText("You are missing free coins. Get them now!!!");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            // A fixed notification id, so a repeated start replaces the earlier notification
            // instead of stacking another.
            notificationManager.notify(16, notification);
        // stopSelf runs straight after posting, so the service keeps nothing alive between starts.
        stopSelf();
    }
}
