/*
 * ViewPager whose page scrolls last 750 ms once the scroller swap succeeds. Both constructors
 * replace the internal scroller with a DurationScroller, which ignores any requested duration.
 */
package com.ixrotor.carousel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {

    private DurationScroller scroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        initScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    // Replaces the ViewPager's private scroller with one that uses a fixed duration.
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // DecelerateInterpolator slows the page toward the end of the scroll.
            scroller = new DurationScroller(getContext(), new DecelerateInterpolator());
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public class DurationScroller extends Scroller {

        /**
         * Fixed length, in milliseconds, of every scroll this scroller starts.
         */
        private int mDuration = 750;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is ignored, so pager calls that pass a computed duration still
            // take mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int x, int y, int dx, int dy) {
            // Without this override, the four-argument form would fall back to Scroller's default
            // duration.
            super.startScroll(x, y, dx, dy, mDuration);
        }
    }
}
