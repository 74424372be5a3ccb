/*
 * Immutable event that carries the index of a selected view page.
 */
package com.talnoria.newbizpen;

public class ViewPageSelectEvent {

    public final int selectIndex;

    public ViewPageSelectEvent( int index )
    {
        this.selectIndex = index;
    }

}
