/*
 * Robolectric tests that drive the three game screens through their views. They read results back
 * from the preference stores, the Realm records, and the latest toast and dialog. Robolectric does
 * not run started services by itself, so startTimer builds the one a screen asked for. idle
 * advances the main looper clock so ticks, animations and refills can happen. Realm records
 * outlive a test, so checks on them count from a mark taken before the action.
 */
package com.ixrotor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrotor.adapter.NumberGridAdapter;
import com.ixrotor.model.ItemRecord;
import com.ixrotor.prefs.AttemptStore;
import com.ixrotor.prefs.BalanceStore;
import com.ixrotor.prefs.GameState;
import com.ixrotor.services.S_LottoTimer;
import com.ixrotor.services.S_SlotsTimer;
import com.ixrotor.services.S_SpinnerTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.*;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Stores built on the application context share the preference files the screens use, so
     * writes here are seen by the screens.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AttemptStore attempts = new AttemptStore(ctx);
    private final GameState state = new GameState(ctx);

    @Test
    public void slotsGoSpendsAnAttemptAndPaysThePrize() throws Exception {
        SlotsActivity a = open(SlotsActivity.class);
        // Spins until one pays, at most 60 times. Attempts are reset to 5 before each spin so that
        // spin's "4/5" check holds.
        for (int spin = 1, won = 0; won == 0; spin++) {
            assertTrue("no win in 60 spins", spin <= 60);
            attempts.setSlotsAttempts(5);
            won = spin(a, "Slots");
            // prize writes the same values back into results, so this recomputes the prize for the
            // roll just shown.
            assertEquals(prize(a, results(a)), won); // what calculatePrize set for the roll
            assertEquals("" + won, reward());
            closeReward();
        }
        // onSpinFinished must return within half a second, measured with the nanosecond clock.
        long start = System.nanoTime(); // the spin's end leaves the main thread free
        a.onSpinFinished(0, null);
        assertTrue(System.nanoTime() - start < 500_000_000L);
    }

    @Test
    public void slotsWithoutAttemptsWaitForTheTimer() {
        // With 2 s left, the first refill is due after 2 s; emptyUntilRefill checks around that
        // moment.
        state.setSlotsTimerRemaining(2_000);
        attempts.setSlotsAttempts(0);
        emptyUntilRefill(SlotsActivity.class, S_SlotsTimer.class, "/5");
    }

    @Test
    public void spinnerGoSpendsAnAttemptAndPaysTheSlot() {
        SpinActivity a = open(SpinActivity.class);
        for (int spin = 1, won = 0; won == 0; spin++) {
            assertTrue("no win in 60 spins", spin <= 60);
            attempts.setSpinnerAttempts(5);
            // A zero win must leave no dialog; the loop ends at the first win, so no earlier
            // dialog is left to mislead reward.
            won = spin(a, "Spinner"); // Robolectric runs the RotateAnimations to their end
            assertTrue("won " + won, List.of(0, 10, 20, 30, 50, 100).contains(won));
            assertEquals(won > 0 ? "" + won : null, reward());
        }
    }

    @Test
    public void spinnerWithoutAttemptsWaitsForTheTimer() {
        state.setSpinnerTimerRemaining(2_000);
        state.setSpinnerTimerRunning(true);
        attempts.setSpinnerAttempts(0);
        emptyUntilRefill(SpinActivity.class, S_SpinnerTimer.class, "/5");
    }

    @Test
    public void lottoGoNeedsFiveNumbersThenSpendsAnAttemptAndPays() {
        // Count before the round, so savedSince sees only this test's record.
        int mark = records().size();
        LottoActivity a = open(LottoActivity.class);
        NumberGridAdapter grid = grid(a);
        // picks holds the drawn numbers, so these four taps choose four numbers that will all
        // match.
        for (int i = 0; i < 4; i++) tap(a, grid.picks[i]);
        // selected then still ends in an empty slot, so Go refuses.
        tap(a, grid.picks[3]); // a second tap on a number counts once
        click(a, R.id.btnGo);
        assertEquals("Choose five numbers", ShadowToast.getTextOfLatestToast());
        // The refused Go spends no attempt.
        assertEquals("10/10", text(a, R.id.attempts));
        // the fifth number through a cell scrolled off another number and reused
        GridView view = a.findViewById(R.id.gridView);
        // The inner getView builds a cell for picks[0], and the outer one reuses it as convertView
        // for picks[4]. The label check and the click then prove the cell was rebound to picks[4].
        View cell = grid.getView(grid.picks[4] - 1, grid.getView(grid.picks[0] - 1, null, view), view);
        assertEquals("" + grid.picks[4], ((TextView) cell.findViewById(R.id.number)).getText().toString());
        cell.findViewById(R.id.root).performClick();
        click(a, R.id.btnGo);
        assertEquals("9/10", text(a, R.id.attempts));
        // All five chosen numbers are drawn, so matches is 5 and prizes[5] pays 100 onto a zero
        // balance.
        assertEquals(100, balance());
        assertEquals("100", reward());
        // Level 100 is the balance after the payout.
        assertEquals("[Lotto 100 100]", savedSince(mark));
        assertNotSame(grid, grid(a)); // a fresh grid is dealt
    }

    @Test
    public void lottoWithoutAttemptsWaitsForTheTimer() {
        state.setLottoTimerRemaining(2_000);
        state.setLottoTimerRunning(true);
        attempts.setLottoAttempts(0);
        emptyUntilRefill(LottoActivity.class, S_LottoTimer.class, "/10");
    }

    @Test
    public void slotsPayPairsAndTriplesRarerSymbolsMore() throws Exception {
        SlotsActivity a = open(SlotsActivity.class);
        // symbol, pair, triple: rarer symbols pay more
        for (int[] t : new int[][] {{5, 5, 10}, {4, 10, 20}, {3, 15, 30}, {2, 25, 50}, {1, 50, 100}}) {
            int s = t[0];
            for (int odd = 0; odd < 4; odd++) { // a pair with the odd reel 0, 1 or 2; a triple
                int[] reels = {s, s, s};
                // A different symbol on the odd reel turns the triple into a pair. For s = 4 and
                // odd = 1 the reels are {4, 5, 4}, which must pay 10. For s = 5 the odd symbol is
                // 1, since another 5 would not break the triple.
                if (odd < 3) reels[odd] = s == 5 ? 1 : 5;
                assertEquals(Arrays.toString(reels), t[odd < 3 ? 1 : 2], prize(a, reels));
            }
        }
        // Three different symbols pay nothing.
        assertEquals(0, prize(a, 5, 4, 3));
    }

    @Test
    public void slotsReelsStopOnTheRolledSymbolsEvenWhenTouched() throws Exception {
        // results+24 shows the roll; touch reels 1, 2 mid-spin until one of them rolled below 5
        SlotsActivity a = open(SlotsActivity.class);
        int[] reels = {R.id.listSlot_1, R.id.listSlot_2, R.id.listSlot_3};
        int[] rolled;
        do {
            // Reset each pass so Go always spins.
            attempts.setSlotsAttempts(5);
            click(a, R.id.btnGo);
            for (int i = 0; i < 2; i++)
                a.findViewById(reels[i]).dispatchTouchEvent(
                        MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // Ten seconds lets every reel animation run to its end.
            idle(10_000);
            rolled = results(a);
            for (int i = 0; i < 3; i++) {
                RecyclerView reel = a.findViewById(reels[i]);
                // Each reel must rest on the item at its rolled symbol plus 24 even after being
                // touched mid-spin.
                assertEquals("reel " + (i + 1) + " of " + Arrays.toString(rolled), rolled[i] + 24,
                        ((LinearLayoutManager) reel.getLayoutManager()).findFirstVisibleItemPosition());
            }
            closeReward();
        } while (rolled[0] == 5 && rolled[1] == 5);
    }

    @Test
    public void lottoPaysByMatchesOnEachFreshGrid() {
        LottoActivity a = open(LottoActivity.class);
        int[] table = {0, 10, 20, 30, 50, 100};
        for (int m = 0; m <= 5; m++) {
            int before = balance();
            NumberGridAdapter grid = grid(a);
            // Indexed by number from 1 to 30; index 0 stays unused.
            boolean[] drawn = new boolean[31]; // tap m drawn numbers, then 5-m others
            for (int i = 0; i < 5; i++) {
                drawn[grid.picks[i]] = true;
                if (i < m) tap(a, grid.picks[i]);
            }
            // Fills the selection with the lowest undrawn numbers, so exactly m chosen numbers
            // match. For m = 2, that means two drawn taps, then three undrawn ones.
            for (int n = 1, chosen = m; chosen < 5; n++)
                if (!drawn[n]) {
                    tap(a, n);
                    chosen++;
                }
            click(a, R.id.btnGo);
            assertEquals(m + " matches", table[m], balance() - before);
        }
        // Six rounds from 10 attempts leave 4.
        assertEquals("4/10", text(a, R.id.attempts));
    }

    @Test
    public void timerTextShowsTheCountdownAsHMmSs() {
        // each screen restarts a countdown under way, from the default 300 minutes
        state.setSlotsTimerRunning(true);
        state.setSpinnerTimerRunning(true);
        state.setLottoTimerRunning(true);
        // Slots is kept as a controller so it can be paused and resumed below.
        ActivityController<SlotsActivity> slots = Robolectric.buildActivity(SlotsActivity.class).setup();
        Activity[] screens = {startTimer(slots.get(), S_SlotsTimer.class),
                startTimer(open(SpinActivity.class), S_SpinnerTimer.class),
                startTimer(open(LottoActivity.class), S_LottoTimer.class)};
        slots.pause().resume(); // a screen paused and resumed still hears its timer
        idle(1_000);
        // One second into a 300-minute countdown, each screen shows 4:59:59, with a space padding
        // the one-digit hour.
        for (Activity s : screens) assertEquals(" 4:59:59", text(s, R.id.timer));
    }

    /** Go with 5 attempts spends one, pays and records the win if any. */
    private int spin(Activity a, String title) {
        // Balance and record count before the spin, used for the deltas below.
        int before = balance(), mark = records().size();
        click(a, R.id.btnGo);
        idle(10_000);
        int won = balance() - before;
        assertEquals("4/5", text(a, R.id.attempts));
        assertEquals("" + balance(), text(a, R.id.balance));
        // A winning spin must save exactly one record, "title won balance"; a losing one saves
        // none.
        assertEquals(won > 0 ? "[" + title + " " + won + " " + balance() + "]" : "[]", savedSince(mark));
        return won;
    }

    /** 0 attempts, 2 s to wait: Go tells the wait and spends nothing; then one comes. */
    private void emptyUntilRefill(Class<? extends Activity> screen,
            Class<? extends Service> timer, String cap) {
        Activity a = startTimer(open(screen), timer);
        idle(1_000);
        click(a, R.id.btnGo);
        // One second into the 2 s wait the timer reads " 0:00:01", which the toast shows trimmed.
        assertEquals("No attempts left. Next attempt in 0:00:01", ShadowToast.getTextOfLatestToast());
        assertEquals("0" + cap, text(a, R.id.attempts));
        // 2.5 s in all is past the 2 s left, so one attempt has arrived.
        idle(1_500);
        assertEquals("1" + cap, text(a, R.id.attempts));
        idle(3_000); // the next one takes a full period, not the leftover 2 s
        assertEquals("1" + cap, text(a, R.id.attempts));
    }

    /** Runs the timer service the screen started, as the system would. */
    private static <A extends Activity> A startTimer(A a, Class<? extends Service> timer) {
        // Takes the service intent the screen started and checks that it names the expected timer
        // before running it.
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(timer.getName(), started.getComponent().getClassName());
        // create and then startCommand with flags 0 and start id 1, as the system would deliver
        // them.
        Robolectric.buildService(timer, started).create().startCommand(0, 1);
        return a;
    }

    private static <A extends Activity> A open(Class<A> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int balance() {
        return new BalanceStore(ctx).getBalance();
    }

    private static String reward() {
        Dialog d = ShadowDialog.getLatestDialog();
        // null when no dialog has been shown in this test.
        return d == null ? null : ((TextView) d.findViewById(R.id.rewardCoins)).getText().toString();
    }

    /** OK on the reward dialog, then the reels settle back as before a next Go. */
    private static void closeReward() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        idle(1_000);
    }

    private static List<ItemRecord> records() {
        return Realm.getDefaultInstance().where(ItemRecord.class).findAll();
    }

    /** Records saved since mark, as "title count level". */
    private static String savedSince(int mark) {
        // subList from mark skips records saved by earlier tests, since the Realm store carries
        // them over.
        return records().subList(mark, records().size()).stream()
                .map(r -> r.getTitle() + " " + r.getCount() + " " + r.getLevel()).collect(toList()).toString();
    }

    private static NumberGridAdapter grid(LottoActivity a) {
        return (NumberGridAdapter) ((GridView) a.findViewById(R.id.gridView)).getAdapter();
    }

    private static void tap(LottoActivity a, int n) {
        GridView view = a.findViewById(R.id.gridView);
        // A fresh cell per tap; position n - 1 holds number n.
        view.getAdapter().getView(n - 1, null, view).findViewById(R.id.root).performClick();
    }

    private static int[] results(SlotsActivity a) throws Exception {
        // Reads the private results field by reflection.
        Field f = SlotsActivity.class.getDeclaredField("results");
        f.setAccessible(true);
        return (int[]) f.get(a);
    }

    /** calculatePrize for these reels, which it counts from the results field. */
    private static int prize(SlotsActivity a, int... reels) throws Exception {
        // calculatePrize reads the results field as well as its arguments, so both are given the
        // same reels.
        System.arraycopy(reels, 0, results(a), 0, 3);
        Method m = SlotsActivity.class.getDeclaredMethod("calculatePrize", int.class, int.class, int.class);
        m.setAccessible(true);
        return (int) m.invoke(a, reels[0], reels[1], reels[2]);
    }
}
