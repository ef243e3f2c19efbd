package com.dorrara.ringing.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A list row that swipes left to show its menu. The first child is the row's content (full width);
 * the other children are the menu, laid out beyond its right edge, as tall as the content.
 * Add [OnSwipeItemTouchListener] to the RecyclerView so a touch elsewhere closes an open row.
 */
class SwipeItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val scroller = OverScroller(context)
    private var velocityTracker: VelocityTracker? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false

    /** Total width of the menu children, margins included. */
    private var menuWidth = 0

    val isOpen: Boolean
        get() = scrollX > 0

    fun open() = smoothScrollTo(menuWidth)

    fun close() = smoothScrollTo(0)

    private fun smoothScrollTo(x: Int) {
        scroller.abortAnimation()
        scroller.startScroll(scrollX, 0, x - scrollX, 0, 250)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        val content = getChildAt(0)
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0)
        val contentLp = content.layoutParams as MarginLayoutParams
        val width = resolveSize(
            content.measuredWidth + contentLp.leftMargin + contentLp.rightMargin + paddingLeft + paddingRight,
            widthMeasureSpec
        )
        val height = resolveSize(
            content.measuredHeight + contentLp.topMargin + contentLp.bottomMargin + paddingTop + paddingBottom,
            heightMeasureSpec
        )
        menuWidth = 0
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidthSpec = if (lp.width >= 0) MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            val childHeight = height - paddingTop - paddingBottom - lp.topMargin - lp.bottomMargin
            val childHeightSpec = if (lp.height >= 0) MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(maxOf(childHeight, 0), MeasureSpec.EXACTLY)
            child.measure(childWidthSpec, childHeightSpec)
            menuWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        val content = getChildAt(0)
        val contentLp = content.layoutParams as MarginLayoutParams
        val left = paddingLeft + contentLp.leftMargin
        val top = paddingTop + contentLp.topMargin
        content.layout(left, top, left + content.measuredWidth, top + content.measuredHeight)
        var x = r - l
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            x += lp.leftMargin
            val childTop = paddingTop + lp.topMargin
            child.layout(x, childTop, x + child.measuredWidth, childTop + child.measuredHeight)
            x += child.measuredWidth + lp.rightMargin
        }
        if (scrollX > menuWidth) scrollTo(menuWidth, 0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        trackVelocity(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scroller.abortAnimation()
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    startDrag()
                }
            }
            MotionEvent.ACTION_UP -> {
                // A tap on the content of an open row closes it instead of clicking the content.
                if (!dragging && isOpen && ev.x + scrollX < width) {
                    close()
                    recycleVelocity()
                    return true
                }
                recycleVelocity()
            }
            MotionEvent.ACTION_CANCEL -> recycleVelocity()
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        trackVelocity(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(ev.x - downX) > touchSlop && abs(ev.x - downX) > abs(ev.y - downY)) {
                    startDrag()
                }
                if (dragging) {
                    val target = (scrollX + (lastX - ev.x)).toInt().coerceIn(0, menuWidth)
                    scrollTo(target, 0)
                }
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    val tracker = velocityTracker
                    tracker?.computeCurrentVelocity(1000)
                    val vx = tracker?.xVelocity ?: 0f
                    when {
                        vx < -minFlingVelocity -> open()
                        vx > minFlingVelocity -> close()
                        scrollX > menuWidth / 2 -> open()
                        else -> close()
                    }
                } else if (isOpen) {
                    close()
                }
                dragging = false
                recycleVelocity()
            }
        }
        return true
    }

    private fun startDrag() {
        dragging = true
        lastX = downX
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun trackVelocity(ev: MotionEvent) {
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(ev)
    }

    private fun recycleVelocity() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scroller.abortAnimation()
        scrollTo(0, 0)
    }

    /**
     * Closes the list's open row when a touch starts outside it; that touch is used up by closing.
     */
    class OnSwipeItemTouchListener(context: Context) : RecyclerView.OnItemTouchListener {

        private var closing = false
        private val hitRect = Rect()

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                closing = false
                for (i in 0 until rv.childCount) {
                    val item = findSwipeItem(rv.getChildAt(i)) ?: continue
                    if (!item.isOpen) continue
                    rv.getChildAt(i).getHitRect(hitRect)
                    if (!hitRect.contains(e.x.toInt(), e.y.toInt())) {
                        item.close()
                        closing = true
                    }
                }
            }
            return closing
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
                closing = false
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        private fun findSwipeItem(view: View): SwipeItemLayout? {
            if (view is SwipeItemLayout) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findSwipeItem(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }
    }
}
