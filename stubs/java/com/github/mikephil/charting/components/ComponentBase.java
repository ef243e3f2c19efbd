/*
 * Stand-in for MPAndroidChart: what every chart part (axes, legend, description) has: whether it is
 * shown, and its text's typeface and size (set in dp, kept in px).
 */
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Typeface;

public abstract class ComponentBase {
    private boolean enabled = true;
    private Typeface typeface;
    private float textSize = dp(10f);

    static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Text size in px. */
    public float getTextSize() {
        return textSize;
    }

    /** Text size in dp, between 6 and 24. */
    public void setTextSize(float sizeDp) {
        textSize = dp(Math.max(6f, Math.min(24f, sizeDp)));
    }
}
