package com.ixrotor.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixrotor.prefs.BalanceStore;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyAd extends BaseAd {

    private static final String TAG = TapjoyAd.class.getSimpleName();
    private Context context;

    private BalanceStore currencyStore;
    private Hashtable<String, Object> options;


    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public TapjoyAd(Context context) {
        this.context = context;
        this.options = new Hashtable<>();
        // Tapjoy SDK logging is switched off. The value is the string "false", not a boolean.
        options.put("TJC_OPTION_ENABLE_LOGGING", String.valueOf(false));
        Tapjoy.setActivity((Activity) context);
        // The store must exist before fetchCurrencyBalance runs, because its callback writes to
        // it.
        currencyStore = new BalanceStore(context);
        connectTapjoy();
        fetchCurrencyBalance();
    }

    /**
     * 1. At the point where you want your user to show the Tapjoy Offer Wall, create a placement with getPlacement and a listener.
     * 2. Request content (offers) by calling requestContent.
     * 3. Respond to onContentReady() by calling showContent
     */
    @Override
    public void showAd() {
        // Builds the "Offerwall" placement. Content is requested only if the SDK already reports a
        // connection.
        Log.i(TAG, "showAd");
        TJPlacement p = Tapjoy.getPlacement("Offerwall", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                Log.i(TAG, "onRequestSuccess");
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                Log.i(TAG, "onRequestFailure");
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                // Content is shown as soon as it is ready, with no further check by the caller.
                tjPlacement.showContent();
                Log.i(TAG, "onContentReady");
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                Log.i(TAG, "onContentShow");
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                Log.i(TAG, "onContentDismiss");
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                Log.i(TAG, "onPurchaseRequest");
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                Log.i(TAG, "onRewardRequest");
            }
        });
        if (Tapjoy.isConnected()) {
            p.requestContent();
            Log.i(TAG, " requestContent");
        } else {
            Log.i(TAG, " not Connected");
        }
    }

    /**
     * The result is only logged. Nothing here waits for the connection before showAd or the
     * balance fetch runs.
     */
    private void connectTapjoy() {
        Tapjoy.connect(context, "YOUR_TAPJOY_SDK_KEY", options, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Log.i(TAG, "onConnectSuccess");
            }

            @Override
            public void onConnectFailure() {
                Log.i(TAG, "onConnectFailure");
            }
        });
    }

    /**
     * Runs once, from the constructor. A successful response adds the coins earned since the last
     * sync to the balance, and a failure leaves it unchanged.
     */
    private void fetchCurrencyBalance() {
        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
            @Override
            public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
                Log.i(TAG, "getCurrencyBalance returned " + currencyName + ":" + balance);
                currencyStore.syncTapjoy(balance);
            }

            @Override
            public void onGetCurrencyBalanceResponseFailure(String error) {
                Log.i(TAG, "getCurrencyBalance error: " + error);
            }
        });
    }

}
