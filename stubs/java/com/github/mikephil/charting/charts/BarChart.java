/*
 * Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting): a small replacement of the
 * members this app calls (utils/ChartDataUtil and the adapters that hold a chart), written from its
 * callers.
 *
 * A View that draws its BarData: a bar per entry from the y axis' lowest value up to the entry's y,
 * in its series' colour; the x labels below (x axis formatter), the left y labels with grid lines,
 * the legend at the top right, and the values on the bars while there are fewer entries than
 * setMaxVisibleValueCount. With setVisibleXRangeMaximum the chart shows that much of the x range
 * and a drag (or fling) moves it. A tap selects the bar under it (tapping it again deselects):
 * the OnChartValueSelectedListener hears it, the bar is darkened and the marker, if any, is drawn
 * over it. This stand-in never zooms, so the zoom switches have nothing to turn off.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Unlike MPAndroidChart, where BarChart extends BarLineChartBase and has its whole chart and
 * viewport machinery, this stub extends View directly and offers only the members listed here.
 */
public class BarChart extends View {

    /**
     * The description is kept so callers can set it, but no code here draws it; MPAndroidChart
     * draws an enabled description's text at the bottom right of the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    private BarData data;
    private MarkerView marker;
    private OnChartValueSelectedListener selectedListener;
    private Highlight highlight;
    private BarEntry highlighted;

    private int maxVisibleValueCount = 100;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean drawBorders;
    private boolean drawBarShadow;
    private float extraLeftOffset, extraRightOffset, extraBottomOffset;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    // x and y ranges shown, in data units; viewLeft is the left edge of the visible x window
    private float xMin, xMax, yMin, yMax, viewLeft;
    private final RectF content = new RectF();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final OverScroller flinger;
    private float flingStartLeft;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        flinger = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                flinger.forceFinished(true);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                select(e.getX());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragEnabled || visibleWidth() >= xMax - xMin || Math.abs(dx) < Math.abs(dy)) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(viewLeft + dx / pxPerX());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (!dragEnabled || visibleWidth() >= xMax - xMin) {
                    return false;
                }
                flingStartLeft = viewLeft;
                flinger.fling(0, 0, (int) -vx, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }
        });
        setWillNotDraw(false);
    }

    // ---- settings ----

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Values are written on the bars only while the data has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * In MPAndroidChart these three switches control pinch scaling, pinch zoom and double-tap
     * zoom, and scaling and double-tap zoom are on by default; here every one ignores its
     * argument.
     */
    public void setScaleEnabled(boolean enabled) {
        // never zooms
    }

    public void setPinchZoom(boolean enabled) {
        // never zooms
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // never zooms
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public float getExtraLeftOffset() {
        return extraLeftOffset;
    }

    /** Extra room at the left, in dp. */
    public void setExtraLeftOffset(float dp) {
        extraLeftOffset = dp(dp);
    }

    public float getExtraRightOffset() {
        return extraRightOffset;
    }

    /** Extra room at the right, in dp. */
    public void setExtraRightOffset(float dp) {
        extraRightOffset = dp(dp);
    }

    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    /** Extra room at the bottom, in dp. */
    public void setExtraBottomOffset(float dp) {
        extraBottomOffset = dp(dp);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
        invalidate();
    }

    // ---- data ----

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    /** Shows new data from the start of its x range, with nothing selected. */
    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        highlighted = null;
        viewLeft = -Float.MAX_VALUE;
        notifyDataSetChanged();
    }

    /** Takes the data's (changed) ranges: computes the shown x and y ranges again and redraws. */
    public void notifyDataSetChanged() {
        if (data == null) {
            invalidate();
            return;
        }
        boolean empty = data.getEntryCount() == 0;
        float half = data.getBarWidth() / 2f;
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : empty ? 0f : data.getXMin() - half;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : empty ? 1f : data.getXMax() + half;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        float low = empty ? 0f : Math.min(0f, data.getYMin());
        float high = empty ? 1f : Math.max(0f, data.getYMax());
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : low;
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : high + (high - yMin) * axisLeft.getSpaceTop() / 100f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        moveTo(viewLeft);
    }

    /** Groups the bars of all series side by side from fromX (see BarData.groupBars). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data != null) {
            data.groupBars(fromX, groupSpace, barSpace);
            notifyDataSetChanged();
        }
    }

    /** Shows at most this much of the x range at once; a drag moves along the rest. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        moveTo(viewLeft);
    }

    /** Stops a running fling of the visible window. */
    public void clearAllViewportJobs() {
        flinger.forceFinished(true);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (flinger.computeScrollOffset()) {
            moveTo(flingStartLeft + flinger.getCurrX() / pxPerX());
            postInvalidateOnAnimation();
        }
    }

    private void select(float px) {
        if (data == null || content.width() <= 0) {
            return;
        }
        float x = viewLeft + (px - content.left) / pxPerX();
        float half = data.getBarWidth() / 2f;
        BarEntry found = null;
        int foundSet = -1;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            for (BarEntry e : data.getDataSetByIndex(s).getValues()) {
                if (Math.abs(e.getX() - x) <= half && (found == null || Math.abs(e.getX() - x) < Math.abs(found.getX() - x))) {
                    found = e;
                    foundSet = s;
                }
            }
        }
        if (found == null || found == highlighted) {
            highlight = null;
            highlighted = null;
            if (selectedListener != null) {
                selectedListener.onNothingSelected();
            }
        } else {
            highlighted = found;
            highlight = new Highlight(found.getX(), found.getY(), foundSet);
            if (selectedListener != null) {
                selectedListener.onValueSelected(found, highlight);
            }
        }
        invalidate();
    }

    // ---- drawing ----

    private float visibleWidth() {
        return Math.min(xMax - xMin, visibleXRangeMaximum);
    }

    private float pxPerX() {
        return content.width() / visibleWidth();
    }

    private float px(float x) {
        return content.left + (x - viewLeft) * pxPerX();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private void moveTo(float left) {
        viewLeft = Math.max(xMin, Math.min(left, xMax - visibleWidth()));
        invalidate();
    }

    private static float dp(float value) {
        return value * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    private void textStyle(AxisBase axis) {
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setTextSize(axis.getTextSize());
        // Axis labels are always dark grey here, whatever text colour the axis holds;
        // MPAndroidChart draws them in the axis' text colour, which defaults to black.
        textPaint.setColor(Color.DKGRAY);
    }

    private static String format(ValueFormatter formatter, float value, float step) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        int digits = step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
        return String.format(java.util.Locale.US, "%." + digits + "f", value);
    }

    /** A step of 1, 2 or 5 times a power of ten, at least raw. */
    private static float niceStep(float raw) {
        if (raw <= 0f) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double nice = residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1;
        return (float) (nice * magnitude);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float yStep = niceStep((yMax - yMin) / (axisLeft.getLabelCount() - 1));
        if (axisLeft.isGranularityEnabled()) {
            yStep = Math.max(yStep, axisLeft.getGranularity());
        }
        layoutContent(yStep);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        drawYAxis(canvas, yStep);
        drawXAxis(canvas);
        drawBars(canvas);
        drawLegend(canvas);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(dp(1f));
            canvas.drawRect(content, paint);
        }
        drawMarker(canvas);
    }

    private void layoutContent(float yStep) {
        float left = getPaddingLeft() + extraLeftOffset;
        float right = getWidth() - getPaddingRight() - extraRightOffset;
        float top = getPaddingTop() + dp(5f);
        float bottom = getHeight() - getPaddingBottom() - extraBottomOffset;
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            textStyle(axisLeft);
            float widest = 0f;
            for (float y = (float) Math.ceil(yMin / yStep) * yStep; y <= yMax; y += yStep) {
                widest = Math.max(widest, textPaint.measureText(format(axisLeft.getValueFormatter(), y, yStep)));
            }
            left += widest + dp(5f);
        }
        // An enabled right axis only narrows the content by 5 dp here and never gets labels, grid
        // lines or an axis line; MPAndroidChart draws the right axis' labels when it is enabled.
        if (axisRight.isEnabled()) {
            right -= dp(5f);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textStyle(xAxis);
            bottom -= textPaint.getFontSpacing() + dp(5f);
        }
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()) {
            textPaint.setTextSize(legend.getTextSize());
            top += textPaint.getFontSpacing() + dp(5f);
        }
        content.set(left, top, right, bottom);
    }

    private void drawYAxis(Canvas canvas, float yStep) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        textStyle(axisLeft);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        for (float y = (float) Math.ceil(yMin / yStep) * yStep; y <= yMax; y += yStep) {
            float py = py(y);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                paint.setPathEffect(axisLeft.getGridDashPathEffect());
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                canvas.drawText(format(axisLeft.getValueFormatter(), y, yStep), content.left - dp(5f),
                        py + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        paint.setPathEffect(null);
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float width = visibleWidth();
        float step = width / xAxis.getLabelCount();
        if (xAxis.isGranularityEnabled()) {
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
        } else {
            step = niceStep(step);
        }
        float shift = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        textStyle(xAxis);
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setPathEffect(xAxis.getGridDashPathEffect());
        paint.setColor(Color.LTGRAY);
        // Labels always go below the content here; MPAndroidChart's XAxis defaults to the TOP
        // position and draws them above unless the position is changed.
        float baseline = content.bottom + dp(5f) + textPaint.getTextSize();
        for (float x = (float) Math.floor((viewLeft - shift) / step) * step; x + shift <= viewLeft + width; x += step) {
            float px = px(x + shift);
            if (px < content.left - 0.5f) {
                continue;
            }
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                canvas.drawText(format(xAxis.getValueFormatter(), x, step), px, baseline, textPaint);
            }
        }
        paint.setPathEffect(null);
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    private void drawBars(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        boolean values = data.getEntryCount() < maxVisibleValueCount;
        textPaint.setTypeface(data.getValueTypeface());
        textPaint.setTextSize(dp(9f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.clipRect(content);
        RectF bar = new RectF();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (BarEntry e : set.getValues()) {
                bar.set(px(e.getX() - half), py(Math.max(e.getY(), yMin)), px(e.getX() + half), py(Math.max(0f, yMin)));
                if (bar.right < content.left || bar.left > content.right) {
                    continue;
                }
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                if (e == highlighted) {
                    paint.setColor(Color.argb(80, 0, 0, 0));
                    canvas.drawRect(bar, paint);
                }
                if (values) {
                    // Values take their series' colour here; MPAndroidChart uses the data set's
                    // value text colour, which is black by default.
                    textPaint.setColor(set.getColor());
                    canvas.drawText(format(data.getValueFormatter(), e.getY(), 1f), bar.centerX(), bar.top - dp(3f), textPaint);
                }
            }
        }
        canvas.restore();
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        textPaint.setTypeface(legend.getTypeface());
        textPaint.setTextSize(legend.getTextSize());
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.DKGRAY);
        float form = dp(8f), gap = dp(4f), between = dp(10f);
        float total = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            total += (s > 0 ? between : 0f) + form + gap + textPaint.measureText(data.getDataSetByIndex(s).getLabel());
        }
        // The legend always sits at the top right here; MPAndroidChart's Legend defaults to the
        // bottom left and follows its alignment settings.
        float x = getWidth() - getPaddingRight() - extraRightOffset - total;
        float top = legend.isDrawInsideEnabled() ? content.top : getPaddingTop() + dp(5f);
        float baseline = top - textPaint.ascent();
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor());
            float formTop = baseline - textPaint.getTextSize() / 2f - form / 2f + dp(1f);
            canvas.drawRect(x, formTop, x + form, formTop + form, paint);
            x += form + gap;
            canvas.drawText(set.getLabel(), x, baseline, textPaint);
            x += textPaint.measureText(set.getLabel()) + between;
        }
    }

    private void drawMarker(Canvas canvas) {
        if (marker == null || highlighted == null) {
            return;
        }
        float half = data.getBarWidth() / 2f;
        if (highlighted.getX() + half < viewLeft || highlighted.getX() - half > viewLeft + visibleWidth()) {
            return;
        }
        marker.refreshContent(highlighted, highlight);
        MPPointF offset = marker.getOffset();
        float x = px(highlighted.getX()) + offset.x;
        float y = py(Math.max(highlighted.getY(), yMin)) + offset.y;
        x = Math.max(0f, Math.min(x, getWidth() - marker.getWidth()));
        y = Math.max(0f, Math.min(y, getHeight() - marker.getHeight()));
        canvas.save();
        canvas.translate(x, y);
        marker.draw(canvas);
        canvas.restore();
    }
}
