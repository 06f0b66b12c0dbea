/*
 * Runs a 30-cell number grid where the user taps up to five numbers from 1 to 30, and draws five
 * distinct random numbers into picks once, at construction. Taps are stored in the public selected
 * array in tap order, and getView recolours any cell whose number is already there. The
 * numberText, bgImage and root fields are overwritten on each bind, so they refer to the cell
 * bound last.
 */
package com.ixrotor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrotor.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Random;

public class NumberGridAdapter extends BaseAdapter {

    private static final String TAG = NumberGridAdapter.class.getSimpleName();
    private Context context;
    private int[] numbers;
    /**
     * Unfilled slots stay 0, which matches no grid number, so isSelected only finds real taps.
     */
    public int[] selected = new int[5];
    public int[] picks = new int[selected.length];
    /**
     * Counts the filled slots of selected; selected[selectedCount-1] holds the latest tap.
     */
    private int selectedCount;
    private TextView numberText;
    private ImageView bgImage;
    private RelativeLayout root;

    public NumberGridAdapter(Context context) {
        this.context = context;
        numbers = new int[30];
        // Position p shows the number p+1, so cell 0 holds 1 and cell 29 holds 30.
        for (int i = 1; i <= 30; i ++) {numbers[i-1] = i;}

        pickDistinctNumbers();

    }

    @Override
    public int getCount() {
        return 30;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        if (view == null) {
            gridView = inflater.inflate(R.layout.item_lotto_grid, null);
        } else {
            gridView = view;
        }
        // A recycled view gets this position's text, look and click listener too.
        numberText = (TextView) gridView.findViewById(R.id.number);
        bgImage = (ImageView) gridView.findViewById(R.id.bgItem);
        root = (RelativeLayout) gridView.findViewById(R.id.root);

        numberText.setText(numbers[i] + "");
        // Colour and background are set in both states so a recycled cell never keeps another
        // number's chosen look.
        boolean chosen = isSelected(i + 1);
        numberText.setTextColor(ContextCompat.getColor(context, chosen ? R.color.color_2 : R.color.black));
        bgImage.setImageResource(chosen ? R.drawable.bg_lotto_item_2 : R.drawable.bg_lotto_item);

        final View itemView = gridView;
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only while fewer than five are chosen and the number isn't chosen
                // yet; a third new tap on position 9 makes selectedCount 3 and stores 10 in
                // selected[2], while repeats or a sixth tap do nothing.
                if (selectedCount < 5) {

                    if (!isSelected(i + 1)) {
                        selectedCount++;
                        selected[selectedCount-1] = i + 1;

                        // The views are looked up again from this cell so the animation and
                        // colours land on the tapped cell, not the last one bound.
                        numberText = (TextView) itemView.findViewById(R.id.number);
                        bgImage = (ImageView) itemView.findViewById(R.id.bgItem);

                        YoYo.with(Techniques.RotateIn).duration(500).playOn(bgImage);

                        numberText.setTextColor(ContextCompat.getColor(context, R.color.color_2));
                        bgImage.setImageResource(R.drawable.bg_lotto_item_2);
                    }
                }
            }
        });

        return gridView;
    }

    private boolean isSelected(int number) {
        for (int j = 0; j <= selected.length-1; j++) {
            if (selected[j] == number) {return true;}
        }
        return false;
    }

    //pick distinct numbers for picks array
    private void pickDistinctNumbers() {
        Random rand = new Random();
        boolean distinct;

        // Each draw is in 1..30; from the second pick on, a draw equal to an earlier pick is
        // replaced and the scan restarts, so with picks 7 and 12 a draw of 7 redrawn to 19 passes
        // and picks[2] becomes 19.
        for (int i = 0; i <= picks.length-1; i++) {
            int tmp = rand.nextInt(30)+1;
            if ( i != 0) {
                do {
                    distinct = true;
                    int j = 0;
                    while (j < i) {
                        if (picks[j] == tmp) {
                            distinct = false;
                            tmp = rand.nextInt(30)+1;
                            break;
                        }
                        j++;
                    }
                } while (!distinct);
                picks[i] = tmp;
            } else {
                picks[i] = tmp;
            }
        }
    }
}
