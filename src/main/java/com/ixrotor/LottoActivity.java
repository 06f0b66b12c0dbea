/*
 * The lotto screen keeps its attempt count and coin balance in preference stores, and it redraws
 * itself from their change callbacks rather than after each write. A Go tap checks attempts and
 * that five numbers are chosen. play then compares the adapter's chosen numbers with its drawn
 * ones, spends an attempt, pays from the prize table, records any win and deals a new adapter.
 * Spending an attempt fires the attempts listener, which refreshes the button and progress and
 * starts S_LottoTimer while the count is below ten. That service's tick broadcasts, heard only
 * between onResume and onPause, drive the countdown text.
 */
package com.ixrotor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.ixrotor.adapter.NumberGridAdapter;
import com.ixrotor.model.ItemRecord;
import com.ixrotor.model.RecordWriter;
import com.ixrotor.prefs.AttemptStore;
import com.ixrotor.prefs.BalanceStore;
import com.ixrotor.prefs.GameState;
import com.ixrotor.services.S_LottoTimer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lotto screen: the player taps five of the numbers 1 to 30, and Go pays by how many of them are
 * among the five drawn. Each draw uses one of at most ten attempts, and S_LottoTimer refills them.
 */
public class LottoActivity extends BasicActivity implements View.OnClickListener {

    private static final String logTag = LottoActivity.class.getSimpleName();

    /**
     * Prize by the number of matches, 0 to 5.
     */
    private static final int[] prizes = {0, 10, 20, 30, 50, 100};

    private GameState gameState;

    private BalanceStore coinBalance;
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly; a listener
     * referenced by nothing else could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener balanceListener;

    private AttemptStore attemptStore;
    private SharedPreferences.OnSharedPreferenceChangeListener attemptsListener;

    private GridView numberGrid;
    private NumberGridAdapter gridAdapter;
    private RoundCornerProgressBar progressBar;
    private Button goButton;

    private TextView timerText;
    private TextView balanceText;
    private TextView attemptsText;
    private TextView hintText;

    /**
     * Registered only while resumed, so ticks that arrive while the screen is paused leave the
     * timer text as it was.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTimer(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lotto);

        numberGrid = (GridView) findViewById(R.id.gridView);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.progress);
        goButton = (Button) findViewById(R.id.btnGo);
        timerText = (TextView) findViewById(R.id.timer);
        balanceText = (TextView) findViewById(R.id.balance);
        attemptsText = (TextView) findViewById(R.id.attempts);
        hintText = (TextView) findViewById(R.id.txt1);

        gameState = new GameState(this);
        coinBalance = new BalanceStore(this);
        attemptStore = new AttemptStore(this);

        goButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        balanceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Reads the balance back from the store rather than from the prefs argument, so
                // the text shows what BalanceStore reports.
                if (key.equals(BalanceStore.balanceKey)) {
                    balanceText.setText(String.valueOf(coinBalance.getBalance()));
                }
            }
        };
        coinBalance.prefs.registerOnSharedPreferenceChangeListener(balanceListener);

        attemptsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key.equals(AttemptStore.lottoKey)) {
                    refreshButtons();
                    // Any count below the cap starts the refill timer; startTimerService starts
                    // nothing new if the service already runs.
                    if (attemptStore.getLottoAttempts() < 10) {
                        startTimerService();
                    }
                }
            }
        };
        attemptStore.prefs.registerOnSharedPreferenceChangeListener(attemptsListener);

        // A countdown already under way when the screen opens is picked up by starting the
        // service, which then sends ticks again.
        if (gameState.isLottoTimerRunning()) {
            startTimerService();
        }
        dealGrid();
        refreshButtons();
        // Set by hand because the balance listener only fires on later changes.
        balanceText.setText("" + coinBalance.getBalance());
    }

    private void dealGrid() {
        // A new adapter each deal replaces the old one together with its chosen and drawn numbers.
        gridAdapter = new NumberGridAdapter(this);
        numberGrid.setAdapter(gridAdapter);
    }

    private void refreshButtons() {
        int attempts = attemptStore.getLottoAttempts();
        // Only the look changes; Go stays clickable at zero, and onClick shows the wait message
        // instead.
        if (attempts >= 1) {
            goButton.setTextColor(ContextCompat.getColor(this, R.color.black));
            goButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_spin_btn_active));
        } else {
            goButton.setTextColor(ContextCompat.getColor(this, R.color.color_7));
            goButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_spin_btn_neactive));
        }
        attemptsText.setText(attempts + "/10");

        if (attempts == 10) {
            timerText.setText("FULL");
            hintText.setVisibility(View.GONE);
        } else {
            // A fixed placeholder that stays until the first tick arrives from the timer service.
            timerText.setText("5:00:00");
            hintText.setVisibility(View.VISIBLE);
        }

        // Ten points per attempt fills the bar at ten attempts; seven attempts, for example, shows
        // 70.
        progressBar.setProgress(attempts * 10);
    }

    /**
     * Uses one attempt and pays by the numbers both chosen and drawn, then deals a new grid.
     */
    private void play() {
        // Each chosen number is compared with each drawn one, so matches counts the chosen numbers
        // found among the drawn. With chosen {3, 7, 12, 20, 25} and 7 and 20 drawn, matches is 2
        // and prizes[2] pays 20.
        int matches = 0;
        for (int number : gridAdapter.selected) {
            for (int pick : gridAdapter.picks) {
                if (number == pick) {
                    matches++;
                }
            }
        }
        int prize = prizes[matches];
        // Writing the count fires attemptsListener, which redraws the counter and starts the
        // refill timer.
        attemptStore.setLottoAttempts(attemptStore.getLottoAttempts() - 1);
        coinBalance.add(prize);

        if (prize != 0) {
            ItemRecord item = new ItemRecord();
            item.setTitle("Lotto");
            item.setSubtitle(new SimpleDateFormat("dd/MM").format(new Date()));
            item.setCount(prize);
            // Read after the add, so the level includes this prize.
            item.setLevel(coinBalance.getBalance());
            new RecordWriter().save(item);
            // Only a nonzero prize saves a record and shows the dialog; a round with no match just
            // spends the attempt.
            onSpinFinished(prize, "LOTTO_STYLE");
        }
        // Dealt even after a loss, so every round starts from an empty selection on a new draw.
        dealGrid();
    }

    private void startTimerService() {
        // Prevents a second start while the countdown runs.
        if (!isServiceRunning(S_LottoTimer.class)) {
            startService(new Intent(this, S_LottoTimer.class));
        } else {
            Log.e(logTag, "Service WORK!");
        }
    }

    private void updateTimer(Intent receivedIntent) {
        if (receivedIntent.getExtras() != null) {
            long millis = receivedIntent.getLongExtra(S_LottoTimer.tickExtraKey, 0);
            // Example: 17999000 ms gives 4 h 59 min 59 s, shown as " 4:59:59", since %2d pads a
            // one-digit hour with a space. An intent without extras leaves the text unchanged.
            long seconds = (millis / 1000) % 60;
            long minutes = (millis / (1000 * 60)) % 60;
            long hours = (millis / (1000 * 60 * 60)) % 60;
            timerText.setText(String.format("%2d:%02d:%02d", hours, minutes, seconds));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGo:
                // Attempts are checked before the selection, so with none left the player sees the
                // wait even when five numbers are chosen.
                if (attemptStore.getLottoAttempts() < 1) {
                    showNoAttemptsMessage(timerText.getText().toString());
                } else if (gridAdapter.selected[gridAdapter.selected.length - 1] == 0) {
                    // Numbers are kept in tap order, so an empty last slot means fewer than five.
                    Toast.makeText(this, "Choose five numbers", Toast.LENGTH_SHORT).show();
                } else {
                    play();
                }
                break;

            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers once and each pause unregisters once, keeping the pair balanced
        // across repeated pause and resume.
        registerReceiver(timerReceiver, new IntentFilter(S_LottoTimer.tickAction));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(timerReceiver);
    }

    @Override
    protected void onDestroy() {
        // Listeners come off before super.onDestroy, so later preference writes no longer reach
        // this screen's views.
        coinBalance.prefs.unregisterOnSharedPreferenceChangeListener(balanceListener);
        attemptStore.prefs.unregisterOnSharedPreferenceChangeListener(attemptsListener);
        super.onDestroy();
    }
}
