package com.evribex.milleniumalarmplus.helper;

/**
 * A list item that is told when a drag or swipe of it starts and ends; called by
 * {@link ItemTouchCallback}.
 */
public interface ItemTouchViewHolder {

    /** A drag or swipe of the item started. */
    void onItemSelected();

    /** The drag or swipe of the item ended. */
    void onItemClear();
}
