package com.talnoria.newbizpen.util.helper;

/**
 * Row click callback of the pop-up lists.
 */
public interface PopUpListOnClickListener {
    void onPopupListClick(int position);
}
