/*
 * Stand-in for MPAndroidChart: one bar (x, height y) with optional data of the caller's.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
