package com.brirevan.common.widget;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 单指拖动手势：按下时 onMoveBegin，每次移动 onMove（getMoveY 为相对上一次事件的纵向位移），抬起或取消时 onMoveEnd
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMoveBegin(MoveGestureDetector detector);

        boolean onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    private final OnMoveGestureListener listener;
    private boolean inProgress;
    private float lastY;
    private float moveY;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                moveY = 0;
                inProgress = listener.onMoveBegin(this);
                return inProgress;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress) {
                    return false;
                }
                moveY = event.getY() - lastY;
                if (listener.onMove(this)) {
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onMoveEnd(this);
                }
                return true;
            default:
                return inProgress;
        }
    }

    public float getMoveY() {
        return moveY;
    }
}
