/*
 * Runs a background countdown that regenerates spinner attempts one at a time. onStartCommand
 * resumes from the remaining time saved in GameState and broadcasts and saves the remaining
 * milliseconds every second. At the end of each period it adds one attempt through AttemptStore
 * and posts a notification opening SpinActivity. It restarts full periods until the count reaches
 * 5, then clears the running flag, resets the saved time and stops itself.
 */
package com.ixrotor.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixrotor.R;
import com.ixrotor.SpinActivity;
import com.ixrotor.prefs.AttemptStore;
import com.ixrotor.prefs.GameState;

public class S_SpinnerTimer extends Service {

    /**
     * Assigned on each start and null before the first one. Receivers of tickAction read the
     * remaining milliseconds under this key.
     */
    public static String tickExtraKey;

    private static final String TAG = S_SpinnerTimer.class.getSimpleName();

    public static String tickAction = S_SpinnerTimer.class.getSimpleName() + tickExtraKey;

    private GameState timerPrefs;
    private AttemptStore spinLeftPrefs;
    /**
     * A single reused intent whose extra is overwritten on every tick.
     */
    private Intent tickIntent = new Intent(tickAction);
    private CountDownTimer countDownTimer = null;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        timerPrefs = new GameState(this);
        spinLeftPrefs = new AttemptStore(this);
        // Uses the saved remaining time, or the 300-minute default, so a recreated service
        // continues where it stopped.
        long remaining = timerPrefs.getSpinnerTimerRemaining();
        tickExtraKey = S_SpinnerTimer.class.getSimpleName() + "_" + getPackageName();

        countDownTimer = new CountDownTimer(remaining, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tickIntent.putExtra(tickExtraKey, millisUntilFinished);
                sendBroadcast(tickIntent);
                // Saving on every tick keeps the stored remaining time at most about one second
                // stale if the service dies.
                timerPrefs.setSpinnerTimerRemaining(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                //add 1 spin for spinner
                spinLeftPrefs.setSpinnerAttempts(spinLeftPrefs.getSpinnerAttempts() + 1);
                // Posted on every completed period, including those that lead to a restart.
                showReadyNotification();
                //if enough spins have accumulated - stop timer
                if (spinLeftPrefs.getSpinnerAttempts() >= 5) {
                    // Reached when the increment brings the count to 5 or more: 4 becomes 5 and
                    // ends here, while 2 becomes 3 and restarts.
                    timerPrefs.setSpinnerTimerRunning(false);
                    timerPrefs.setSpinnerTimerRemaining(GameState.spinnerTimerDefault);
                    Log.i(TAG, "Timer finished");
                    stopSelf();
                //otherwise - restart timer for a full period
                } else {
                    // The saved time is reset before re-entry so the new timer reads the full
                    // 18,000,000 ms default, not the previous remainder.
                    countDownTimer.cancel();
                    timerPrefs.setSpinnerTimerRemaining(GameState.spinnerTimerDefault);
                    // Re-entering builds fresh store objects and a new CountDownTimer, and sets
                    // the running flag again.
                    onStartCommand(intent, flags, startId);
                    Log.e(TAG, "TUTA2");
                }
            }
        };
        countDownTimer.start();
        timerPrefs.setSpinnerTimerRunning(true);
        Log.i(TAG, "Timer started");
        // The base Service yields START_STICKY, so the system may restart the service, and it then
        // resumes from the persisted remaining time.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops both ticks and the pending onFinish after destruction.
        countDownTimer.cancel();
        Log.e(TAG, "TUTA3");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private void showReadyNotification() {
        notificationManager = (NotificationManager) this
            .getSystemService(Context.NOTIFICATION_SERVICE);
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SpinActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("Your free coins are ready");
        builder.setContentText("⚡ ⚡ ⚡Tap to get them!");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Id 104 is reserved for the spinner, so its notices replace one another but never those
        // of the other timers.
        notificationManager.notify(104, notification);
        Log.e(TAG, "pushWhenEnd");
    }

}
