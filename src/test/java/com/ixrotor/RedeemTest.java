/*
 * Drives RedeemActivity's grid of gift cards: each test sets the coin balance through
 * BalanceStore, taps a card's Get button on a view built by the grid's adapter, then checks the
 * dialog that the tap opened and the balance left afterward. openRedeem runs before every test, so
 * each one starts from a new activity with a BalanceStore bound to it.
 */
package com.ixrotor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ixrotor.model.SimpleRecord;
import com.ixrotor.prefs.BalanceStore;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    private RedeemActivity redeem;
    private BalanceStore balance;

    @Before
    public void openRedeem() {
        redeem = Robolectric.setupActivity(RedeemActivity.class);
        balance = new BalanceStore(redeem);
    }

    @Test
    public void firstCardIsSoldOutWhateverTheBalance() {
        // 1000 coins is well above the 200 that redeems a card in the next test, so the refusal
        // can only come from the card itself.
        balance.setBalance(1000);
        tapGet(0);
        assertEquals("This item is sold out.", message());
        assertEquals(1000, balance.getBalance());
    }

    @Test
    public void twoHundredCoinsAndAnAddressRedeemAGift() {
        balance.setBalance(250);
        assertEquals("250", HomeTest.text(redeem, R.id.balance));
        // the Amazon card through a cell scrolled off the sold-out card and reused
        GridView grid = (GridView) redeem.findViewById(R.id.gridView);
        // Passing position 0's view as convertView makes the adapter rebind a recycled cell. If
        // the cell kept the sold-out state, the click would show the sold-out message instead of
        // the email dialog, and inputEmail would not be found.
        View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        cell.findViewById(R.id.btnGet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = (EditText) dialog.findViewById(R.id.inputEmail);

        // Without "@" the input is cleared and nothing is paid.
        email.setText("player.example.com");
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("", email.getText().toString());
        assertEquals(250, balance.getBalance());
        assertTrue(dialog.isShowing());

        // Spaces around a valid address don't block the redeem: 250 − 200 leaves 50, and the
        // dialog closes.
        email.setText(" player@example.com ");
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(50, balance.getBalance());
        assertEquals("50", HomeTest.text(redeem, R.id.balance));
        assertFalse(dialog.isShowing());
        SimpleRecord record = null;
        // The loop leaves record at the last stored SimpleRecord, which is the one this redeem
        // just saved.
        for (SimpleRecord each : Realm.getDefaultInstance().where(SimpleRecord.class).findAll()) {
            record = each;
        }
        assertEquals("Amazon Gift Card 100$", record.getSubtitle());
    }

    @Test
    public void underTwoHundredCoinsSendsThePlayerToEarnMore() {
        // 199 is one coin short of the 200 that redeems in the test above.
        balance.setBalance(199);
        tapGet(2);
        assertEquals("You don’t have enough coins.", message());

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog delivers button clicks through a message on the main looper, so the activity
        // only finishes once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(redeem.isFinishing());
        assertEquals(199, balance.getBalance());
    }

    private void tapGet(int card) {
        GridView grid = (GridView) redeem.findViewById(R.id.gridView);
        // With no convertView, the cell is bound fresh for the card, and its click listener works
        // without the view being attached to the grid.
        View cell = grid.getAdapter().getView(card, null, grid);
        cell.findViewById(R.id.btnGet).performClick();
    }

    private static String message() {
        return HomeTest.text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }
}
