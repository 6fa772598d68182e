/*
 * Advances pages on a timer, using a Handler whose callback is this pager. startSkip queues a
 * delayed message, and handleMessage moves to the next page, wrapping to the first, then queues
 * another. The loop runs until stopSkip, state saving or detaching removes the queued messages. A
 * touch listener pauses on finger down and resumes after a shorter delay on finger up. Skipping
 * needs more than one real page and an adapter already set.
 */
package com.renteria.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * according to {@link AutoSkipViewPager} make view slide automatically;
 */
public class AutoSkipViewPager extends ViewPager implements Handler.Callback {

    // view slide describe
    private final int NORMAL_SKIP_TIME = 4000;

    /**
     * Delay after a finger lift, half the normal 4000 ms.
     */
    private final int FAST_SKIP_TIME = 2000;

    private static final int MESSAGE_CODE_NORMAL_SKIP = 123;

    private static final int MESSAGE_CODE_FAST_SKIP = 124;

    private Handler mSkipHandler;

    public AutoSkipViewPager(Context context) {
        this(context, null);
    }

    public AutoSkipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The Handler uses the Looper of the thread that builds the view.
        mSkipHandler = new Handler(this);
        setUserTouchListener();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MESSAGE_CODE_FAST_SKIP) {
            skipFast();
        } else {
            // Each message other than the fast code advances and reschedules, which keeps the loop
            // going.
            nextPage();
            skipNormal();
        }
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // This class does not restart skipping afterwards, so startSkip must be called again.
        stopSkip();
        return super.onSaveInstanceState();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached pager skips no more, so its handler no longer holds it.
        stopSkip();
        super.onDetachedFromWindow();
    }

    /**
     * check out user finger touched skip view;
     */
    public void setUserTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // With one page or none, touches are ignored. Returning false in every case leaves
                // the gesture to ViewPager, so swiping still works.
                if (!isCanSkip()) {
                    return false;
                }
                if (action == MotionEvent.ACTION_UP) {
                    skipFast();
                } else if (action == MotionEvent.ACTION_DOWN) {
                    removeSkipMessage();
                }
                return false;
            }
        });
    }

    public void startSkip() {
        if (isCanSkip()) {
            skipNormal();
        }
    }

    private boolean isCanSkip() {
        return getRealItemCount() > 1;
    }

    public void stopSkip() {
        removeSkipMessage();
    }

    private void skipNormal() {
        // Pending messages are cleared first, so repeated calls leave only one queued advance.
        removeSkipMessage();
        mSkipHandler.sendEmptyMessageDelayed(MESSAGE_CODE_NORMAL_SKIP, NORMAL_SKIP_TIME);
    }

    private void skipFast() {
        removeSkipMessage();
        mSkipHandler.sendEmptyMessageDelayed(MESSAGE_CODE_NORMAL_SKIP, FAST_SKIP_TIME);
    }

    private void removeSkipMessage() {
        mSkipHandler.removeMessages(MESSAGE_CODE_NORMAL_SKIP, null);
        mSkipHandler.removeMessages(MESSAGE_CODE_FAST_SKIP, null);
    }

    public void nextPage() {
        int nextItem = getCurrentItem() + 1;
        // With 5 pages on page 4, the next item is 5, which is >= 5, so it goes to 0 with a smooth
        // scroll.
        setCurrentItem(nextItem >= getItemCount() ? 0 : nextItem, true);
    }

    /**
     * to get numbers of view store in exist {@link PagerAdapter}
     */
    public int getRealItemCount() {
        PagerAdapter adapter = getAdapter();
        // A FakeCirculatePagerAdapter reports its getRealCount instead of getCount.
        if (adapter instanceof FakeCirculatePagerAdapter) {
            return ((FakeCirculatePagerAdapter) adapter).getRealCount();
        }
        return getItemCount();
    }

    /**
     * the number of views in pager;
     * @return the number of views in pager;
     */
    public int getItemCount() {
        // Throws NullPointerException when no adapter is set.
        return getAdapter().getCount();
    }
}
