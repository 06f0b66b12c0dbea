/*
 * Builds one page of an image carousel. The page index and scale passed through newInstance's
 * argument bundle choose the image, its starting scale and which activity a tap opens. onCreate
 * measures the display first, so onCreateView can size the image to half the screen's width and
 * height.
 */
package com.ixrotor.carousel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotor.LottoActivity;
import com.ixrotor.MainActivity;
import com.ixrotor.R;
import com.ixrotor.SlotsActivity;
import com.ixrotor.SpinActivity;

public class CarouselFragment extends Fragment {

    private int screenWidth;
    private int screenHeight;

    /**
     * Twelve entries that repeat the same three images. onCreateView indexes this array directly
     * by position, so the position argument must be between 0 and 11.
     */
    private int[] imageResources = new int[]{
            R.drawable.slots,
            R.drawable.lotto,
            R.drawable.spinner_main,
            R.drawable.slots,
            R.drawable.lotto,
            R.drawable.spinner_main,
            R.drawable.slots,
            R.drawable.lotto,
            R.drawable.spinner_main,
            R.drawable.slots,
            R.drawable.lotto,
            R.drawable.spinner_main
    };

    /**
     * Stores position and scale as fragment arguments so they are still there when the framework
     * re-creates the fragment.
     */
    public static Fragment newInstance(MainActivity activity, int position, float scale) {
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putFloat("scale", scale);

        return Fragment.instantiate(activity, CarouselFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads screenWidth and screenHeight.
        measureScreen();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is built when there is no parent container.
        if (container == null)
            return null;

        // get values from bundle...
        final int position = getArguments().getInt("position");
        float scale = getArguments().getFloat("scale");

        // Half the screen in each direction, so a 1080x1920 pixel display gives a 540x960 image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, screenHeight / 2);

        LinearLayout l = (LinearLayout) inflater.inflate(R.layout.fragment_image, container, false);
        TextView tv = (TextView) l.findViewById(R.id.text);
        CarouselLinearLayout root = (CarouselLinearLayout) l.findViewById(R.id.root_container);
        ImageView pagerImg = (ImageView) l.findViewById(R.id.pagerImg);
        pagerImg.setLayoutParams(params);
        pagerImg.setImageResource(imageResources[position]);
        pagerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only positions 0, 1 and 2 open an activity. Every other position does nothing on
                // tap, even when it shows the same image.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), SlotsActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), LottoActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), SpinActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        // Applies the starting scale from newInstance to the page's root layout.
        root.setScaleBoth(scale);
        return l;
    }

    private void measureScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }
}
