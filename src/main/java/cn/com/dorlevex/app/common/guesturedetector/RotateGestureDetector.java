package cn.com.dorlevex.app.common.guesturedetector;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the change of the angle of the line through the first two pointers while two or more
 * fingers are down, and the midpoint of those two fingers.
 */
public class RotateGestureDetector {

    private final SimpleOnRotateGestureListener mListener;
    private boolean mGestureInProgress;
    private MotionEvent mPrevEvent;
    private MotionEvent mCurrEvent;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!mGestureInProgress) {
            // Starts only when a second finger goes down; a move with one finger never starts a
            // rotation.
            if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
                resetState();
                mPrevEvent = MotionEvent.obtain(event);
                mGestureInProgress = true;
            }
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
                // Rotation stops as soon as fewer than two fingers remain.
                if (event.getPointerCount() <= 2) {
                    resetState();
                } else if (event.getActionIndex() < 2) {
                    // The first two pointers change, so the next move starts a new pair.
                    mPrevEvent.recycle();
                    mPrevEvent = null;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) {
                    break;
                }
                // The first move after the pair changed only records a start, so no delta spans
                // two different pairs.
                if (mPrevEvent == null) {
                    mPrevEvent = MotionEvent.obtain(event);
                    break;
                }
                // Recycled before replacement so the pooled copies are not leaked.
                if (mCurrEvent != null) {
                    mCurrEvent.recycle();
                }
                mCurrEvent = MotionEvent.obtain(event);
                // The previous event moves only when the listener accepts; rejected rotations add
                // up into the next delta.
                if (mListener.onRotate(this)) {
                    mPrevEvent.recycle();
                    mPrevEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    /**
     * Angle change in degrees between the accepted previous event and the current one; positive
     * when the fingers turn counter-clockwise on screen.
     */
    public float getRotationDegreesDelta() {
        // Valid only inside onRotate; before the first move, or after a reset, mCurrEvent or
        // mPrevEvent is null.
        double prev = Math.atan2(mPrevEvent.getY(1) - mPrevEvent.getY(0),
                mPrevEvent.getX(1) - mPrevEvent.getX(0));
        double curr = Math.atan2(mCurrEvent.getY(1) - mCurrEvent.getY(0),
                mCurrEvent.getX(1) - mCurrEvent.getX(0));
        // Example of wrapping: prev 170 and curr -170 give 340, which becomes -20.
        double delta = Math.toDegrees(prev - curr);
        // Keeps the delta in (-180, 180] when the angle wraps around.
        if (delta > 180) {
            delta -= 360;
        } else if (delta <= -180) {
            delta += 360;
        }
        return (float) delta;
    }

    public float getFocusX() {
        // Only pointers 0 and 1 count; further fingers are ignored.
        return (mCurrEvent.getX(0) + mCurrEvent.getX(1)) / 2;
    }

    public float getFocusY() {
        return (mCurrEvent.getY(0) + mCurrEvent.getY(1)) / 2;
    }

    private void resetState() {
        if (mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
        if (mCurrEvent != null) {
            mCurrEvent.recycle();
            mCurrEvent = null;
        }
        mGestureInProgress = false;
    }

    public static class SimpleOnRotateGestureListener {
        /**
         * @return true when the rotation was used, so the next delta is measured from this event
         */
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
