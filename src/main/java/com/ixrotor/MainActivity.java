/*
 * Runs the main screen: a page carousel that advances on its own, a chest that adds 10 to the
 * balance when clicked while the timer is not running, a countdown text, offer buttons, and
 * dialogs for balance, gifts, FAQ and rating. onCreate wires things in order: preference stores,
 * views, Realm-backed adapters, preference listeners, the tick receiver and the two CountDownTimer
 * loops. The balance and the main-timer status live in preferences and reach the views through
 * change listeners, while S_MainTimer tick broadcasts carry the remaining time. onDestroy undoes
 * each registration and closes Realm, so anything new registered in onCreate needs a matching
 * release there.
 */
package com.ixrotor;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrotor.adapter.BalanceAdapter;
import com.ixrotor.adapter.GiftsAdapter;
import com.ixrotor.ads.AdManager;
import com.ixrotor.carousel.CarouselPagerAdapter;
import com.ixrotor.carousel.ViewPagerCustomDuration;
import com.ixrotor.model.ItemRecord;
import com.ixrotor.model.SimpleRecord;
import com.ixrotor.prefs.AppSetup;
import com.ixrotor.prefs.BalanceStore;
import com.ixrotor.prefs.GameState;
import com.ixrotor.receivers.R_BounceMainIcon;
import com.ixrotor.receivers.R_RateUs;
import com.ixrotor.services.S_MainTimer;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import io.realm.Realm;

import java.util.Calendar;

public class MainActivity extends BasicActivity implements View.OnClickListener {
    private static final String logTag = MainActivity.class.getSimpleName();
    /**
     * Page index the carousel opens on, and how many pages on each side of the current one the
     * pager keeps built; onCreate reads both once.
     */
    public static int startPage = 11;
    public static int offscreenLimit = 3;
    public CarouselPagerAdapter carouselAdapter;
    public ViewPagerCustomDuration viewPager;
    /**
     * Replaced by startPageTimer each time the pager goes idle, so it holds the latest 10-second
     * countdown.
     */
    private CountDownTimer pageTimer;
    /**
     * Null until the bounce flag is first found set, which is why onDestroy checks it before
     * cancelling.
     */
    private CountDownTimer bounceTimer;
    private Realm realm;
    private AdManager adManager;
    private BalanceStore balanStore;
    /**
     * Listener fields: SharedPreferences holds registered listeners only weakly, so keeping them
     * here keeps them alive, and onDestroy needs these same objects to unregister them.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener balanStoreListener;
    private GameState gameState;
    private SharedPreferences.OnSharedPreferenceChangeListener gameStateListener;
    private AppSetup launchStore;
    private TextView timerText, balanceText;
    private HorizontalScrollView scrollView;
    private BalanceAdapter balanAdapter;
    private GiftsAdapter giftAdapter;
    private ImageView chestOpen, chestClosed;
    private RelativeLayout chestLayout;

    /**
     * Ticks from S_MainTimer arrive here only while this receiver is registered, which happens in
     * onCreate before the timer service is started, until onDestroy.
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
        setContentView(R.layout.activity_main);
        balanStore = new BalanceStore(this);
        gameState = new GameState(this);
        launchStore = new AppSetup(this);


        adManager = new AdManager(this);

        // While the app is not rated, the rating dialog appears on every even launch count (0, 2,
        // 4, ...). Both rating outcomes mark the app as rated, so after one rating it stops
        // appearing, until R_RateUs clears the mark a week after a low rating.
        if (!launchStore.getRateAlertStatus()) {
            if (launchStore.getLaunchCounter() % 2 == 0) showRateUsDialog();
        }
        Log.e(logTag, "amount launches: " + launchStore.getLaunchCounter() + "\nstatus: " + launchStore.getRateAlertStatus());

        viewPager = (ViewPagerCustomDuration) findViewById(R.id.myviewpager);
        timerText = (TextView) findViewById(R.id.timer_main);
        balanceText = (TextView) findViewById(R.id.txtBalance);
        chestOpen = (ImageView) findViewById(R.id.sunduk_open);
        chestClosed = (ImageView) findViewById(R.id.sunduk_close);
        chestLayout = (RelativeLayout) findViewById(R.id.sundukREL);
        // Clicks on the chest area are handled in onClick, next to the buttons wired in
        // bindClickListeners.
        chestLayout.setOnClickListener(this);
        bindClickListeners();
        // adapters for the balance and gift lists
        realm = Realm.getDefaultInstance();
        balanAdapter = new BalanceAdapter(realm.where(ItemRecord.class).findAll());
        giftAdapter = new GiftsAdapter(realm.where(SimpleRecord.class).findAll());
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
        // This direct call runs before the first layout, while the scroll view's width is still 0,
        // so it scrolls to x = 0; a later framework call after layout uses the measured width.
        onWindowFocusChanged(true);

        balanStoreListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Fires for any key in these preferences; only the balance key updates the text,
                // and it rereads the stored value instead of using the passed preferences.
                if (key.equals(balanStore.balanceKey)) {
                    String balance = String.valueOf(balanStore.getBalance());
                    balanceText.setText(balance);
                }
            }
        };

        balanStore.prefs.registerOnSharedPreferenceChangeListener(balanStoreListener);

        // Flipping mainTimerStatusKey anywhere, for example from the timer service, swaps the chest
        // between closed and open.
        gameStateListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals(gameState.mainTimerStatusKey)) {
                    showChest(gameState.isMainTimerRunning());
                }
            }
        };
        gameState.prefs.registerOnSharedPreferenceChangeListener(gameStateListener);


        // Only broadcasts with the S_MainTimer.tickAction action arrive; updateTimer turns their
        // extra into mm:ss.
        registerReceiver(timerReceiver, new IntentFilter(S_MainTimer.tickAction));
        // On a relaunch with the timer already marked running, the closed chest is shown and the
        // service started; startTimerService skips the start if it is already running.
        if (gameState.isMainTimerRunning()) {
            showChest(true);
            startTimerService();
        } else {
            showChest(false);
        }

        startBounceAnimation();


        // Initial value; later changes arrive through balanStoreListener.
        String balance = String.valueOf(balanStore.getBalance());
        balanceText.setText(balance);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Integer division: on a 1080 px wide screen 1080 / 4 = 270, times 2 = 540, so adjacent
        // pages overlap by 540 px.
        int pagerMargin = (width / 4) * 2;
        viewPager.setPageMargin(-pagerMargin);

        carouselAdapter = new CarouselPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(carouselAdapter);

        carouselAdapter.notifyDataSetChanged();

        // The adapter receives page changes through this list, separately from the single listener
        // set below; ViewPager calls both.
        viewPager.addOnPageChangeListener(carouselAdapter);
        viewPager.setCurrentItem(startPage);
        viewPager.setOffscreenPageLimit(offscreenLimit);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag cancels the pending advance; pageTimer is already set because
                // startPageTimer runs at the end of onCreate, before any drag is possible.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageTimer.cancel();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Idle follows both a user drag and the settle after the timer's own page
                    // move, so the countdown restarts at 10 s either way and the carousel keeps
                    // advancing.
                    startPageTimer();
                }
            }
        });
        startPageTimer();
    }



    // recalculate the scroll position of the horizontal scroll view
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A third of the view's own width: a 900 px wide scroll view is scrolled to x = 300.
        int width = scrollView.getWidth() / 3;
        scrollView.scrollTo(width, 0);
    }

    /**
     * Each control listed is handled by this activity's onClick, which dispatches on view id.
     */
    private void bindClickListeners() {
        findViewById(R.id.faq).setOnClickListener(this);
        findViewById(R.id.balance).setOnClickListener(this);
        findViewById(R.id.btnFriends).setOnClickListener(this);
        findViewById(R.id.btnAppwall).setOnClickListener(this);
        findViewById(R.id.btnSPecial).setOnClickListener(this);
        findViewById(R.id.btnNewGame).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnRateUs).setOnClickListener(this);
        findViewById(R.id.btnRedeem).setOnClickListener(this);
        findViewById(R.id.btnLotto).setOnClickListener(this);
        findViewById(R.id.btnSpinner).setOnClickListener(this);
        findViewById(R.id.btnSlots).setOnClickListener(this);
    }

    /**
     * Refresh timer according to data provided by intent
     *
     * @param intent tick broadcast from the timer service
     */
    private void updateTimer(Intent intent) {
        // Without extras the text keeps its last value; with extras but no tickExtraKey the time
        // reads as 0 and shows 00:00.
        if (intent.getExtras() != null) {
            long mills = intent.getLongExtra(S_MainTimer.tickExtraKey, 0);
            // The % 60 on minutes drops whole hours: 125000 ms gives 2 min 5 s, shown as 02:05,
            // and 3725000 ms also shows 02:05.
            long seconds = mills / 1000 % 60;
            long minutes = mills / (1000 * 60) % 60;
            String timeString = String.format("%02d:%02d", minutes, seconds);
            timerText.setText(timeString);
        }
    }

    private void startTimerService() {
        // isServiceRunning comes from BasicActivity; the check means calls from onCreate and from
        // the chest click start the service at most once while it runs.
        if (!isServiceRunning(S_MainTimer.class)) {
            Intent timerServiceIntent = new Intent(this, S_MainTimer.class);
            startService(timerServiceIntent);
        } else {
            Log.e(logTag, "Service work!");
        }
    }

    /**
     * Change the view of the sunduk (closed/opened)
     *
     * @param closed true to show the closed chest with the timer
     */
    private void showChest(boolean closed) {
        // Both branches play the same 1000 ms FlipInX on the chest being shown and toggle the
        // countdown text and its label together, so these appear only with the closed chest.
        if (closed) {
            YoYo.with(Techniques.FlipInX)
                    .duration(1000)
                    .playOn(chestClosed);
            timerText.setVisibility(View.VISIBLE);
            chestClosed.setVisibility(View.VISIBLE);
            chestOpen.setVisibility(View.GONE);
            findViewById(R.id.txtTimer).setVisibility(View.VISIBLE);
        } else {
            YoYo.with(Techniques.FlipInX)
                    .duration(1000)
                    .playOn(chestOpen);
            timerText.setVisibility(View.GONE);
            chestOpen.setVisibility(View.VISIBLE);
            chestClosed.setVisibility(View.GONE);
            findViewById(R.id.txtTimer).setVisibility(View.GONE);
        }
    }

    /**
     * we decide when to reschedule the animation
     * according to launch status
     */
    private void scheduleBounceAlarm() {
        // The flag is cleared at once, so only the first offer click after it is set schedules an
        // alarm, and the bounce loop ends at its next cycle.
        if (launchStore.isBounceMainIcon()) {
            launchStore.setBounceMainIcon(false);
            Calendar cal = Calendar.getInstance();
            Intent serviceIntent = new Intent(this, R_BounceMainIcon.class);
            // Request code 0 and no flags: a later call with the same intent gets the same
            // PendingIntent, and AlarmManager.set replaces any alarm already pending for it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this, 0, serviceIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // 3600 * 24 * 1000 = 86,400,000 ms, one day, which still fits in int arithmetic; RTC
            // does not wake a sleeping device, so delivery can come later.
            alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis() + (3600 * 24 * 1000), pendingIntent);
        }
    }

    /**
     * while bouncing is enabled, bounces the offer buttons every 4 seconds
     */

    private void startBounceAnimation() {
        // Each cycle waits 4000 ms, bounces the four offer buttons and calls itself again. The
        // flag is checked every cycle, so clearing it ends the loop, and so does onDestroy.
        if (launchStore.isBounceMainIcon()) {
            // 3500 + 500 gives the 4000 ms wait; the 1000 ms tick interval has no effect because
            // onTick is empty.
            bounceTimer = new CountDownTimer(3500 + 500, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // The four ids are the offer buttons whose clicks clear the bounce flag
                    // through scheduleBounceAlarm.
                    YoYo.with(Techniques.Bounce)
                            .duration(1000)
                            .playOn(findViewById(R.id.btnFriends));

                    YoYo.with(Techniques.Bounce)
                            .duration(1000)
                            .playOn(findViewById(R.id.btnAppwall));

                    YoYo.with(Techniques.Bounce)
                            .duration(1000)
                            .playOn(findViewById(R.id.btnSPecial));

                    YoYo.with(Techniques.Bounce)
                            .duration(1000)
                            .playOn(findViewById(R.id.btnNewGame));
                    // Each restart builds a new CountDownTimer and stores it in bounceTimer, so
                    // the field holds the one pending cycle that onDestroy must cancel.
                    startBounceAnimation();
                }
            };
            bounceTimer.start();
        }
    }

    private void showBalanceDialog() {
        // A new dialog is built on each balance click; the balance shown is read once when it
        // opens and is not refreshed by balanStoreListener.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_balance);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        // The current window attributes are copied and only the width is widened, so the dialog
        // spans the screen while the rest keeps its values.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);

        // balance component
        TextView balanceTxt = (TextView) dialog.findViewById(R.id.balance);
        TextView balanceBtn = (TextView) dialog.findViewById(R.id.btnBalance);
        TextView giftBtn = (TextView) dialog.findViewById(R.id.btnMyGift);
        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.back);
        final ListView balanceList = (ListView) dialog.findViewById(R.id.list);
        final LinearLayout titleGift = (LinearLayout) dialog.findViewById(R.id.titleGift);
        final LinearLayout titleBalance = (LinearLayout) dialog.findViewById(R.id.titleBalance);
        // Both tabs share one ListView and swap its adapter; the dialog opens on the balance tab
        // each time.
        balanceList.setAdapter(balanAdapter);
        highlightTab(true, giftBtn, balanceBtn);
        balanceTxt.setText("" + balanStore.getBalance());

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        balanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing one title and hiding the other keeps the header in step with the adapter
                // being set.
                titleGift.setVisibility(View.GONE);
                titleBalance.setVisibility(View.VISIBLE);
                balanceList.setAdapter(balanAdapter);
                highlightTab(true, giftBtn, balanceBtn);
            }
        });

        giftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleGift.setVisibility(View.VISIBLE);
                titleBalance.setVisibility(View.GONE);
                balanceList.setAdapter(giftAdapter);
                highlightTab(false, giftBtn, balanceBtn);
            }
        });

        dialog.show();
    }

    private void showFaqDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_faq);

        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.btnPlay);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showRateUsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_rate_us);

        ImageButton rateNowBtn = (ImageButton) dialog.findViewById(R.id.btnRateNow);
        ImageButton rateLater = (ImageButton) dialog.findViewById(R.id.btnLater);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating);
        rateNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values above 3, such as 3.5 or 4, take the good branch; 3 and below show the
                // apology and schedule the R_RateUs alarm a week ahead.
                float rating = ratingBar.getRating();
                Log.e(logTag, "rating: " + rating);
                if (rating > 3) {
                    launchStore.setRateAlertStatus(true);
                    rateApp();
                    dialog.dismiss();
                } else {
                    showBadRatingDialog();
                    scheduleRateReminder();
                    launchStore.setRateAlertStatus(true);
                    dialog.dismiss();
                }
            }
        });
        rateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later only dismisses, leaving the rated mark unset, so the dialog appears again
                // on a later even launch count.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showBadRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We're sorry that you had bad experience").setTitle("Sorry")
                .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void scheduleRateReminder() {
        Calendar cal = Calendar.getInstance();
        Intent serviceIntent = new Intent(this, R_RateUs.class);
        // Request code 123 keeps this PendingIntent apart from the bounce alarm's code 0; another
        // low rating replaces any reminder still pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 123, serviceIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 3600 * 24 * 1000 * 7 = 604,800,000 ms, seven days, still below Integer.MAX_VALUE in int
        // arithmetic.
        alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis() + (3600 * 24 * 1000 * 7), pendingIntent);
    }

    private void highlightTab(boolean selector, TextView gift, TextView balance) {
        // selector == true -> balance selected
        if (selector) {
            // The selected tab gets bg_balance_item and color_9, the other gets bg_1 and color_1;
            // the two branches mirror each other.
            balance.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_balance_item));
            gift.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_1));
            balance.setTextColor(ContextCompat.getColor(this, R.color.color_9));
            gift.setTextColor(ContextCompat.getColor(this, R.color.color_1));
        } else {
            balance.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_1));
            gift.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_balance_item));
            balance.setTextColor(ContextCompat.getColor(this, R.color.color_1));
            gift.setTextColor(ContextCompat.getColor(this, R.color.color_9));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only when the timer is not marked running does a click start the service and add 10 to
        // the balance; clicks while it runs do nothing.
        if (id == R.id.sundukREL) {
            if (!gameState.isMainTimerRunning()) {
                startTimerService();
                balanStore.add(10);
            }
        } else if (id == R.id.faq) {
            showFaqDialog();
        } else if (id == R.id.balance) {
            showBalanceDialog();
        } else if (id == R.id.btnFriends) {
            // The four offer buttons share one action: show the offers and, on the first click
            // while the bounce flag is set, schedule the R_BounceMainIcon alarm.
            adManager.showOffers();
            scheduleBounceAlarm();
        } else if (id == R.id.btnAppwall) {
            adManager.showOffers();
            scheduleBounceAlarm();
        } else if (id == R.id.btnSPecial) {
            adManager.showOffers();
            scheduleBounceAlarm();
        } else if (id == R.id.btnNewGame) {
            adManager.showOffers();
            scheduleBounceAlarm();
        } else if (id == R.id.btnShare) {
            shareApp();
        } else if (id == R.id.btnRateUs) {
            rateApp();
        } else if (id == R.id.btnRedeem) {
            startActivity(new Intent(this, RedeemActivity.class));
        } else if (id == R.id.btnLotto) {
            startActivity(new Intent(this, LottoActivity.class));
        } else if (id == R.id.btnSpinner) {
            startActivity(new Intent(this, SpinActivity.class));
        } else if (id == R.id.btnSlots) {
            startActivity(new Intent(this, SlotsActivity.class));
        }
    }

    private void startPageTimer() {
        // 10000 ms countdown with an unused 1000 ms tick; onFinish moves the carousel one page
        // forward.
        pageTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                pageTimer.cancel();
            }
        };
        pageTimer.start();
    }

    @Override
    protected void onDestroy() {
        // The first-launch flag is set false each time this screen is destroyed.
        launchStore.setFirstTimeLaunch(false);
        // Registrations are released before Realm is closed; the bounce timer is cancelled so its
        // onFinish cannot run after destruction, and once Realm closes, the adapters' results can
        // no longer be read.
        unregisterReceiver(timerReceiver);
        if (bounceTimer != null) bounceTimer.cancel();
        balanStore.prefs.unregisterOnSharedPreferenceChangeListener(balanStoreListener);
        gameState.prefs.unregisterOnSharedPreferenceChangeListener(gameStateListener);
        realm.close();
        super.onDestroy();
    }
}
