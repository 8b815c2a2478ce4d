package com.evribex.milleniumalarmplus.helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid layout manager of the app's lists.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    /**
     * Passes all four arguments to GridLayoutManager unchanged, so spanCount must be at least 1.
     */
    public WrapGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
