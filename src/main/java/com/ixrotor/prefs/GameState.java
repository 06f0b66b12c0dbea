/*
 * Persists the remaining milliseconds and a running flag for four countdowns (main, spinner, slots
 * and lotto) in one private preference file. The timer services save the remaining time on every
 * tick and reset it to the default when a cycle ends, so a restarted service resumes from the last
 * saved value. The running flags tell other code whether a countdown is active.
 */
package com.ixrotor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class GameState {

    private static String packageName;

    private static final String TAG = GameState.class.getSimpleName();

    private static final String prefsName = GameState.class.getSimpleName() + packageName;

    private static final String mainTimerKey = "MainTimer" + packageName;
    private static final String spinnerTimerKey = "SpinnerTimer" + packageName;
    private static final String slotsTimerKey = "SlotsTimer" + packageName;
    private static final String lottoTimerKey = "LottoTimer" + packageName;

    public static final String mainTimerStatusKey = "StatusMainTimer" + packageName;
    public static final String spinnerTimerStatusKey = "StatusSpinnerTimer" + packageName;
    public static final String slotsTimerStatusKey = "StatusSlotsTimer" + packageName;
    public static final String lottoTimerStatusKey = "StatusLottoTimer" + packageName;
    /**
     * toMillis takes minutes: 60 gives 60*60*1000 = 3,600,000 ms, and 300 gives 18,000,000 ms.
     */
    public static final long mainTimerDefault = toMillis(60);
    public static final long spinnerTimerDefault = toMillis(300);
    public static final long slotsTimerDefault = toMillis(300);
    public static final long lottoTimerDefault = toMillis(300);
    public SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public GameState(Context ctx) {
        packageName = ctx.getPackageName();
        prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setMainTimerRemaining(long time) {
        editor.putLong(mainTimerKey, time);
        editor.commit();
    }

    public long getMainTimerRemaining() {
        // With nothing saved, the full default is returned, so a first start counts a whole
        // period.
        return prefs.getLong(mainTimerKey, mainTimerDefault);
    }

    public void setMainTimerRunning(boolean running) {
        editor.putBoolean(mainTimerStatusKey, running);
        editor.commit();
    }

    public boolean isMainTimerRunning() {
        // Defaults to false. S_MainTimer sets it true right after starting and false when it
        // finishes.
        return prefs.getBoolean(mainTimerStatusKey, false);
    }

    public void setSpinnerTimerRemaining(long time) {
        editor.putLong(spinnerTimerKey, time);
        editor.commit();
    }

    public long getSpinnerTimerRemaining() {
        // Falls back to the full 300-minute default when nothing is saved.
        return prefs.getLong(spinnerTimerKey, spinnerTimerDefault);
    }

    public void setSpinnerTimerRunning(boolean running) {
        editor.putBoolean(spinnerTimerStatusKey, running);
        editor.commit();
    }

    public boolean isSpinnerTimerRunning() {
        return prefs.getBoolean(spinnerTimerStatusKey, false);
    }


    public void setSlotsTimerRemaining(long time) {
        editor.putLong(slotsTimerKey, time);
        editor.commit();
    }

    public long getSlotsTimerRemaining() {
        // Same fallback as the spinner: a full 300-minute period.
        return prefs.getLong(slotsTimerKey, slotsTimerDefault);
    }

    public void setSlotsTimerRunning(boolean running) {
        editor.putBoolean(slotsTimerStatusKey, running);
        editor.commit();
    }

    public boolean isSlotsTimerRunning() {
        return prefs.getBoolean(slotsTimerStatusKey, false);
    }


    public void setLottoTimerRemaining(long time) {
        editor.putLong(lottoTimerKey, time);
        editor.commit();
    }

    public long getLottoTimerRemaining() {
        // Falls back to the full 300-minute period for lotto.
        return prefs.getLong(lottoTimerKey, lottoTimerDefault);
    }

    public void setLottoTimerRunning(boolean running) {
        editor.putBoolean(lottoTimerStatusKey, running);
        editor.commit();
    }

    public boolean isLottoTimerRunning() {
        return prefs.getBoolean(lottoTimerStatusKey, false);
    }

    private static long toMillis(long minutes) {
        // The arithmetic is done in long because minutes is long, so the products do not wrap at
        // the int range.
        return minutes * 60 * 1000;
    }
}
