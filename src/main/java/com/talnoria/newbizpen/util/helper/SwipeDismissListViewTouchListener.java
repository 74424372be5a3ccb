/*
 * onTouch handles one gesture at a time, and a non-null mVelocityTracker marks that a gesture is
 * in progress. ACTION_DOWN picks the touched row and starts tracking only if canDismiss allows it.
 * ACTION_MOVE decides once whether the gesture is a sideways swipe and then slides the row with
 * the finger. ACTION_UP or ACTION_CANCEL snaps the row back and calls reset. Pausing only works if
 * the listener from makeScrollListener is set on the same list.
 */
package com.talnoria.newbizpen.util.helper;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the rows of a ListView be swiped away sideways: a row dragged past half its width, or flung
 * sideways, is reported to {@link DismissCallbacks#onDismiss}. Swiping pauses while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mPaused;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;
    private VelocityTracker mVelocityTracker;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The fling threshold is 16 times the system minimum, so only fast flicks dismiss a row
        // without a half-width drag. For example, a system minimum of 50 px/s gives a threshold of
        // 800 px/s.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mListView = listView;
        mCallbacks = callbacks;
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Swiping is paused only while the finger drags the list. The fling and idle
                // states clear the pause.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Down always returns false, so the ListView still gets the touch and can scroll
                // or report a click.
                if (mPaused) {
                    return false;
                }
                // getX and getY are relative to the list, matching the children's hit rects. The
                // swipe deltas use raw screen coordinates.
                mDownView = findChild((int) event.getX(), (int) event.getY());
                if (mDownView != null) {
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    // A refused row gets no velocity tracker, so the move, up and cancel cases all
                    // ignore the rest of that gesture.
                    if (mCallbacks.canDismiss(mDownPosition)) {
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(event);
                    } else {
                        mDownView = null;
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // A swipe starts once horizontal travel passes the slop and vertical travel stays
                // under half of it. For example, with slop 16 and deltaX 30, a deltaY of 10 is
                // under 15 and starts a swipe, while a deltaY of 20 leaves the gesture to the
                // list. Once set, mSwiping holds until reset.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    // Parents stop intercepting the gesture. The list is sent a copy of the event
                    // as a cancel, so it drops its own press and scroll handling.
                    mListView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // Consuming the move keeps the list from scrolling while the row follows the
                    // finger.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaX = event.getRawX() - mDownX;
                mVelocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, capped at the system maximum fling
                // velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocityX = mVelocityTracker.getXVelocity();
                float velocityY = Math.abs(mVelocityTracker.getYVelocity());
                // A row is dismissed after a drag past half the list width, or after a mostly
                // horizontal fling at the threshold speed that goes the same way as the drag. With
                // width 1080 and threshold 800, deltaX -600 dismisses. So does deltaX -200 with
                // velocityX -1500 and velocityY 300. velocityX +1500 with deltaX -200 does not.
                boolean dismiss = mSwiping && (Math.abs(deltaX) > mListView.getWidth() / 2
                        || (Math.abs(velocityX) >= mMinFlingVelocity && velocityY < Math.abs(velocityX)
                        && (velocityX < 0) == (deltaX < 0)));
                // The row always snaps back; taking it out of the list is left to onDismiss.
                mDownView.setTranslationX(0);
                // The position and swipe flag are copied first because reset clears both fields.
                int position = mDownPosition;
                boolean swiped = mSwiping;
                reset();
                if (dismiss && position != ListView.INVALID_POSITION) {
                    mCallbacks.onDismiss(mListView, new int[]{position});
                }
                // A tap that never became a swipe returns false, so the list still handles it.
                return swiped;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                // A cancelled gesture snaps the row back and never dismisses it.
                mDownView.setTranslationX(0);
                reset();
                break;
            }
        }
        return false;
    }

    /**
     * Only call this while a tracker exists, since the tracker is recycled here. mPaused is left
     * as the scroll listener set it.
     */
    private void reset() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }

    /**
     * Scans the visible children in order. It returns null when the touch hits no row, and then no
     * gesture is tracked.
     */
    private View findChild(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }
}
