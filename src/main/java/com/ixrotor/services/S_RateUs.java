/*
 * Clears the rated flag once per start and stops at once; START_NOT_STICKY means the system does
 * not restart it after killing it.
 */
package com.ixrotor.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixrotor.prefs.AppSetup;

/**
 * Started by R_RateUs a week after a low rating: the app counts as unrated again, so the rating
 * dialog comes back at the next even launch.
 */
public class S_RateUs extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AppSetup(this).setRateAlertStatus(false);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
