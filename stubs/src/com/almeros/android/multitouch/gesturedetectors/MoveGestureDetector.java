// Stand-in for android-gesture-detectors (com.almeros.android.multitouch): only the members this app calls.
package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus (the mean point of all fingers) of a touch gesture. getFocusDelta() is how far
 * it moved since the last move the listener accepted by returning true from onMove, or since the
 * gesture began.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    private boolean inProgress;
    private final PointF previousFocus = new PointF();
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    private static PointF focus(MotionEvent event) {
        float x = 0, y = 0;
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return count == 0 ? new PointF() : new PointF(x / count, y / count);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                previousFocus.set(focus(event));
                focusDelta.set(0, 0);
                inProgress = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The focus jumps when a finger comes or goes: count from the new focus, keeping the way made so far.
                PointF now = focus(event);
                previousFocus.set(now.x - focusDelta.x, now.y - focusDelta.y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    PointF current = focus(event);
                    focusDelta.set(current.x - previousFocus.x, current.y - previousFocus.y);
                    if (listener.onMove(this)) {
                        previousFocus.set(current);
                        focusDelta.set(0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
