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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.ixrotor.model.ItemRecord;
import com.ixrotor.model.RecordWriter;
import com.ixrotor.prefs.AttemptStore;
import com.ixrotor.prefs.BalanceStore;
import com.ixrotor.prefs.GameState;
import com.ixrotor.services.S_SpinnerTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class SpinActivity extends BasicActivity implements View.OnClickListener {

    private static final String logTag = SpinActivity.class.getSimpleName();

    private GameState gameState;

    private BalanceStore coinBalance;
    private SharedPreferences.OnSharedPreferenceChangeListener balanceListener;

    private AttemptStore attemptStore;
    private SharedPreferences.OnSharedPreferenceChangeListener attemptsListener;

    private ImageView spinnerImage;
    private RoundCornerProgressBar progressBar;
    private Button goButton;

    private TextView timerText;
    private TextView balanceText;
    private TextView attemptsText;
    private TextView hintText;
    private SpinSlot prize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);

        spinnerImage = (ImageView) findViewById(R.id.spinner);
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
                if (key.equals(BalanceStore.balanceKey)) {
                    String balance = String.valueOf(coinBalance.getBalance());
                    balanceText.setText(balance);
                }
            }
        };

        coinBalance.prefs.registerOnSharedPreferenceChangeListener(balanceListener);

        attemptsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key.equals(AttemptStore.spinnerKey))  {
                    refreshButtons();
                    if (attemptStore.getSpinnerAttempts() < 5) {
                        if (!isServiceRunning(S_SpinnerTimer.class)) {
                            startTimerService();
                        }
                    }
                }
            }
        };

        attemptStore.prefs.registerOnSharedPreferenceChangeListener(attemptsListener);
        registerReceiver(timerReceiver, new IntentFilter(S_SpinnerTimer.tickAction));
        if (gameState.isSpinnerTimerRunning()) {
            startTimerService();
        }
        refreshButtons();
        balanceText.setText(""+coinBalance.getBalance());
    }

    private void refreshButtons(){
        if (attemptStore.getSpinnerAttempts() >= 1) {
            goButton.setTextColor(ContextCompat.getColor(this, R.color.black));
            goButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_spin_btn_active));
        } else {
            goButton.setTextColor(ContextCompat.getColor(this, R.color.color_7));
            goButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_spin_btn_neactive));
        }
        attemptsText.setText(attemptStore.getSpinnerAttempts()+"/5");

        if (attemptStore.getSpinnerAttempts() == 5) {
            timerText.setText("FULL");
            hintText.setVisibility(View.GONE);
        } else {
            timerText.setText("5:00:00");
            hintText.setVisibility(View.VISIBLE);
        }

        progressBar.setProgress(attemptStore.getSpinnerAttempts()*20);
    }

    private void startSpin(){
        pickPrize();

        if (prize == null) {
            Log.e(logTag, "spinItemRotate: null");
            return;
        }

        RotateAnimation spinAnimation = SpinSlot.createSpinAnimation();
        final RotateAnimation slotAnimation = prize.buildAnimation();

        spinAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                spinnerImage.setAnimation(slotAnimation);
                slotAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        attemptStore.setSpinnerAttempts(attemptStore.getSpinnerAttempts()-1);
                        coinBalance.add(prize.getPoints());
                        goButton.setClickable(true);

                        if (prize.getPoints() != 0) {
                            onSpinFinished(prize.getPoints(), "SPINNER_STYLE");
                            RecordWriter recordWriter = new RecordWriter();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM");
                            Date date = new Date();
                            ItemRecord item = new ItemRecord();
                            item.setTitle("Spinner");
                            item.setSubtitle(dateFormat.format(date));
                            item.setCount(prize.getPoints());
                            item.setLevel(coinBalance.getBalance());

                            recordWriter.save(item);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        spinnerImage.startAnimation(spinAnimation);
        goButton.setClickable(false);
    }

    private void pickPrize(){
        SpinSlot slot_100 = new SpinSlot(100, 0);
        SpinSlot slot_50  = new SpinSlot(50, 60);
        SpinSlot slot_30  = new SpinSlot(30, 120);
        SpinSlot slot_20  = new SpinSlot(20, 180);
        SpinSlot slot_10  = new SpinSlot(10, 240);
        SpinSlot slot_0 = new SpinSlot(0, 300);

        Random rand = new Random();
        int roll = rand.nextInt(100) + 1;
        if(roll <= 60){
            prize = slot_0;
        } else if(roll > 60 && roll <= 75){
            prize = slot_10;
        } else if(roll > 75 && roll <= 85){
            prize = slot_20;
        } else if(roll > 85 && roll <= 90){
            prize = slot_30;
        } else if(roll > 90 && roll <= 96){
            prize = slot_50;
        } else if(roll > 96 && roll <= 100){
            prize = slot_100;
        }

    }

    private void startTimerService(){
    	if (!isServiceRunning(S_SpinnerTimer.class)) {
            startService(new Intent(this, S_SpinnerTimer.class));
        } else {
            Log.e(logTag, "Service WORK!");
        }
    }

    private void updateTimer(Intent receivedIntent) {
        if (receivedIntent.getExtras() != null) {
            long milisUntilEnd = receivedIntent.getLongExtra(S_SpinnerTimer.tickExtraKey, 0);
            long seconds = (milisUntilEnd / 1000) % 60;
            long minutes = ((milisUntilEnd / (1000*60)) % 60);
            long hours = ((milisUntilEnd / (1000*60*60)) % 60);

            String timeText = String.format("%2d:%02d:%02d", hours, minutes, seconds);
            timerText.setText(timeText);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnGo:
                if (attemptStore.getSpinnerAttempts() < 1) {
                    showNoAttemptsMessage(timerText.getText().toString());

                } else {
                    startSpin();
                }
                break;

            case R.id.back:
                this.finish();
                break;

        }
    }

    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTimer(intent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(timerReceiver, new IntentFilter(S_SpinnerTimer.tickAction));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(timerReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(timerReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        coinBalance.prefs.unregisterOnSharedPreferenceChangeListener(balanceListener);
        attemptStore.prefs.unregisterOnSharedPreferenceChangeListener(attemptsListener);
        super.onDestroy();
    }
}
