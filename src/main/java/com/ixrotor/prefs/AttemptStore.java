/*
 * Keeps the remaining attempt counts for the spinner, slots and lotto games in one private
 * preference file. The timer services add one attempt each time their countdown ends and stop once
 * the count reaches the same numbers used here as defaults.
 */
package com.ixrotor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AttemptStore {

    private static String packageName;

    private static final String TAG = AttemptStore.class.getSimpleName();

    private static final String prefsName = "SpinLeftPrefManager" + packageName;

    public static final String spinnerKey = "SpinLeft_Spinner" + packageName;
    public static final String slotsKey = "SpinLeft_Slots" + packageName;
    public static final String lottoKey = "SpinLeft_Lotto" + packageName;

    public SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AttemptStore(Context ctx) {
        packageName = ctx.getPackageName();
        prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setSpinnerAttempts(int spinLeft) {
        editor.putInt(spinnerKey, spinLeft);
        editor.commit();
    }

    public int getSpinnerAttempts() {
        // An unset count reads as 5, the level at which S_SpinnerTimer stops adding attempts.
        return prefs.getInt(spinnerKey, 5);
    }

    public void setSlotsAttempts(int spinLeft) {
        editor.putInt(slotsKey, spinLeft);
        editor.commit();
    }

    public int getSlotsAttempts() {
        // An unset count reads as 5, matching the stop level in S_SlotsTimer.
        return prefs.getInt(slotsKey, 5);
    }

    public void setLottoAttempts(int spinLeft) {
        editor.putInt(lottoKey, spinLeft);
        editor.commit();
    }

    public int getLottoAttempts() {
        // Lotto starts at 10, the level at which S_LottoTimer stops regenerating.
        return prefs.getInt(lottoKey, 10);
    }
}
