package com.talnoria.newbizpen.util.helper;

/**
 * Row click callback of the lists.
 */
public interface ListOnClickListener {
    void onListClick(int position);
}
