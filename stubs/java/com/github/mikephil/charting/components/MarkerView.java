/*
 * Stand-in for MPAndroidChart: a view drawn over a chart at the selected value, inflated from the
 * given layout. The chart calls refreshContent(entry, highlight) (subclasses fill their views, then
 * call super, which measures and lays the view out), then draws it at the top of the selected bar
 * moved by getOffset() and kept inside the chart.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the view's top left goes, relative to the top of the selected bar. */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }
}
