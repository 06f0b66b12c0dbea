/*
 * Supplies carousel pages over a count of offscreenLimit times 1000 and maps each adapter position
 * back to a repeating index. As the pager's scroll listener, it interpolates the scale of the two
 * visible pages while they scroll. It finds those pages through the tag the fragment pager adapter
 * gives each fragment.
 */
package com.ixrotor.carousel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixrotor.MainActivity;
import com.ixrotor.R;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private float scale;
    private FragmentManager fm;
    private MainActivity activity;

    public CarouselPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.fm = fm;
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // The start page gets the enlarged 1.1 scale and every other page gets 0.75. scale is
            // a field and is reset on each call.
            if (position == MainActivity.startPage) {
                scale = 1.1f;
            } else {
                scale = 0.75f;
            }
            // Wraps the position, so with an offscreenLimit of 3, position 7 becomes 1.
            position = position % MainActivity.offscreenLimit;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return CarouselFragment.newInstance(activity, position, scale);
    }

    @Override
    public int getCount() {
        try {
            return (MainActivity.offscreenLimit) * 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset >= 0f && positionOffset <= 1f) {
            try {
                CarouselLinearLayout cur = getPageLayout(position);
                CarouselLinearLayout next = getPageLayout(position + 1);

                // At offset 0.4 the current page scales to 1.1 - 0.35*0.4 = 0.96 and the next page
                // to 0.75 + 0.14 = 0.89. The two sizes cross at the middle of the scroll.
                cur.setScaleBoth(1.1f - (1.1f - 0.75f) * positionOffset);
                next.setScaleBoth(0.75f + (1.1f - 0.75f) * positionOffset);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private CarouselLinearLayout getPageLayout(int position) {
        return (CarouselLinearLayout) fm.findFragmentByTag(getFragmentTag(position)).getView().findViewById(R.id.root_container);
    }

    private String getFragmentTag(int position) {
        return "android:switcher:" + activity.viewPager.getId() + ":" + position;
    }
}
