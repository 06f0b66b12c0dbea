// Stand-in for the Tapjoy ad SDK's entry class (ad service, not rebuilt): connecting always
// succeeds and the earned currency balance is 0 unless a test sets it.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

    private static final String currencyName = "Coins";

    private static volatile boolean connected;
    private static volatile int earnedCurrency;

    public static void setActivity(Activity activity) {
        // No ad content is ever shown, so the activity is not needed.
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> options,
            TJConnectListener listener) {
        // Always connects at once and ignores the key and options; Tapjoy's connect contacts its
        // servers and may call onConnectFailure.
        connected = true;
        listener.onConnectSuccess();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (!connected) {
            listener.onGetCurrencyBalanceResponseFailure("not connected");
            return;
        }
        listener.onGetCurrencyBalanceResponse(currencyName, earnedCurrency);
    }

    /**
     * Sets the balance that getCurrencyBalance reports. Only tests call this.
     */
    public static void setEarnedCurrency(int balance) {
        earnedCurrency = balance;
    }
}
