package cn.com.dorlevex.app.common.guesturedetector;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focal point (the mean of all pointers) moved between two events. A move
 * starts at ACTION_DOWN and ends at ACTION_UP or ACTION_CANCEL.
 */
public class MoveGestureDetector {

    /**
     * Shared instance returned by getFocusDelta(); callers must not modify it, or every later
     * "zero" delta changes.
     */
    private static final PointF FOCUS_DELTA_ZERO = new PointF();

    private final SimpleOnMoveGestureListener mListener;
    private boolean mGestureInProgress;
    private MotionEvent mPrevEvent;
    private PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Events before an ACTION_DOWN are ignored.
        if (!mGestureInProgress) {
            if (action == MotionEvent.ACTION_DOWN) {
                resetState();
                // A copy, because the MotionEvent passed in is reused by the system after
                // dispatch; resetState() recycles it.
                mPrevEvent = MotionEvent.obtain(event);
                mFocusDelta = FOCUS_DELTA_ZERO;
                mGestureInProgress = true;
            }
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                PointF curr = focalPoint(event);
                PointF prev = focalPoint(mPrevEvent);
                // A change in the pointer count would make the focal point jump: no delta then.
                mFocusDelta = event.getPointerCount() != mPrevEvent.getPointerCount()
                        ? FOCUS_DELTA_ZERO : new PointF(curr.x - prev.x, curr.y - prev.y);
                // The reference event moves only when the listener accepts or the pointer count
                // changed; rejected moves add up, so three rejected 2 px moves report 6 px on the
                // third.
                if (mListener.onMove(this)
                        || event.getPointerCount() != mPrevEvent.getPointerCount()) {
                    mPrevEvent.recycle();
                    mPrevEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    /**
     * The focal point's movement since the last event the listener accepted or the pointer count changed.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    private void resetState() {
        if (mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
        mGestureInProgress = false;
    }

    private static PointF focalPoint(MotionEvent e) {
        int count = e.getPointerCount();
        float x = 0f;
        float y = 0f;
        for (int i = 0; i < count; i++) {
            x += e.getX(i);
            y += e.getY(i);
        }
        // A MotionEvent always has at least one pointer, so count is never zero.
        return new PointF(x / count, y / count);
    }

    public static class SimpleOnMoveGestureListener {
        /**
         * @return true when the move was used, so the next delta is measured from this event
         */
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
