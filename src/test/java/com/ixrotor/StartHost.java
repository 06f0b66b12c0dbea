/*
 * start() prints what launch returns: the home screen's balance text, or the url that the WebView
 * screen last loaded. launch points the ixrotor.api.url and ixrotor.ip.url system properties at
 * the server before StartActivity is created. It stops the server in finally, even when the start
 * fails.
 */
package com.ixrotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrotor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part in starting the app (Robolectric is its host here): runs the stand-in
 * server, points the app's web services at it, launches StartActivity, taps Start and runs the
 * main looper until the next screen opens, then prints that screen. An example, not a test: the
 * README's start command runs it (-Dtest=StartHost, and -Dstart.url=URL for a server that answers
 * with a url).
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

    @Test
    public void start() throws Exception {
        // start.url is null unless -Dstart.url is given, and then the server answers code 0.
        Activity screen = launch(System.getProperty("start.url"));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        // Any screen other than MainActivity is expected to hold R.id.webView, or the cast below
        // fails.
        if (screen instanceof MainActivity) {
            System.out.println("Balance: " + ((TextView) screen.findViewById(R.id.txtBalance)).getText());
        } else {
            System.out.println("Loading: " + shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    /**
     * Starts the app against a new stand-in server and returns the screen that Start opens.
     */
    static Activity launch(String url) throws Exception {
        StandInServer server = StandInServer.start(url);
        System.setProperty("ixrotor.api.url", server.baseUrl());
        System.setProperty("ixrotor.ip.url", server.baseUrl());
        try {
            Activity start = Robolectric.setupActivity(StartActivity.class);
            start.findViewById(R.id.btnStart).performClick();
            Intent next = null;
            // Polls up to 200 times at 50 ms, about 10 seconds. The reply arrives on another
            // thread, and what it posts to the main looper runs only when the test idles the
            // looper.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(start).getNextStartedActivity();
            }
            // If no activity started within the polls, next is still null and this line throws
            // NullPointerException.
            Class<?> screen = Class.forName(next.getComponent().getClassName());
            // Building from the recorded intent passes its extras to the new screen, and setup
            // takes it through create, start and resume.
            return Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
        } finally {
            server.stop();
        }
    }
}
