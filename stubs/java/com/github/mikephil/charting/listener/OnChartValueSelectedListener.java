/*
 * Stand-in for MPAndroidChart: hears taps on a chart's values.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    /** A tap selected this entry. */
    void onValueSelected(Entry e, Highlight h);

    /** A tap selected nothing, or deselected the selected entry. */
    void onNothingSelected();
}
