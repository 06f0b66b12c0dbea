/*
 * Shows the redeem screen: a grid of six gift cards and the current balance, which stays current
 * through a preference listener. onCreate registers the listener, writes the initial balance,
 * builds the card list and passes it to GiftAdapter for the grid. onDestroy unregisters the same
 * listener, and the back control finishes the activity.
 */
package com.ixrotor;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrotor.adapter.GiftAdapter;
import com.ixrotor.prefs.BalanceStore;

import java.util.ArrayList;

public class RedeemActivity extends BasicActivity implements View.OnClickListener{

    private GridView giftGrid;
    private ArrayList<LabeledBitmap> giftCards;
    private BalanceStore balanceStore;
    /**
     * Kept in a field because SharedPreferences holds listeners weakly, and onDestroy must pass
     * this same object to unregister it.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener balanceListener;
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        findViewById(R.id.back).setOnClickListener(this);
        balanceText = (TextView)findViewById(R.id.balance);
        balanceStore = new BalanceStore(this);

        balanceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only the balance key updates the text, rereading the stored value on each
                // change.
                if (key.equals(balanceStore.balanceKey)) {
                    String balance = String.valueOf(balanceStore.getBalance());
                    balanceText.setText(balance);
                }
            }
        };

        balanceStore.prefs.registerOnSharedPreferenceChangeListener(balanceListener);
        // Written once here, because the listener reports only later changes.
        balanceText.setText("" + balanceStore.getBalance());
        // Must run before GiftAdapter is built, since giftCards is null until then.
        loadGiftCards();
        giftGrid = (GridView)findViewById(R.id.gridView);
        GiftAdapter adapter = new GiftAdapter(this,giftCards);
        giftGrid.setAdapter(adapter);
    }

    /** load gift cards */

    private void loadGiftCards(){
        // A new list on each call; each card pairs a label with a Bitmap decoded from a drawable
        // resource, in the order the grid receives them.
        giftCards = new ArrayList<LabeledBitmap>();

        giftCards.add(new LabeledBitmap(
                "Beats By Dr.Dre",
                BitmapFactory.decodeResource(
                        getResources(), R.drawable.beats_card)));
        giftCards.add(new LabeledBitmap(
                "Amazon Gift Card",
                BitmapFactory.decodeResource(
                        getResources(), R.drawable.amazon_card)));
        giftCards.add(new LabeledBitmap(
                "Google Play Gift Card",
                BitmapFactory.decodeResource(
                        getResources(), R.drawable.play_card)));
        giftCards.add(new LabeledBitmap(
                "Apple Gift Card",
                BitmapFactory.decodeResource(
                        getResources(), R.drawable.apple_card)));
        giftCards.add(new LabeledBitmap(
                "Netflix Gift Card",
                BitmapFactory.decodeResource(
                        getResources(), R.drawable.netflix_card)));
        giftCards.add(new LabeledBitmap(
                "Ebay Gift Card",
                BitmapFactory.decodeResource(
                        getResources(), R.drawable.ebay_card)));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // back is the only view wired to this listener.
        if ( id == R.id.back ) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, the preferences would keep notifying a listener whose TextView belongs to
        // a finished activity.
        balanceStore.prefs.unregisterOnSharedPreferenceChangeListener(balanceListener);
        super.onDestroy();
    }
}
