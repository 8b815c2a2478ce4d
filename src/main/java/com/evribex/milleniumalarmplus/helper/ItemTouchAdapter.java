package com.evribex.milleniumalarmplus.helper;

/**
 * A list adapter whose items can be dragged to another place or swiped away; called by
 * {@link ItemTouchCallback}.
 */
public interface ItemTouchAdapter {

    /** The item at fromPosition was dragged to toPosition. */
    void onItemMove(int fromPosition, int toPosition);

    /** The item at position was swiped away. */
    void onItemDismiss(int position);
}
