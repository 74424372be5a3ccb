package com.talnoria.newbizpen.util.helper;

/**
 * Row click callback with the index of the button pressed inside the row (OMR choice, explain,
 * retest, delete...).
 */
public interface ListOmrOnClickListener {
    void onListOmrClick(int position, int type);
}
