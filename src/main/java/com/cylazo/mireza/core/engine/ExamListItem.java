/*
 * Pairs an example's number with its text; neither value changes after construction.
 */
package com.cylazo.mireza.core.engine;

public class ExamListItem {

private int mExamNum = 0;
private String mExample = null;

	public ExamListItem(int exampleNum, String example){
		mExamNum = exampleNum;
		mExample = example;
	}


	public int getExamNum() {
		return mExamNum;
	}

	public String getExample() {
		return mExample;
	}


}
