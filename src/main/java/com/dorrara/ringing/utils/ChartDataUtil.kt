/*
 * Builds a grouped two-series bar chart of visit reports with MPAndroidChart: for each report, one
 * bar for its normal count and one for its abnormal count, with the visit date as the x-axis
 * label. initChart styles the chart, legend and axes, then calls setBarChartData to load or
 * replace the entries, and last installs a listener that shows the marker only for entries whose
 * attached data string is not empty. The shared instance from getInstance keeps the light typeface
 * loaded by the latest initChart call, and setBarChartData reads it, so initChart must run first.
 */
package com.dorrara.ringing.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.dynamic.bean.AbnormalTarget
import com.dorrara.ringing.ui.dynamic.bean.VisitReport
import com.dorrara.ringing.widget.MyMarkerView

class ChartDataUtil {

    /**
     * abnormal and normal are the type codes that getMarkerStr compares against; normal can only
     * be changed inside this class.
     */
    val abnormal = 1
    var normal = 0
        private set

    private var tfLight: Typeface? = null

    companion object {

        private var instance: ChartDataUtil? = null

        /**
         * Creates the instance lazily on first call and returns the same object afterwards, so
         * tfLight and the codes are shared by every caller.
         */
        fun getInstance(): ChartDataUtil {
            if (null == instance) {
                synchronized(ChartDataUtil::class.java) {
                    instance =
                        ChartDataUtil()
                }
            }
            return instance!!
        }
    }

    fun initChart(context: Context, chart: BarChart, list: List<VisitReport>) {
        chart.clearAllViewportJobs()
        tfLight = Typeface.createFromAsset(context.assets, "OpenSans-Light.ttf")
        val description = chart.description
        description.isEnabled = false
        // With a maximum of zero the chart does not draw value labels on the bars.
        chart.setMaxVisibleValueCount(0)
        chart.setBackgroundColor(Color.WHITE)
        chart.setTouchEnabled(true)
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
        chart.setDoubleTapToZoomEnabled(false)
        chart.isDragEnabled = true


        chart.setDrawBorders(false)
        chart.setDrawBarShadow(false)

        val l = chart.legend
        l.form = Legend.LegendForm.SQUARE
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        l.direction = Legend.LegendDirection.LEFT_TO_RIGHT
        l.textSize = 12f


        val xAxis = chart.xAxis
        xAxis.typeface = tfLight
        xAxis.granularity = 1f
        xAxis.textSize = 12f
        // Centered labels with granularity 1 put each date under the middle of its bar group,
        // matching the groups that setBarChartData lays out from x = 0.
        xAxis.setCenterAxisLabels(true)
        xAxis.setDrawLabels(true)
        xAxis.labelCount = list.size
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)

        // Label index i belongs to entries at x = i, so getXValue must keep the list order.
        xAxis.valueFormatter = IndexAxisValueFormatter(getXValue(list))


        val leftAxis = chart.axisLeft
        val rightAxis = chart.axisRight
        leftAxis.typeface = tfLight
        // Adds headroom of 50 percent of the axis range above the tallest bar, and the zero
        // minimum keeps every bar starting at the baseline.
        leftAxis.spaceTop = 50f
        leftAxis.axisMinimum = 0f
        leftAxis.enableGridDashedLine(10f, 10f,0.2f)
        leftAxis.setDrawGridLines(true)
        leftAxis.setDrawAxisLine(false)

        rightAxis.isEnabled = false

        setBarChartData(context, chart, list)

        val defaultMv =
            MyMarkerView(context, R.layout.chart_marker_view)

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                chart.marker = null
            }

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Only show the marker for entries that carry marker text
                val data = e?.data.toString()
                // Normal bars carry "" as data and so never show the marker; abnormal bars carry
                // the text from getMarkerStr, which can also be empty.
                if (data.isEmpty()) {
                    chart.marker = null
                } else {
                    chart.marker = defaultMv
                }
            }
        })

    }

    /**
     * Builds two parallel entry lists with x = report index, then either swaps them into the
     * existing datasets or creates both datasets, and finally regroups the bars.
     */
    private fun setBarChartData(
        context: Context,
        barChart: BarChart,
        list: List<VisitReport>
    ) {
        val values1 = ArrayList<BarEntry>()
        val values2 = ArrayList<BarEntry>()
        for (i in list.indices) {
            val bean = list[i]
            values1.add(
                BarEntry(
                    i.toFloat(),
                    bean.normalNum.toFloat(),
                    ""
                )
            )
            values2.add(
                BarEntry(
                    i.toFloat(),
                    bean.abnormalNum.toFloat(),
                    getMarkerStr(type = normal, list = bean?.abnormalTargetList)
                )
            )
        }

        val set1: BarDataSet
        val set2: BarDataSet
        // Existing data is updated in place and assumes datasets at index 0 and 1, as the else
        // branch creates; both notify calls make the chart recompute its bounds for the new
        // values.
        if (barChart.data != null && barChart.data.dataSetCount > 0) {
            set1 = barChart.data.getDataSetByIndex(0) as BarDataSet
            set2 = barChart.data.getDataSetByIndex(1) as BarDataSet
            set1.values = values1
            set2.values = values2
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
        } else {
            // create 2 datasets with different types
            set1 = BarDataSet(values1, "正常")
            set1.color = 0xff108ee9.toInt()
            set2 = BarDataSet(values2, "异常")
            set2.color = ContextCompat.getColor(context, R.color.color_FF963C)
            val data = BarData(set1, set2)

            data.barWidth = 0.2f
            data.setValueFormatter(LargeValueFormatter())
            data.setValueTypeface(tfLight)
            barChart.data = data
        }

        barChart.extraBottomOffset = 14f
        barChart.extraLeftOffset = 14f
        barChart.extraRightOffset = 14f
        val xAxis = barChart.xAxis
        // Group width is 2 × (0.2 + 0.03) + 0.54 = 1.0, so with 4 reports the x axis ends at 4.0
        // and each group fills exactly one unit.
        xAxis.axisMaximum = barChart.barData.getGroupWidth(0.54f, 0.03f) * list.size
        // Moves the bars from x = i into side-by-side groups starting at 0; the spaces must match
        // those used for the axis maximum above, or the groups and labels drift apart.
        barChart.groupBars(0f, 0.54f, 0.03f)
        // Restores the 0.2 bar width that the group-width calculation above assumed.
        barChart.barData.barWidth = 0.2f
        // Shows at most five groups at once; dragging, enabled in initChart, scrolls to the rest.
        barChart.setVisibleXRangeMaximum(5f)
        barChart.invalidate()
    }

    /**
     * Returns one label per report in list order; because of toString, a null visitDate becomes
     * the text "null".
     */
    private fun getXValue(list: List<VisitReport>): List<String> {
        val stringList = ArrayList<String>()
        for (bean in list) {
            stringList.add(bean?.visitDate.toString())
        }

        return stringList
    }

    /**
     * With type equal to normal, only targets whose isNormal is "0" add a 预警 line; with abnormal,
     * only those whose isNormal is "1" add a 正常 line. Example: targets A and B both "0" with
     * normal give "预警：A\n预警：B", and a null list gives "".
     */
    private fun getMarkerStr(type: Int, list: List<AbnormalTarget>?): String {
        var str = ""
        var flag = false
        list?.forEach { bean ->
            if (flag) {
                str += "\n"
            } else {
                flag = true
            }
            if (type == normal) {
                if (bean.isNormal == "0") {
                    str += "预警：${bean.fieldName}"
                }
            } else if (type == abnormal) {
                if (bean.isNormal == "1") {
                    str += "正常：${bean.fieldName}"
                }
            }
        }

        return str
    }
}
