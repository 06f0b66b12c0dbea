/*
 * Shared helpers the game screens inherit. They offer a lookup of running services, used before
 * starting a timer service, and a reward dialog shown after a paid round. They also offer a toast
 * for when attempts run out, and share and rate actions that both point at the app's store page,
 * built from its package name.
 */
package com.ixrotor;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of every screen: service check, reward dialog, no-attempts message, share and rate.
 */
public class BasicActivity extends AppCompatActivity {

    /**
     * True while a service of this class runs in the app's process.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the match is on the fully
        // qualified class name, so two classes with the same simple name are told apart.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the reward dialog with the prize. Its button closes it.
     */
    public void onSpinFinished(int prize, String title) {
        // The dialog is final so the button's listener can dismiss this same instance; only the
        // prize text is filled in from the arguments.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_congrat);
        ((TextView) dialog.findViewById(R.id.rewardCoins)).setText(String.valueOf(prize));
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tells that no attempts are left and when the next one comes.
     *
     * @param time the countdown as the screen shows it
     */
    public void showNoAttemptsMessage(String time) {
        // trim drops the leading space the timer format puts before a one-digit hour, so "
        // 0:00:01" reads as "0:00:01".
        Toast.makeText(this, "No attempts left. Next attempt in " + time.trim(), Toast.LENGTH_LONG).show();
    }

    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, storeLink());
        // createChooser wraps the send intent, so the activity actually started is the chooser,
        // and the store link travels inside its EXTRA_INTENT.
        startActivity(Intent.createChooser(share, "Share"));
    }

    public void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink())));
    }

    private String storeLink() {
        // For the package com.ixrotor the link ends in "id=com.ixrotor".
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }
}
