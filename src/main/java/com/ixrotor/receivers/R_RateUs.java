/*
 * Starts S_RateUs for any broadcast that reaches it, whatever the intent carries.
 */
package com.ixrotor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrotor.services.S_RateUs;

public class R_RateUs extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, S_RateUs.class);
        context.startService(service);
    }
}
