/*
 * Robolectric tests of the home screen and launch flow. They cover the chest and its timer, the
 * carousel, the offer and balance buttons, the FAQ, and the share and rate actions. They also
 * cover the rating dialog on even launches and Tapjoy currency. Services and alarms are not run by
 * Robolectric, so the tests start the timer service themselves and inspect scheduled alarms
 * through ShadowAlarmManager. idle moves the main looper clock so ticks and delayed tasks run.
 */
package com.ixrotor;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrotor.model.ItemRecord;
import com.ixrotor.model.RecordWriter;
import com.ixrotor.model.SimpleRecord;
import com.ixrotor.prefs.BalanceStore;
import com.ixrotor.prefs.GameState;
import com.ixrotor.receivers.R_BounceMainIcon;
import com.ixrotor.receivers.R_RateUs;
import com.ixrotor.services.S_MainTimer;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The link BasicActivity builds from the package name com.ixrotor.
     */
    private static final String storeLink = "https://play.google.com/store/apps/details?id=com.ixrotor";
    private static final long hour = 3600 * 1000L;

    @Test
    public void chestPaysTenThenWaitsForItsTimer() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // The first tap on the open chest pays 10 onto a zero balance.
        home.findViewById(R.id.sundukREL).performClick();
        assertEquals("10", text(home, R.id.txtBalance));

        Intent timer = shadowOf(home).getNextStartedService();
        assertEquals(S_MainTimer.class.getName(), timer.getComponent().getClassName());
        // Minutes wrap at 60 and hours are not shown: 2 h 5 min 30 s to go shows 05:ss.
        new GameState(home).setMainTimerRemaining(2 * hour + 330000);
        Robolectric.buildService(S_MainTimer.class, timer).create().startCommand(0, 1);
        idle(1000);
        // After one tick, 2 h 5 min 29 s remain, shown as 05:29; the pattern accepts any seconds.
        assertTrue(text(home, R.id.timer_main).matches("05:[0-5][0-9]"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.sunduk_close).getVisibility());

        home.findViewById(R.id.sundukREL).performClick();
        // A tap on the closed chest pays nothing.
        assertEquals("10", text(home, R.id.txtBalance));

        // Three hours outlast the 2 h 5 min countdown, so the chest reopens and pays another 10.
        idle(3 * hour);
        assertEquals(View.VISIBLE, home.findViewById(R.id.sunduk_open).getVisibility());
        home.findViewById(R.id.sundukREL).performClick();
        assertEquals("20", text(home, R.id.txtBalance));
    }

    @Test
    public void closedHomeStopsHearingTicksAndBouncing() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.pause().stop().destroy();
        // After destroy, no receiver for the tick action is left registered.
        assertTrue(shadowOf(home.get().getApplication()).getReceiversForIntent(new Intent(S_MainTimer.tickAction)).isEmpty());
        idle(10000); // the carousel's last page turn; the bounce would come back every 4 s
        // A zero next-task time means nothing remains scheduled on the looper, so no bounce is
        // pending.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void tappingACarouselPageOpensItsGame() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Class<?>[] games = {LottoActivity.class, SpinActivity.class, SlotsActivity.class};
        for (int i = 0; i < games.length; i++) {
            // The current page and its neighbours, as FragmentPagerAdapter tags them.
            Fragment page = home.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.myviewpager + ":" + (MainActivity.startPage - 1 + i));
            page.getView().findViewById(R.id.pagerImg).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only its own start.
            assertEquals(games[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void offerButtonsShowOffersAndSetTheBounceAlarmOnce() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnFriends).performClick();

        boolean shown = false;
        // TapjoyAd logs "onContentShow" under its tag when the offer wall shows.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TapjoyAd")) {
            shown |= item.msg.equals("onContentShow");
        }
        assertTrue(shown);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(home).getNextScheduledAlarm();
        assertEquals(R_BounceMainIcon.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm must fall 24 hours ahead, give or take a minute.
        assertEquals(24 * hour, alarm.triggerAtTime - System.currentTimeMillis(), 60000);

        home.findViewById(R.id.btnAppwall).performClick();
        // getNextScheduledAlarm removed the first alarm, so null means the second offer button
        // scheduled none.
        assertNull(alarms(home).getNextScheduledAlarm());
    }

    @Test
    public void balanceDialogListsWinsAndRedeemedGifts() {
        ItemRecord win = new ItemRecord();
        win.setTitle("Slots");
        win.setSubtitle("01/02");
        win.setCount(25);
        win.setLevel(125);
        new RecordWriter().save(win);
        SimpleRecord gift = new SimpleRecord();
        gift.setTitle("01/02");
        gift.setSubtitle("Ebay Gift Card 100$");
        new RecordWriter().save(gift);

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.balance).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        View row = lastRow(list);
        // A row's date field holds the record title and its amount field the level, so the win
        // shows "Slots" and 125.
        assertEquals("Slots", text(row, R.id.date));
        assertEquals("125", text(row, R.id.amount));

        // The gift button switches the same list to gift records, so its last row now shows the
        // redeemed gift.
        dialog.findViewById(R.id.btnMyGift).performClick();
        assertEquals("Ebay Gift Card 100$", text(lastRow(list), R.id.gift));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.titleGift).getVisibility());
    }

    @Test
    public void faqOpensAndClosesShareAndRateSendTheStoreLink() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.faq).performClick();
        Dialog faq = ShadowDialog.getLatestDialog();
        assertTrue(faq.isShowing());
        faq.findViewById(R.id.btnPlay).performClick();
        assertFalse(faq.isShowing());

        home.findViewById(R.id.btnShare).performClick();
        // Share goes through a chooser, so the real send intent sits under EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(storeLink, share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.btnRateUs).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storeLink, rate.getDataString());
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        MainActivity home = secondLaunch();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(5);
        rate.findViewById(R.id.btnRateNow).performClick();

        assertEquals(storeLink, shadowOf(home).getNextStartedActivity().getDataString());
        // Five stars open the store page and dismiss the dialog.
        assertFalse(rate.isShowing());
    }

    @Test
    public void lowRatingApologisesAndAsksAgainInAWeek() {
        MainActivity home = secondLaunch();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(2);
        rate.findViewById(R.id.btnRateNow).performClick();

        Dialog sorry = ShadowDialog.getLatestDialog();
        assertEquals("We're sorry that you had bad experience", text(sorry.findViewById(android.R.id.message)));
        // A low rating opens no store page.
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(home).getNextScheduledAlarm();
        assertEquals(R_RateUs.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The retry alarm is one week ahead, give or take a minute.
        assertEquals(7 * 24 * hour, alarm.triggerAtTime - System.currentTimeMillis(), 60000);
    }

    @Test
    public void tapjoyCurrencyIsPaidOnce() {
        // The balance follows the earned total. 30 stays 30 over two launches, and raising the
        // total to 50 leaves 50, not 80.
        Tapjoy.setEarnedCurrency(30);
        try {
            Robolectric.setupActivity(MainActivity.class);
            MainActivity home = Robolectric.setupActivity(MainActivity.class);
            assertEquals(30, new BalanceStore(home).getBalance());

            Tapjoy.setEarnedCurrency(50);
            Robolectric.setupActivity(MainActivity.class);
            assertEquals(50, new BalanceStore(home).getBalance());
        } finally {
            // Reset in finally so a failing assertion cannot leave earned currency set for later
            // tests.
            Tapjoy.setEarnedCurrency(0);
        }
    }

    /**
     * Launches the app twice as its launcher does. Only the second, even, launch asks for a rating.
     */
    private MainActivity secondLaunch() {
        // First launch: the home screen runs through to destroy and must show no dialog.
        Robolectric.setupActivity(StartActivity.class);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.setupActivity(StartActivity.class);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private static View lastRow(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Builds a view for the last position, the newest record in the list.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.findViewById(id));
    }
}
