/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview): a small
 * replacement of the members this app calls (HomeHeadAdapter), written from its callers.
 *
 * A RecyclerView with its own LinearLayoutManager that snaps the item nearest the centre into the
 * centre: one item per fling (PagerSnapHelper), or several with setSlideOnFling(true)
 * (LinearSnapHelper); the snap takes setItemTransitionTimeMillis. The first and last items get
 * room to reach the centre. An item transformer is applied to every item as it moves.
 * OnItemChangedListeners hear when a scroll comes to rest on another item than before, and hear
 * the current item once it is first laid out after setAdapter or scrollToPosition(p), which
 * centres p and makes it the current item.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    private SnapHelper snapHelper;
    private DSVOrientation orientation = DSVOrientation.HORIZONTAL;
    private boolean slideOnFling;
    private int itemTransitionTimeMillis = 150;
    private DiscreteScrollItemTransformer itemTransformer;
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private int currentItem = NO_POSITION;
    private boolean firstLayoutPending;

    public DiscreteScrollView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // This stub lays items out with a plain LinearLayoutManager and snaps them with a
        // SnapHelper, unlike the library, which scrolls, snaps and times the item transitions in
        // its own layout manager.
        layoutManager = new LinearLayoutManager(context, orientation.recyclerOrientation, false);
        setLayoutManager(layoutManager);
        addItemDecoration(new CentreEdgeItems());
        attachSnapHelper();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    settled();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
            }
        });
    }

    public DSVOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(DSVOrientation orientation) {
        this.orientation = orientation;
        layoutManager.setOrientation(orientation.recyclerOrientation);
    }

    public void setSlideOnFling(boolean slideOnFling) {
        if (this.slideOnFling != slideOnFling) {
            this.slideOnFling = slideOnFling;
            attachSnapHelper();
        }
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        firstLayoutPending = true;
        super.setAdapter(adapter);
    }

    @Override
    public void scrollToPosition(final int position) {
        currentItem = position;
        firstLayoutPending = true;
        super.scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                View view = layoutManager.findViewByPosition(position);
                if (view != null) {
                    int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
                    if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                        scrollBy(distance[0], distance[1]);
                    }
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransformer();
        if (firstLayoutPending && getChildCount() > 0) {
            firstLayoutPending = false;
            post(new Runnable() {
                @Override
                public void run() {
                    notifyCurrentItem(currentItem == NO_POSITION ? 0 : currentItem);
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getItemDecorationCount() > 0) {
            invalidateItemDecorations();
        }
    }

    private void settled() {
        View centre = snapHelper.findSnapView(layoutManager);
        if (centre == null) {
            return;
        }
        int position = getChildAdapterPosition(centre);
        if (position != NO_POSITION && position != currentItem) {
            notifyCurrentItem(position);
        }
    }

    private void notifyCurrentItem(int position) {
        currentItem = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    private void applyTransformer() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        float centre = horizontal
                ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            if (size <= 0) {
                continue;
            }
            float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            float position = Math.max(-1f, Math.min(1f, (childCentre - centre) / size));
            itemTransformer.transformItem(child, position);
        }
    }

    private void attachSnapHelper() {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = slideOnFling ? new LinearSnapHelper() {
            @Override
            protected SmoothScroller createScroller(LayoutManager manager) {
                return snapScroller(this);
            }
        } : new PagerSnapHelper() {
            @Override
            protected SmoothScroller createScroller(LayoutManager manager) {
                return snapScroller(this);
            }
        };
        snapHelper.attachToRecyclerView(this);
    }

    /** A snap that takes itemTransitionTimeMillis whatever the distance. */
    private SmoothScroller snapScroller(final SnapHelper helper) {
        return new LinearSmoothScroller(getContext()) {
            @Override
            protected void onTargetFound(View targetView, State state, Action action) {
                int[] distance = helper.calculateDistanceToFinalSnap(layoutManager, targetView);
                if (distance != null) {
                    action.update(distance[0], distance[1], itemTransitionTimeMillis, new DecelerateInterpolator());
                }
            }
        };
    }

    /** Room before the first and after the last item so that they can be centred. */
    private final class CentreEdgeItems extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            int last = state.getItemCount() - 1;
            if (position == NO_POSITION || (position != 0 && position != last)) {
                return;
            }
            boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
            int space = horizontal
                    ? parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                    : parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            if (space <= 0) {
                return;
            }
            int size = itemSize(view, horizontal, space);
            int room = Math.max(0, (space - size) / 2);
            if (position == 0) {
                if (horizontal) outRect.left = room; else outRect.top = room;
            }
            if (position == last) {
                if (horizontal) outRect.right = room; else outRect.bottom = room;
            }
        }

        private int itemSize(View view, boolean horizontal, int space) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int wanted = horizontal ? lp.width : lp.height;
            if (wanted >= 0) {
                return wanted;
            }
            if (wanted == ViewGroup.LayoutParams.MATCH_PARENT) {
                return space;
            }
            int along = MeasureSpec.makeMeasureSpec(space, MeasureSpec.AT_MOST);
            int across = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (horizontal) {
                view.measure(along, across);
                return view.getMeasuredWidth();
            }
            view.measure(across, along);
            return view.getMeasuredHeight();
        }
    }

    /** Hears when a scroll comes to rest on another item. */
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
