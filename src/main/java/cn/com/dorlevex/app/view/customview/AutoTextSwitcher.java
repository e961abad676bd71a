/*
 * Cycles a TextSwitcher through a list of strings on a timer. setTexts shows the first entry and
 * starts playback only when the list holds two or more strings. Each run of the posted task
 * advances the shared index, wrapping to the start, and then posts itself again. A change to
 * VISIBLE restarts playback, while a change to INVISIBLE or detaching from the window cancels the
 * pending post.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;

import java.lang.ref.WeakReference;
import java.util.List;

public class AutoTextSwitcher extends TextSwitcher {

    /**
     * Delay in milliseconds between switches, passed to postDelayed.
     */
    private int mAutoPlayInterval = 3000;
    private int mCurrentTextIndex = 0;
    private List<String> mTexts;
    /**
     * One task instance per view, so removeCallbacks in stopAutoPlay can find and cancel whatever
     * is pending.
     */
    private AutoPlayTask mAutoPlayTask = new AutoPlayTask(this);

    public AutoTextSwitcher(Context context) {
        super(context);
    }

    public AutoTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.VISIBLE) {
            startAutoPlay();
        } else if (visibility == View.INVISIBLE) {
            stopAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    public void startAutoPlay() {
        // Cancelling first keeps at most one post queued, so repeated calls restart the wait
        // instead of speeding up switching.
        stopAutoPlay();
        postDelayed(mAutoPlayTask, mAutoPlayInterval);
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    public void setTexts(List<String> texts) {
        if (mTexts != texts) {
            mTexts = texts;
        }
        // Reset even when the same list is passed again, so calling setTexts always shows the
        // first entry.
        mCurrentTextIndex = 0;
        if (mTexts == null || mTexts.size() <= 0) {
            stopAutoPlay();
            setText(null);
        } else {
            setText(mTexts.get(mCurrentTextIndex));
            if (mTexts.size() > 1) {
                startAutoPlay();
            } else {
                stopAutoPlay();
            }
        }
    }

    public void switchToNextText() {
        if (mTexts != null && !mTexts.isEmpty()) {
            // Wraps around: with 3 texts, index 2 becomes 3, which equals the size, so it goes
            // back to 0.
            mCurrentTextIndex++;
            if (mCurrentTextIndex == mTexts.size()) {
                mCurrentTextIndex = 0;
            }
            setText(mTexts.get(mCurrentTextIndex));
        }
    }

    private static class AutoPlayTask implements Runnable {

        /**
         * Held weakly, so a queued task does not by itself keep a discarded view reachable.
         */
        private final WeakReference<AutoTextSwitcher> mTextSwitcher;

        private AutoPlayTask(AutoTextSwitcher textSwitcher) {
            mTextSwitcher = new WeakReference<>(textSwitcher);
        }

        @Override
        public void run() {
            if (mTextSwitcher.get() != null) {
                mTextSwitcher.get().switchToNextText();
                // Reposts after switching, which makes the single delayed post into a repeating
                // chain.
                mTextSwitcher.get().startAutoPlay();
            }
        }
    }
}
