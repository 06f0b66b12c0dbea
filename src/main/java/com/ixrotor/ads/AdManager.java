/*
 * Wraps one offer wall, a TapjoyAd made for the given activity, and shows it on request.
 */
package com.ixrotor.ads;

import android.app.Activity;

/**
 * Holds the app's offer wall ad.
 */
public class AdManager {

    private BaseAd offers;

    public AdManager(Activity activity) {
        offers = new TapjoyAd(activity);
    }

    public void showOffers() {
        offers.showAd();
    }
}
