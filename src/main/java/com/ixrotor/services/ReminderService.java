package com.ixrotor.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.ai;

import com.ixrotor.R;
import com.ixrotor.StartActivity;

public class ReminderService extends Service {

    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Context mContext = getApplicationContext();

            notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
            pendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(
                this, StartActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
            ai.d builder = new ai.d(this);
            builder.a("Golden Reels Club");
            builder.b("You are missing free coins. Get them now!!!");
            builder.a(R.mipmap.ic_launcher);
            builder.a(pendingIntent);

            notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.a();
            notificationManager.notify(16, notification);
    }
}
