/*
 * Keeps example items in insertion order in a Vector; EngineManager clears and refills one
 * instance per keyword search.
 */
package com.cylazo.mireza.core.engine;

import java.util.Vector;

public class ExamList {

	private Vector<ExamListItem> mExamList = null;

	public ExamList() {
		mExamList = new Vector<ExamListItem>();
	}

	public int getSize() {
		if (mExamList == null) {
			return 0;
		} else {
			return mExamList.size();
		}
	}

	/**
	 * An index at or past the end returns null; a negative index reaches Vector.get, which throws.
	 */
	public ExamListItem getExamItem(int nindex) {
		if (nindex >= mExamList.size()) {
			return null;
		}

		return mExamList.get(nindex);
	}

	public void addExamItem(int exampleNum, String example) {
		ExamListItem item = new ExamListItem(exampleNum, example);
		addExamtem(item);
	}

	private void addExamtem(ExamListItem item) {
		mExamList.add(item);
	}

	public void clearList() {
		if (mExamList != null) {
			mExamList.clear();
		}
	}

}
