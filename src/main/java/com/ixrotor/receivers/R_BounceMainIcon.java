/*
 * Starts BounceMainIconService for any broadcast that reaches it, ignoring the intent's action and
 * extras.
 */
package com.ixrotor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrotor.services.BounceMainIconService;

public class R_BounceMainIcon extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, BounceMainIconService.class);
        context.startService(service);
    }
}
