/*
 * Runs the start flow end to end against a StandInServer on 127.0.0.1. Code 0 opens MainActivity
 * and counts one launch, an HTTP error leaves StartActivity open, and a url answer opens a WebView
 * screen that Back closes. Before each test, the static Retrofit fields are cleared so that the
 * new server's url is picked up.
 */
package com.ixrotor;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ixrotor.api.ApiClient;
import com.ixrotor.prefs.AppSetup;
import com.ixrotor.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void forgetServers() throws Exception {
        // ApiClient keeps its Retrofit instances for the process, and each test starts its own
        // stand-in server.
        for (String name : new String[]{"mainRetrofit", "ipRetrofit"}) {
            Field field = ApiClient.class.getDeclaredField(name);
            field.setAccessible(true);
            // With both static fields null, the next ApiClient call is expected to build instances
            // from the current system properties.
            field.set(null, null);
        }
    }

    @Test
    public void startOpensHomeOnCodeZeroAndCountsTheLaunch() throws Exception {
        // A null url makes the server answer code 0.
        Activity screen = StartHost.launch(null);

        assertTrue(screen instanceof MainActivity);
        // Robolectric clears preferences between tests, so the counter starts at zero and one
        // Start gives 1.
        assertEquals(1, new AppSetup(screen).getLaunchCounter());
    }

    @Test
    public void startStaysWhenTheBackendAnswersAnError() throws Exception {
        StandInServer server = StandInServer.start(null);
        // Only the backend url is broken and the IP lookup still works, so the failure under test
        // is the get_url.php reply.
        System.setProperty("ixrotor.api.url", server.baseUrl() + "missing/"); // 404
        System.setProperty("ixrotor.ip.url", server.baseUrl());
        try {
            Activity start = Robolectric.setupActivity(StartActivity.class);
            start.findViewById(R.id.btnStart).performClick();
            // Waits a fixed 40 × 50 ms, about 2 seconds, with no early exit, because success here
            // means that nothing happens.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(shadowOf(start).getNextStartedActivity());
            assertFalse(start.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void startOpensTheBackendsUrlAndBackLeavesIt() throws Exception {
        // Port 9 is never contacted: under Robolectric the WebView only records the url that it
        // was asked to load.
        Activity screen = StartHost.launch("http://127.0.0.1:9/offer");

        WebView webView = (WebView) screen.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:9/offer", shadowOf(webView).getLastLoadedUrl());
        // Back goes straight to onKeyDown, and the screen is expected to finish rather than stay
        // on the page.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
