/*
 * Default ad whose showAd only writes an error-level log entry.
 */
package com.ixrotor.ads;

import android.util.Log;

public class BaseAd {

    private static final String TAG = BaseAd.class.getSimpleName();

    public void showAd() {
        Log.e(TAG, "showAd()");
    }
}
