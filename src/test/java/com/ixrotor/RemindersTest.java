/*
 * Checks the two alarm receivers. Each onReceive is expected to start its service. Robolectric
 * only records that start intent, so the test builds and runs the service itself and then reads
 * the effect back through AppSetup.
 */
package com.ixrotor;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixrotor.prefs.AppSetup;
import com.ixrotor.receivers.R_BounceMainIcon;
import com.ixrotor.receivers.R_RateUs;
import com.ixrotor.services.BounceMainIconService;
import com.ixrotor.services.S_RateUs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bounceAlarmTurnsTheBounceBackOnAndReminds() {
        AppSetup setup = new AppSetup(app);
        // Starting with the bounce off shows that the service is what turns it back on.
        setup.setBounceMainIcon(false);

        new R_BounceMainIcon().onReceive(app, new Intent());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BounceMainIconService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, on a service built
        // from the recorded intent.
        Robolectric.buildService(BounceMainIconService.class, service).create().startCommand(0, 1);

        assertTrue(setup.isBounceMainIcon());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected to be posted by the service.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void rateAlarmLetsTheRatingDialogComeAgain() {
        AppSetup setup = new AppSetup(app);
        // Starting at true shows that the service is what clears the rate status.
        setup.setRateAlertStatus(true);

        new R_RateUs().onReceive(app, new Intent());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(S_RateUs.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(S_RateUs.class, service).create().startCommand(0, 1);

        assertFalse(setup.getRateAlertStatus());
    }
}
