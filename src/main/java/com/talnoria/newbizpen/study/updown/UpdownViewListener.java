/*
 * Callbacks through which a word card reports a Know (swipeUp) or Don't-know (swipeDown) answer.
 */
package com.talnoria.newbizpen.study.updown;

public interface UpdownViewListener {
	
	void swipeDown();
	void swipeUp();
}
