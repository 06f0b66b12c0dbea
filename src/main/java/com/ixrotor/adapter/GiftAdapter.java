/*
 * Shows a grid of gift images, each with a button that tries to redeem that gift for 200 coins
 * from a BalanceStore wallet. A button click takes one of three paths: position 0 always reports
 * sold out, a balance of at least 200 opens an email dialog, and any lower balance offers to
 * finish the hosting Activity. Confirming the dialog with text containing '@' deducts 200, builds
 * a SimpleRecord dated dd/MM with the gift label, and saves it through RecordWriter. The getButton
 * and cardImage fields are overwritten on every bind, so they point at the last bound cell.
 */
package com.ixrotor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrotor.LabeledBitmap;
import com.ixrotor.R;
import com.ixrotor.model.RecordWriter;
import com.ixrotor.model.SimpleRecord;
import com.ixrotor.prefs.BalanceStore;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GiftAdapter extends BaseAdapter {

    private static final String TAG = GiftAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<LabeledBitmap> gifts;
    private ImageButton getButton;
    private ImageView cardImage;
    /**
     * Created in the constructor from the same Context, then read and written by the click
     * handlers.
     */
    private BalanceStore wallet;

    public GiftAdapter(Context context, ArrayList<LabeledBitmap> gifts) {
        this.context = context;
        this.gifts = gifts;
        wallet = new BalanceStore(context);


    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        // A recycled cell is reused as is; otherwise a new one is inflated without a parent.
        if (view == null) {
            gridView = inflater.inflate(R.layout.item_gift, null);
        } else {
            gridView = view;
        }
        // A recycled view gets this position's image and button listener too.
        getButton = (ImageButton) gridView.findViewById(R.id.btnGet);
        cardImage = (ImageView) gridView.findViewById(R.id.imgCard);
        cardImage.setImageBitmap(gifts.get(i).getIcon());

        // The listener captures this bind's position i, so rebinding a recycled cell replaces it
        // with the new position.
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The balance is read at click time, not bind time; with 199 coins the not-enough
                // dialog appears, with 200 the redeem dialog.
                if (i == 0) {
                    showSoldOut();
                } else if (wallet.getBalance() >= 200 ) {
                    redeem(i);
                } else {
                    showNotEnoughCoins();
                }
            }
        });

        return gridView;
    }

    private void redeem(final int i) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_redeem);

        final EditText emailInput = (EditText) dialog.findViewById(R.id.inputEmail);
        ImageButton confirmBtn = (ImageButton) dialog.findViewById(R.id.btnConfirm);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        final RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.rel1);
        // The title always shows the label followed by " 100$", whatever the gift.
        title.setText(gifts.get(i).getLabel() + " 100$");

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The address counts as valid only if its trimmed text contains '@'; otherwise the
                // form shakes for 700 ms, the field is cleared and the dialog stays open.
                if (!emailInput.getText().toString().trim().contains("@")) {
                    YoYo.with(Techniques.Shake).duration(700).playOn(layout);
                    emailInput.setText("");
                } else {

                    // deduct the gift's cost
                    wallet.setBalance(wallet.getBalance() - 200 );

                    // record the redeemed gift
                    String tmpDate = new SimpleDateFormat(
                            "dd/MM").format(new Date());

                    // After the balance drops by 200 (for example 350 to 150), the redemption is
                    // recorded with today's day and month as title and the same label text as the
                    // dialog title as subtitle.
                    SimpleRecord record = new SimpleRecord();
                    record.setTitle(tmpDate);
                    record.setSubtitle(gifts.get(i).getLabel() + " 100$");

                    new RecordWriter().save(record);

                    // The dialog closes only on this successful path.
                    dialog.dismiss();

                }
            }
        });

        dialog.show();

    }

    private void showSoldOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("This item is sold out.");
        builder.setTitle("Sorry");
        // Not cancelable, so only its button closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("Choose another one", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void showNotEnoughCoins() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("You don’t have enough coins.");
        builder.setTitle("Sorry");
        builder.setCancelable(false);
        builder.setPositiveButton("Choose another one", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        // "Earn more Coins" casts the Context to Activity and finishes it, which throws unless the
        // adapter was built with an Activity.
        builder.setNegativeButton("Earn more Coins", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ((Activity)context).finish();
                dialog.cancel();
            }
        });
        builder.create().show();
    }

}
