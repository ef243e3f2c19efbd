/*
 * Stand-in for MPAndroidChart: turns a value (an axis position or a bar's height) into its text.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /**
     * Abstract here; the library's version returns String.valueOf(value).
     */
    public abstract String getFormattedValue(float value);
}
