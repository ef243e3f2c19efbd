package com.dorrara.ringing.widget

import android.content.Context
import android.widget.TextView
import com.dorrara.ringing.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * The chart's marker: shows the selected entry's data (its marker text), centred above the value.
 * The layout must hold a TextView tv_marker_content (see chart_marker_view).
 */
class MyMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val tvContent: TextView = findViewById(R.id.tv_marker_content)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // An entry without data shows empty text. The text is set before super, so the marker is
        // measured with it.
        tvContent.text = e?.data?.toString() ?: ""
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // Shifts left by half the width and up by the full height, so the bottom centre sits on
        // the value. Example: 120x40 gives (-60, -40).
        return MPPointF(-(width / 2f), -height.toFloat())
    }
}
