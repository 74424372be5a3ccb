/*
 * Wraps one search hit, exposing the head number as its unique id and building a CoordList and a
 * parsed Preview once, at construction.
 */
package com.cylazo.mireza.core.engine;

public class ResultWordListItem {
    private int mHeadNo;
    private CoordList mCoordList;
    private Preview mPreview;

    public ResultWordListItem(int headNo, int[] coordInfo, String previewString) {
        mHeadNo = headNo;
        mCoordList = new CoordList(coordInfo);
        mPreview = new Preview(previewString);
    }

    public int getUniqueId() {
        return mHeadNo;
    }

    public CoordList getCoordList() {
        return mCoordList;
    }

    public Preview getPreview() {
        return mPreview;
    }
}
