/*
 * Draws a divider drawable beneath RecyclerView rows and can reserve bottom space for each row.
 * The constructors choose the drawable (shape_line by default), side insets, a first child index
 * and a reserved height. getItemOffsets applies that reserved height to every item, while
 * onDrawOver paints the drawable over the laid-out children at the drawable's own intrinsic
 * height.
 */
package com.dorrara.ringing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrara.ringing.R;

/**
 * 简单的分割线
 */

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Extra indent in pixels inside the RecyclerView's padding; the insets are used only when at
     * least one of the two is positive.
     */
    private int leftInset;

    private int rightInset;
    private Drawable mDivider;
    /**
     * Index among the currently attached child views, not an adapter position, of the first child
     * that gets a divider; it is 0 unless the four-argument constructor sets it.
     */
    private int mIndex;
    /**
     * Bottom gap reserved for each item; only the Drawable constructor sets it, so with the other
     * constructors it stays 0.
     */
    private int mDividerHeight;

    public SimpleDividerItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.shape_line);
    }

    public SimpleDividerItemDecoration(Context context, int resId) {
        mDivider = ContextCompat.getDrawable(context, resId);
    }

    public SimpleDividerItemDecoration(Context context, int leftInset, int rightInset) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        mDivider = ContextCompat.getDrawable(context, R.drawable.shape_line);
    }

    public SimpleDividerItemDecoration(Context context, int leftInset, int rightInset, int position) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        mDivider = ContextCompat.getDrawable(context, R.drawable.shape_line);
        mIndex = position;
    }

    public SimpleDividerItemDecoration(Context context, Drawable divider, int height) {
        if (divider == null) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.shape_line);
        } else {
            mDivider = divider;
        }
        mDividerHeight = height;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops before the last attached child, so the bottom visible row gets no divider; for
        // example, 5 children with mIndex 1 draw under children 1, 2 and 3.
        for (int i = mIndex; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            if (leftInset > 0 || rightInset > 0) {
                // With padding 8 on each side, width 400, and insets of 16 and 0, the bounds run
                // from 24 to 392.
                mDivider.setBounds(left + leftInset, top, right - rightInset, bottom);
            } else {
                mDivider.setBounds(left, top, right, bottom);
            }
            mDivider.draw(c);
        }
    }
}
