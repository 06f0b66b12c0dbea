/*
 * A LinearLayout whose setScaleBoth applies one factor to both X and Y, so a carousel page grows
 * or shrinks evenly without distortion.
 */
package com.ixrotor.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a carousel page, scaled as the page comes in or goes out.
 */
public class CarouselLinearLayout extends LinearLayout {

    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
