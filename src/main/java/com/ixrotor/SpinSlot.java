package com.ixrotor;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class SpinSlot {
    private int points;
    private int angle;
    private RotateAnimation animation;
    private final int type = 0;

    public SpinSlot(int points, int angle) {
        this.points = points;
        this.angle = angle;
    }

    public int getPoints() {
        return points;
    }

    public RotateAnimation buildAnimation() {

        animation = new RotateAnimation(0f, this.angle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setDuration(900);
        return animation;
    }

    public static RotateAnimation createSpinAnimation() {
        RotateAnimation spinAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(900);
        spinAnimation.setRepeatCount(3);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setFillAfter(true);
        spinAnimation.setFillEnabled(true);

        return spinAnimation;
    }
}
