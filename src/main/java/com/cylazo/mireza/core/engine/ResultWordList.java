/*
 * Collects search results as ResultWordListItem objects in insertion order, together with the
 * dictionary type they came from (-1 until setDbType is called).
 */
package com.cylazo.mireza.core.engine;

import java.util.Vector;

// 검색결과를 저장한다.
public class ResultWordList {
    private Vector<ResultWordListItem> mResultWordList = null;
    private int mDbType = -1;

    public ResultWordList() {
        mResultWordList = new Vector<ResultWordListItem>();
    }

    public int getSize() {
        return mResultWordList == null ? 0 : mResultWordList.size();
    }

    public ResultWordListItem getWordItem(int index) {
        // An index at or past the end returns null instead of throwing.
        return (index >= mResultWordList.size() ? null : mResultWordList.get(index));
    }

    public void setDbType(int dbType) {
        mDbType = dbType;
    }

    public int getDbType() {
        return mDbType;
    }

    public void addWordItem(int headNo, int[] coordInfo, String previewString) {
        // Each added item parses its preview JSON immediately, inside the ResultWordListItem
        // constructor.
        addWordItem(new ResultWordListItem(headNo, coordInfo, previewString));
    }

    private void addWordItem(ResultWordListItem newItem) {
        mResultWordList.add(newItem);
    }

    public void clearWordList() {
        if (mResultWordList != null) {
            mResultWordList.clear();
        }
    }
}
