/*
 * Runs a three-reel slot machine screen that spends stored attempts and pays coins into a stored
 * balance. Pressing Go rolls three weighted values into results and computes prize from them. It
 * then enables the reels and smooth-scrolls each one past several rows toward its rolled value.
 * Each reel's scroll listener sets its stopped flag, and the last reel to go idle calls
 * onSpinFinished. That method spends one attempt, adds the prize, saves a record for a non-zero
 * win and shows a dialog whose button resets the reels for the next spin. Preference listeners
 * keep the balance, the attempt counter and the button look in step with the stores, and a
 * broadcast receiver shows countdown ticks from the timer service.
 */
package com.ixrotor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.ixrotor.adapter.SlotImageAdapter;
import com.ixrotor.model.ItemRecord;
import com.ixrotor.model.RecordWriter;
import com.ixrotor.prefs.AttemptStore;
import com.ixrotor.prefs.BalanceStore;
import com.ixrotor.prefs.GameState;
import com.ixrotor.services.S_SlotsTimer;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * Serves as the click handler for the Go and Back buttons and as the touch handler for the three
 * reels.
 */
public class SlotsActivity extends BasicActivity implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = SlotsActivity.class.getSimpleName();

    private GameState gameState;
    private BalanceStore coinsPrefs;
    private AttemptStore attemptStore;
    private SharedPreferences.OnSharedPreferenceChangeListener balanceListener;
    private SharedPreferences.OnSharedPreferenceChangeListener attemptsListener;
    /**
     * Passes each countdown tick broadcast to updateTimer.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTimer(intent);
        }
    };

    private Button goButton;
    private TextView balanceText, timerText, hintText, attemptsText;
    private RoundCornerProgressBar progressBar;

    private RecyclerView slot1View;
    private RecyclerView slot2View;
    private RecyclerView slot3View;
    private SpeedyLinearLayoutManager slot1Layout;
    private SpeedyLinearLayoutManager slot2Layout;
    private SpeedyLinearLayoutManager slot3Layout;
    private SpeedyLinearLayoutManager spareLayout;
    private SlotImageAdapter adapter1;
    private SlotImageAdapter adapter2;
    private SlotImageAdapter adapter3;

    private LinearLayout slotsLayout;

    /**
     * The five symbol bitmaps repeated six times, 30 rows in all, shared by all three reel
     * adapters.
     */
    private ArrayList<Bitmap> symbols;
    int symbolCount;
    /**
     * The rolled value for each reel, each from 1 to 5. It is re-rolled on every Go press and read
     * by the touch handler to re-aim a spinning reel.
     */
    private int[] results = new int[3];
    /**
     * Each flag is set when its reel's scroll goes idle. All three being true means the spin has
     * ended.
     */
    private boolean slot1Stopped, slot2Stopped, slot3Stopped;
    /**
     * Coins won by the current results, fixed in rollResults before any reel moves.
     */
    private int prize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slots);

        gameState = new GameState(this);
        coinsPrefs = new BalanceStore(this);
        attemptStore = new AttemptStore(this);

        goButton = (Button) findViewById(R.id.btnGo);
        balanceText = (TextView) findViewById(R.id.balance);
        attemptsText = (TextView) findViewById(R.id.attempts);
        timerText = (TextView) findViewById(R.id.timer);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.progress);
        slotsLayout = (LinearLayout) findViewById(R.id.avtomat);
        hintText = (TextView) findViewById(R.id.txt1);

        // Symbols must be loaded before the adapters below are built from them.
        loadSymbols();

        // Copies the stored balance into the header whenever it changes, including the add made at
        // the end of each spin.
        balanceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals(BalanceStore.balanceKey)) {
                    String newBalance = String.valueOf(coinsPrefs.getBalance());
                    balanceText.setText(newBalance);
                }
            }
        };
        coinsPrefs.prefs.registerOnSharedPreferenceChangeListener(balanceListener);

        // When the attempt count changes, redraws the Go button and the counter, and starts the
        // countdown once attempts fall below the maximum of five.
        attemptsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals(AttemptStore.slotsKey)) {
                    refreshButton();
                    if (attemptStore.getSlotsAttempts()<5 && !isServiceRunning(S_SlotsTimer.class)) {
                        ensureTimerRunning();
                    }
                }
            }
        };
        attemptStore.prefs.registerOnSharedPreferenceChangeListener(attemptsListener);
        registerReceiver(timerReceiver, new IntentFilter(S_SlotsTimer.tickAction));
        // Starts the countdown if the stored state says it was already running or if no attempts
        // are left.
        if (gameState.isSlotsTimerRunning() || attemptStore.getSlotsAttempts()<1) ensureTimerRunning();

        balanceText.setText(coinsPrefs.getBalance() + "");

        slot1View = (RecyclerView) findViewById(R.id.listSlot_1);
        slot2View = (RecyclerView) findViewById(R.id.listSlot_2);
        slot3View = (RecyclerView) findViewById(R.id.listSlot_3);

        adapter1 = new SlotImageAdapter(this, symbols);
        adapter2 = new SlotImageAdapter(this, symbols);
        adapter3 = new SlotImageAdapter(this, symbols);

        slot1Layout = new SpeedyLinearLayoutManager(this);
        slot2Layout = new SpeedyLinearLayoutManager(this);
        slot3Layout = new SpeedyLinearLayoutManager(this);

        slot1View.setLayoutManager(slot1Layout);
        slot2View.setLayoutManager(slot2Layout);
        slot3View.setLayoutManager(slot3Layout);

        // Reels start locked, and canScrollVertically reports false until Go enables them, so they
        // can't be dragged between spins.
        slot1Layout.setScrollEnabled(false);
        slot2Layout.setScrollEnabled(false);
        slot3Layout.setScrollEnabled(false);

        slot1View.setHasFixedSize(true);
        slot2View.setHasFixedSize(true);
        slot3View.setHasFixedSize(true);

        slot1View.setOnTouchListener(this);
        slot2View.setOnTouchListener(this);
        slot3View.setOnTouchListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        slot1View.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Whichever reel comes to rest last sees all three flags set and finishes the
                // spin. Only the result dialog's button clears these flags.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    slot1Stopped = true;
                    // Locks this reel again as soon as it stops, so it holds its row until the
                    // next Go press.
                    slot1Layout.setScrollEnabled(false);
                    if (slot1Stopped && slot2Stopped && slot3Stopped)
                    {
                        Log.e(TAG, "slot_1: end");
                        onSpinFinished(prize, null);
                    }
                }
            }
        });

        // Reel 2 is handled the same way as reel 1. The order in which the reels go idle doesn't
        // matter, because each one checks all three flags.
        slot2View.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    slot2Stopped = true;
                    slot2Layout.setScrollEnabled(false);
                    if (slot1Stopped && slot2Stopped && slot3Stopped)
                    {
                        Log.e(TAG, "slot_2: end");
                        onSpinFinished(prize, null);
                    }
                }
            }
        });

        slot3View.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    slot3Stopped = true;
                    slot3Layout.setScrollEnabled(false);
                    if (slot1Stopped && slot2Stopped && slot3Stopped)
                    {
                        Log.e(TAG, "slot_3: end");
                        onSpinFinished(prize, null);
                    }
                }
            }
        });

        slot1View.setAdapter(adapter1);
        slot2View.setAdapter(adapter2);
        slot3View.setAdapter(adapter3);

        // Pre-rolls so that results and prize hold values before the first spin.
        rollResults();

        findViewById(R.id.btnGo).setOnClickListener(this);

        spareLayout = new SpeedyLinearLayoutManager(this);
        onWindowFocusChanged(true);
        refreshButton();
    }

    /**
     * Redraws everything that depends on the attempt count: the Go styling (active or inactive),
     * the n/5 counter, the timer label, the hint and the progress bar. At five attempts the label
     * reads FULL and the hint is hidden. Below five it shows 5:00:00 until the next timer tick
     * overwrites it. Progress is attempts × 20, so 3 attempts gives 60 and 5 gives 100.
     */
    private void refreshButton() {
        if (attemptStore.getSlotsAttempts() > 0) {
            goButton.setTextColor(ContextCompat.getColor(this, R.color.color_5));
            goButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_slots_btn_active));
        } else {
            goButton.setTextColor(ContextCompat.getColor(this, R.color.color_6));
            goButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_slots_btn_neactive));
        }
        attemptsText.setText(attemptStore.getSlotsAttempts()+"/5");
        if (attemptStore.getSlotsAttempts()==5) {
            timerText.setText("FULL");
            hintText.setVisibility(View.GONE);
        }
        else {
            timerText.setText("5:00:00");
            hintText.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(attemptStore.getSlotsAttempts() * 20);
    }

    /**
     * Starts the countdown service only when isServiceRunning reports that it isn't running;
     * otherwise it just logs.
     */
    private void ensureTimerRunning() {
        if (!isServiceRunning(S_SlotsTimer.class)) {
            startService(new Intent(this, S_SlotsTimer.class));
        } else Log.e(TAG, "Service WORK!");
    }

    /**
     * Formats the remaining milliseconds from a tick as hours:minutes:seconds, with the hours
     * padded by a space to two places. Example: 3,723,000 ms is 3723 s, giving seconds 3, minutes
     * 2 and hours 1, shown as " 1:02:03". Intents without extras are ignored.
     */
    private void updateTimer(Intent intent) {
        if (intent.getExtras() != null) {
            long millis = intent.getLongExtra(S_SlotsTimer.tickExtraKey, 0);
            long seconds = (millis / 1000) % 60;
            long minutes = (millis / (1000 * 60)) % 60;
            String time = String.format("%2d:%02d:%02d", (millis / (1000 * 60 * 60)) % 60, minutes, seconds);
            timerText.setText(time);
        }
    }

    // Weighted pick per reel: 5 is the most common symbol, 1 the rarest.
    private void rollResults() {
        Random rnd = new Random();
        for (int i=0; i<=results.length-1; i++)
        {
            // val is uniform over 1..100, so the bands give 5 a 40% chance, 4 a 25% chance, 3 18%,
            // 2 10% and 1 7%. For example, val 70 falls in 66..83 and yields 3.
            int val = rnd.nextInt(100) + 1;
            if (val<=40)
                results[i] = 5;
            else if (val>40 && val<=65)
                results[i] = 4;
            else if (val>65 && val<=83)
                results[i] = 3;
            else if (val>83 && val<=93)
                results[i] = 2;
            else if (val>93 && val<=100)
                results[i] = 1;
        }
        // The prize is decided here, before the reels animate; the reels only scroll toward these
        // values.
        prize = calculatePrize(results[0], results[1], results[2]);
        Log.e(TAG, Arrays.toString(results));
    }

    /**
     * Decodes the five symbol drawables once and appends the same five Bitmap objects six times,
     * giving 30 rows. Go scrolls a reel with value v to position v+24, which lies in the last
     * copy. For example, v=1 targets index 25, the first drawable, and v=5 targets index 29, the
     * fifth.
     */
    private void loadSymbols() {
        ArrayList<Bitmap> source = new ArrayList<>();
        symbols = new ArrayList<>();
        source.add(BitmapFactory.decodeResource(getResources(), R.drawable.casino_7));
        source.add(BitmapFactory.decodeResource(getResources(), R.drawable.casino_klubnoka));
        source.add(BitmapFactory.decodeResource(getResources(), R.drawable.casino_cherries));
        source.add(BitmapFactory.decodeResource(getResources(), R.drawable.casino_bar));
        source.add(BitmapFactory.decodeResource(getResources(), R.drawable.casino_alarm));
        symbols.addAll(source);
        symbols.addAll(source);
        symbols.addAll(source);
        symbols.addAll(source);
        symbols.addAll(source);
        symbols.addAll(source);
        symbolCount = symbols.size();
    }

    // Pays for a pair or three of a kind; rarer symbols pay more.
    private int calculatePrize(int i1, int i2, int i3) {
        int res = 0;

        // Symbols are checked from 5 down to 1. With three reels at most one symbol can occur two
        // or more times, so this order never changes the result. Counting reads the results field,
        // which the caller passes element by element. Payouts for a pair/triple are 5/10 for
        // symbol 5, 10/20 for 4, 15/30 for 3, 25/50 for 2 and 50/100 for 1. Example: {2,5,2} finds
        // one 5, then two 2s, and returns 25.
        if (i1==5 || i2==5 || i3==5) {
            int count = 0;
            for (int i=0; i<=results.length-1; i++)
                if (results[i]==5)
                    count++;
            if (count==2)
                return 5;
            if (count==3)
                return 10;
        }
        if (i1==4 || i2==4 || i3==4) {
            int count = 0;
            for (int i=0; i<=results.length-1; i++)
                if (results[i]==4)
                    count++;
            if (count==2)
                return 10;
            if (count==3)
                return 20;
        }
        if (i1==3 || i2==3 || i3==3) {
            int count = 0;
            for (int i=0; i<=results.length-1; i++)
                if (results[i]==3)
                    count++;
            if (count==2)
                return 15;
            if (count==3)
                return 30;
        }
        if (i1==2 || i2==2 || i3==2) {
            int count = 0;
            for (int i=0; i<=results.length-1; i++)
                if (results[i]==2)
                    count++;
            if (count==2)
                return 25;
            if (count==3)
                return 50;
        }
        if (i1==1 || i2==1 || i3==1) {
            int count = 0;
            for (int i=0; i<=results.length-1; i++)
                if (results[i]==1)
                    count++;
            if (count==2)
                return 50;
            if (count==3)
                return 100;
        }

        // Reached when no symbol repeats, for example {1,3,5}, so the prize is 0.
        return res;
    }

    @Override
    public void onSpinFinished(int prize, String title) {
        goButton.setClickable(true);
        attemptStore.setSlotsAttempts(attemptStore.getSlotsAttempts()-1);
        coinsPrefs.add(prize);
        if (prize != 0) {
            String currentDate = new SimpleDateFormat("dd/MM").format(new Date());
            RecordWriter recordWriter = new RecordWriter();
            ItemRecord record = new ItemRecord();
            record.setTitle("Slots");
            record.setSubtitle(currentDate);
            record.setCount(prize);
            record.setLevel(coinsPrefs.getBalance());
            recordWriter.save(record);
        }

        YoYo.with(Techniques.Pulse).duration(300).playOn(slotsLayout);

        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_congrat);
        // Not cancellable, so its button is the only way to close it and reset the reels.
        dialog.setCancelable(false);

        TextView coins = (TextView) dialog.findViewById(R.id.rewardCoins);
        TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
        TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);
        TextView txt3 = (TextView) dialog.findViewById(R.id.txt3);
        ImageButton btn = (ImageButton) dialog.findViewById(R.id.btnSubmit);
        ImageView rewardImage = (ImageView) dialog.findViewById(R.id.bgReward);
        ImageView bgImage = (ImageView) dialog.findViewById(R.id.bg);

        coins.setText(String.valueOf(prize));
        txt3.setTextColor(ContextCompat.getColor(this, R.color.white));
        txt1.setTextColor(ContextCompat.getColor(this, R.color.white));
        txt2.setTextColor(ContextCompat.getColor(this, R.color.white));
        coins.setTextColor(ContextCompat.getColor(this, R.color.color_5));

        btn.setImageResource(R.drawable.btn_submit);
        rewardImage.setImageResource(R.drawable.bg_reward_alert);
        bgImage.setImageResource(R.drawable.bg_alert_blue);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the reels to the top and clears the stopped flags, so the next spin can
                // only finish after all three reels stop again. Scrolling stays disabled until the
                // next Go press.
                slot1View.scrollToPosition(0);
                slot2View.scrollToPosition(0);
                slot3View.scrollToPosition(0);
                slot1Stopped = false;
                slot2Stopped = false;
                slot3Stopped = false;
                slot1Layout.setScrollEnabled(false);
                slot2Layout.setScrollEnabled(false);
                slot3Layout.setScrollEnabled(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGo:
                // Spins only while an attempt remains. Otherwise the countdown text currently on
                // screen is passed to showNoAttemptsMessage.
                if (attemptStore.getSlotsAttempts() > 0) {
                    // Go stays unclickable until onSpinFinished, so a second spin can't start
                    // during the animation.
                    goButton.setClickable(false);

                    // Scrolling must be enabled before smoothScrollToPosition, because the layout
                    // manager reports that it can't scroll vertically while disabled.
                    slot1Layout.setScrollEnabled(true);
                    slot2Layout.setScrollEnabled(true);
                    slot3Layout.setScrollEnabled(true);
                    rollResults();
                    // Spin through several rows before stopping on the rolled symbol.
                    slot1View.smoothScrollToPosition(results[0]+24);
                    slot2View.smoothScrollToPosition(results[1]+24);
                    slot3View.smoothScrollToPosition(results[2]+24);
                }
                else
                    showNoAttemptsMessage(timerText.getText().toString());
                break;

            case R.id.back:
                finish();

                break;
        }
    }

    /**
     * Consumes down and up events on the reels by returning true, which keeps them from the
     * RecyclerView's own onTouchEvent. While a reel is spinning, each down or up re-issues the
     * same smooth scroll to results+24, keeping the reel aimed at its rolled row. Other actions,
     * such as moves, reach the break and return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.listSlot_1:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (slot1Layout.isScrollEnabled())
                            slot1View.smoothScrollToPosition(results[0]+24);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (slot1Layout.isScrollEnabled())
                            slot1View.smoothScrollToPosition(results[0]+24);
                        return true;
                }
                break;

            case R.id.listSlot_2:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (slot2Layout.isScrollEnabled())
                            slot2View.smoothScrollToPosition(results[1]+24);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (slot2Layout.isScrollEnabled())
                            slot2View.smoothScrollToPosition(results[1]+24);
                        return true;
                }
                break;

            case R.id.listSlot_3:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (slot3Layout.isScrollEnabled())
                            slot3View.smoothScrollToPosition(results[2]+24);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (slot3Layout.isScrollEnabled())
                            slot3View.smoothScrollToPosition(results[2]+24);
                        return true;
                }
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tick broadcasts update the timer label only while the receiver is registered, between
        // onResume and onPause.
        registerReceiver(timerReceiver, new IntentFilter(S_SlotsTimer.tickAction));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(timerReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has normally unregistered the receiver already. unregisterReceiver then throws
        // IllegalArgumentException, which this catch absorbs.
        try {
            unregisterReceiver(timerReceiver);
        } catch (Exception e) {}
    }

    @Override
    protected void onDestroy() {
        // Removes the listeners registered in onCreate, so that store changes no longer update
        // this activity's views.
        coinsPrefs.prefs.unregisterOnSharedPreferenceChangeListener(balanceListener);
        attemptStore.prefs.unregisterOnSharedPreferenceChangeListener(attemptsListener);
        super.onDestroy();
    }
}
