/*
 * Stand-in for MPAndroidChart: short text for large values, with k, m, b, t for thousands,
 * millions, billions and trillions (1500 -> "1.5k", 2000000 -> "2m", 12 -> "12").
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {
    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("0.#");

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int suffix = 0;
        while (Math.abs(v) >= 1000 && suffix < SUFFIXES.length - 1) {
            v /= 1000;
            suffix++;
        }
        return format.format(v) + SUFFIXES[suffix];
    }
}
