/*
 * Stores a coin balance plus a remembered Tapjoy total in one private preference file. syncTapjoy
 * compares a reported cumulative Tapjoy total with the remembered one and credits only the growth
 * to the balance through add.
 */
package com.ixrotor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class BalanceStore {

    private static String packageName;

    private static final String TAG = BalanceStore.class.getSimpleName();

    private static final String prefsName = "CurrencyData" + packageName;
    public static final String balanceKey = "CurrencyBalance" + packageName;

    private static final String offerToroKey = "OfferToroCoinsBalance" + packageName;
    private static final String tapjoyKey = "TapjoyCoinsBalance" + packageName;
    private static final String adxmiKey = "ADXMICoinsBalance" + packageName;
    private static final String superRewardKey = "SUPERREWARD_CoinsBalance" + packageName;
    private static final String lottoKey = "Lotto_Balance_" + packageName;
    private static final String spinKey = "Spin_Balance_" + packageName;
    private static final String slotsKey = "Slots_Balance_" + packageName;

    public SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public BalanceStore(Context ctx) {
        packageName = ctx.getPackageName();
        prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void add(int value) {
        // A missing balance counts as 0, and a negative value subtracts.
        editor.putInt(balanceKey, getBalance() + value);
        editor.commit();
    }

    public void setBalance(int value) {
        editor.putInt(balanceKey, value);
        editor.commit();
    }

    public int getBalance() {
        // Defaults to 0 when nothing has been stored.
        return prefs.getInt(balanceKey, 0);
    }


    public void syncTapjoy(int tapjoyCoins) {
        int tapjoyRemembered = getTapjoyBalance();

        // Only growth is credited: remembered 30 and reported 50 adds 20 and stores 50. A report
        // of 50 or less changes nothing, so repeating the same report never credits it twice.
        if (tapjoyCoins > tapjoyRemembered) {
            int tapjoyNew = tapjoyCoins - tapjoyRemembered;
            // This put and the balance put inside add share one editor, so the commit in add saves
            // both together.
            editor.putInt(tapjoyKey, tapjoyCoins);
            add(tapjoyNew);
            editor.commit();
        }
    }

    private int getTapjoyBalance() {
        return prefs.getInt(tapjoyKey, 0);
    }
}
