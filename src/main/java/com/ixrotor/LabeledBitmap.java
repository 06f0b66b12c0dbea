package com.ixrotor;

import android.graphics.Bitmap;

public class LabeledBitmap {
    private String label;
    private Bitmap icon;

    public LabeledBitmap(String label, Bitmap icon) {
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
