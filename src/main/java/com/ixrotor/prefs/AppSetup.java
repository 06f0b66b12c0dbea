/*
 * Wraps one private preference file holding launch state: a started flag, an icon-bounce flag, a
 * rate-alert flag and a launch counter. Every setter writes through one shared editor and commits
 * synchronously, so the value is on disk when the call returns.
 */
package com.ixrotor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSetup {

    private static final String TAG = AppSetup.class.getSimpleName();

    private static String packageName;
    private static final String launchFlagPrefsName = "LaunchFlag" + packageName;
    private static final String firstTimeLaunchKey = "IS_FIRST_TIME_LAUNCH" + packageName;
    private static final String bounceMainIconKey = "BOUNCE_MAIN_ICON" + packageName;
    private static final String rateAlertStatusKey = "RATE_ALERT_STATUS" + packageName;
    private static final String launchCounterKey = "COUNTER_LAUNCH" + packageName;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Each instance opens the same file and keeps a single editor for all later writes.
     */
    public AppSetup(Context ctx) {
        packageName = ctx.getPackageName();
        prefs = ctx.getSharedPreferences(launchFlagPrefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setFirstTimeLaunch(boolean value) {
        editor.putBoolean(firstTimeLaunchKey, value);
        editor.commit();
    }

    public boolean isInitialized() {
        // Defaults to false, so until initialize() or setFirstTimeLaunch(true) has run this
        // reports not initialized.
        return prefs.getBoolean(firstTimeLaunchKey, false);
    }

    /**
     * Counts this launch and marks the session as started, until MainActivity clears the flag.
     */
    public void initialize() {
        // The counter is bumped before the flag is set, each with its own commit; for example, a
        // stored count of 2 becomes 3.
        incrementLaunchCounter();
        setFirstTimeLaunch(true);
    }

    public void setBounceMainIcon(boolean value) {
        editor.putBoolean(bounceMainIconKey, value);
        editor.commit();
    }

    public boolean isBounceMainIcon() {
        // Defaults to true, so bouncing stays on until false has been stored.
        return prefs.getBoolean(bounceMainIconKey, true);
    }


    public void setRateAlertStatus(boolean value) {
        editor.putBoolean(rateAlertStatusKey, value);
        editor.commit();
    }

    public boolean getRateAlertStatus() {
        return prefs.getBoolean(rateAlertStatusKey, false);
    }

    public void incrementLaunchCounter() {
        // A missing key reads as 0, so the first call stores 1.
        editor.putInt(launchCounterKey, getLaunchCounter() + 1);
        editor.commit();
    }

    public int getLaunchCounter() {
        return prefs.getInt(launchCounterKey, 0);
    }
}
