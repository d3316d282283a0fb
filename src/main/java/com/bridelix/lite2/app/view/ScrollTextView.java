package com.bridelix.lite2.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * One-line marquee: the text enters from the right edge, runs off the left edge and starts again.
 * It can be paused and resumed where it stopped.
 */
public class ScrollTextView extends TextView {
    /** Milliseconds per pixel scrolled. */
    private static final int MS_PER_PX = 10;

    private Scroller mScroller;
    private int mXPaused = 0;
    private boolean mPaused = true;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(null);
    }

    /**
     * Starts from the right edge. Before the first layout the width is 0, so the first run starts
     * at the left edge.
     */
    public void startScroll() {
        mXPaused = -getWidth();
        mPaused = true;
        resumeScroll();
    }

    public void resumeScroll() {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        int distance = (int) getPaint().measureText(getText().toString()) - mXPaused;
        if (distance <= 0) {
            return;
        }
        mScroller = new Scroller(getContext(), new LinearInterpolator());
        mScroller.startScroll(mXPaused, 0, distance, 0, distance * MS_PER_PX);
        invalidate();
    }

    public void pauseScroll() {
        if (mScroller == null || mPaused) {
            return;
        }
        mPaused = true;
        mXPaused = mScroller.getCurrX();
        mScroller.abortAnimation();
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void computeScroll() {
        if (mScroller == null) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (!mPaused) {
            startScroll();
        }
    }
}
