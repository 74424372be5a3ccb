/*
 * Draws a horizontal seek bar made of a current-time label, a custom bar view and a total-time
 * label, and turns finger drags or hardware strip distances into scrub times. setTime feeds it
 * playback or ad times, but while mScrubbing is set it leaves mCurrentTime alone, so the scrubber
 * follows the input instead of the player. Touch and hardware input share startScrubbing, scrubTo
 * and endScrubbing, which update the labels, redraw the bar and tell the listener in start, move,
 * end order. ProgressView maps between times and pixels with the outer mTotalTime and clamp.
 */
package com.veldaza.player.bratetix.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.sdk.media.util.Utils;
import com.veldaza.player.bratetix.R;

/**
 * The seek bar of movie_control: the current time, a bar with the played and cached parts and a
 * scrubber, and the total time. Dragging the bar (or the ST-PAD3 touch strip through hwTouch*)
 * scrubs; the listener hears the start, every move and the end with the chosen time in ms.
 */
public class TimeBar extends LinearLayout {

    /**
     * A move or an end is only sent after a start, because every path that sends them first checks
     * mScrubbing.
     */
    public interface Listener {
        void onScrubbingStart();

        void onScrubbingMove(int time);

        /** start and end bound the range the scrubber could move in: 0 and the total time. */
        void onScrubbingEnd(int time, int start, int end);
    }

    /** A drag over the whole ST-PAD3 touch strip comes as 300 units (MovieActivity). */
    private static final int HW_TOUCH_RANGE = 300;

    private final TextView mCurrentTimeView;
    private final TextView mTotalTimeView;
    private final ProgressView mProgressView;

    /**
     * Background, cached and played paints; the played paint also fills the scrubber circle. The
     * colour setters redraw only the bar view.
     */
    private final Paint mProgressPaint = new Paint();
    private final Paint mCachedPaint = new Paint();
    private final Paint mPlayedPaint = new Paint();

    private Listener mListener;
    private boolean mSeekable = true;
    /**
     * True from startScrubbing until endScrubbing or an ad tick; while set, setTime does not
     * overwrite mCurrentTime.
     */
    private boolean mScrubbing;
    private boolean mShowingAd;
    private int mCurrentTime;
    private int mTotalTime;
    private int mBufferedTime;
    /**
     * Time when the strip was touched; hwTouchMove adds its distance to this, so the strip moves
     * relative to where the drag began.
     */
    private int mHwTouchDownTime;

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mProgressPaint.setColor(context.getResources().getColor(R.color.player_timebar_bg));
        mCachedPaint.setColor(context.getResources().getColor(R.color.player_timebar_cached));
        mPlayedPaint.setColor(context.getResources().getColor(R.color.player_timebar_played));
        mPlayedPaint.setAntiAlias(true);

        mCurrentTimeView = createTimeView(context);
        mProgressView = new ProgressView(context);
        mTotalTimeView = createTimeView(context);
        addView(mCurrentTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the bar all the width the two labels leave over.
        addView(mProgressView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mTotalTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Fills both labels from the zero times before the first setTime.
        updateTimeText();
    }

    private TextView createTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(context.getResources().getColor(R.color.player_text));
        // 8 dp in pixels, e.g. 16 px at density 2.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setPlayedColor(int color) {
        mPlayedPaint.setColor(color);
        mProgressView.invalidate();
    }

    public void setCachedColor(int color) {
        mCachedPaint.setColor(color);
        mProgressView.invalidate();
    }

    /** Colour of the bar behind the played and cached parts. */
    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        mProgressView.invalidate();
    }

    /**
     * While an ad plays (adTotalTime > 0) the bar shows the ad's times and cannot be scrubbed.
     * During a drag the scrubber stays where the finger is.
     */
    public void setTime(int currentTime, int totalTime, int bufferedTime, int adCurrentTime, int adTotalTime) {
        mShowingAd = adTotalTime > 0;
        if (mShowingAd) {
            // An ad drops any drag in progress; no onScrubbingEnd is sent for it.
            mScrubbing = false;
            mCurrentTime = adCurrentTime;
            mTotalTime = adTotalTime;
            // With no buffered time the cached rectangle in onDraw has zero width.
            mBufferedTime = 0;
        } else {
            if (!mScrubbing)
                mCurrentTime = currentTime;
            // Total and buffered times still follow the player during a drag, so the bar's scale
            // can change under the finger.
            mTotalTime = totalTime;
            mBufferedTime = bufferedTime;
        }
        updateTimeText();
        mProgressView.invalidate();
    }

    public void setSeekable(boolean seekable) {
        mSeekable = seekable;
    }

    /** x of the scrubber in this view, e.g. to centre a preview over it. */
    public int getScrubberX() {
        // getLeft is the bar's offset inside this layout, past the current-time label.
        return mProgressView.getLeft() + mProgressView.xForTime(mCurrentTime);
    }

    private boolean canScrub() {
        // A zero total, before the duration is known, blocks scrubbing.
        return mSeekable && !mShowingAd && mTotalTime > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims every touch from the children so the whole row, labels included, is handled by
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered here.
        if (!canScrub())
            return false;

        // Turns the layout x into bar coordinates, which timeForX expects.
        int x = (int) event.getX() - mProgressView.getLeft();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startScrubbing();
                // A tap jumps at once: the down event both starts the scrub and moves to the
                // tapped time.
                scrubTo(mProgressView.timeForX(x));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrubbing)
                    scrubTo(mProgressView.timeForX(x));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrubbing) {
                    // Up takes the final finger position; cancel keeps the last scrubbed time.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP)
                        mCurrentTime = mProgressView.timeForX(x);
                    endScrubbing();
                }
                return true;
        }
        return false;
    }

    public void hwTouchDown() {
        if (!canScrub())
            return;
        mHwTouchDownTime = mCurrentTime;
        startScrubbing();
    }

    /** progress: distance dragged on the touch strip, HW_TOUCH_RANGE for its whole length. */
    public void hwTouchMove(int progress) {
        if (mScrubbing)
            scrubTo(clamp(mHwTouchDownTime + (int) ((long) progress * mTotalTime / HW_TOUCH_RANGE)));
    }

    public void hwTouchUp() {
        if (mScrubbing)
            endScrubbing();
    }

    private void startScrubbing() {
        mScrubbing = true;
        if (mListener != null)
            mListener.onScrubbingStart();
    }

    /**
     * Moves only the scrubber and labels; seeking is left to the listener.
     */
    private void scrubTo(int time) {
        mCurrentTime = time;
        updateTimeText();
        mProgressView.invalidate();
        if (mListener != null)
            mListener.onScrubbingMove(time);
    }

    private void endScrubbing() {
        mScrubbing = false;
        updateTimeText();
        mProgressView.invalidate();
        // The range reported is always 0 to mTotalTime.
        if (mListener != null)
            mListener.onScrubbingEnd(mCurrentTime, 0, mTotalTime);
    }

    private int clamp(int time) {
        // With a total of 0 or less every time becomes 0.
        return Math.max(0, Math.min(time, mTotalTime));
    }

    /** Both times as MM:SS, or H:MM:SS when the video lasts an hour or more. */
    private void updateTimeText() {
        // 3600000 ms; a 59:59 video keeps MM:SS for both labels.
        boolean withHours = mTotalTime >= 1000 * 60 * 60;
        mCurrentTimeView.setText(withHours ? Utils.stringForTimeHMMSS(mCurrentTime) : Utils.stringForTimeMMSS(mCurrentTime));
        mTotalTimeView.setText(withHours ? Utils.stringForTimeHMMSS(mTotalTime) : Utils.stringForTimeMMSS(mTotalTime));
    }

    /** The bar itself, between the two times. */
    private class ProgressView extends View {
        private static final int BAR_HEIGHT_DP = 4;
        private static final int SCRUBBER_RADIUS_DP = 7;

        private final float mDensity;

        ProgressView(Context context) {
            super(context);
            mDensity = context.getResources().getDisplayMetrics().density;
        }

        private int padding() {
            // Insets the bar by the scrubber radius so the circle is not cut off at either end; 14
            // px at density 2.
            return (int) (SCRUBBER_RADIUS_DP * mDensity);
        }

        private int barWidth() {
            // At least 1, so timeForX never divides by zero before the view has a width.
            return Math.max(1, getWidth() - 2 * padding());
        }

        int xForTime(int time) {
            if (mTotalTime <= 0)
                return padding();
            // Example: width 428 at density 2 gives padding 14 and bar width 400; time 50000 of
            // total 200000 gives 14 + 400 * 50000 / 200000 = 114.
            return padding() + (int) ((long) barWidth() * clamp(time) / mTotalTime);
        }

        int timeForX(int x) {
            // The inverse of xForTime; x left of the bar gives a negative time, clamped to 0, and
            // x past its end gives the total.
            return clamp((int) ((long) (x - padding()) * mTotalTime / barWidth()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Centres the 4 dp bar vertically in the view.
            float top = (getHeight() - BAR_HEIGHT_DP * mDensity) / 2;
            float bottom = top + BAR_HEIGHT_DP * mDensity;
            int left = padding();
            canvas.drawRect(left, top, left + barWidth(), bottom, mProgressPaint);
            canvas.drawRect(left, top, xForTime(mBufferedTime), bottom, mCachedPaint);
            int scrubberX = xForTime(mCurrentTime);
            canvas.drawRect(left, top, scrubberX, bottom, mPlayedPaint);
            // Circle drawn last so it sits over the end of the played part.
            canvas.drawCircle(scrubberX, getHeight() / 2f, SCRUBBER_RADIUS_DP * mDensity, mPlayedPaint);
        }
    }
}
