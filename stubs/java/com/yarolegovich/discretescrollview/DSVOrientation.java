/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview): the scroll
 * direction, with the value this app uses.
 */
package com.yarolegovich.discretescrollview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Only HORIZONTAL exists in this stub; the library also has VERTICAL.
 */
public enum DSVOrientation {
    HORIZONTAL(RecyclerView.HORIZONTAL);

    final int recyclerOrientation;

    DSVOrientation(int recyclerOrientation) {
        this.recyclerOrientation = recyclerOrientation;
    }
}
