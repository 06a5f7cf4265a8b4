/*
 * A RecyclerView variant that takes a touch gesture away from its children once the finger has
 * moved far enough sideways from where it went down.
 */
package com.brirevan.i3launcher.other.newContact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirevan.i3launcher.DisplayHelper;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;

public class ContactRecycleView extends AppRecyclerView {

    private float downX;

    /**
     * 是否拦截事件
     */
    private boolean intercepting;

    public ContactRecycleView(Context context) {
        super(context);
    }

    public ContactRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ContactRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Down saves the start X and clears the flag; each move compares only the horizontal distance
     * with 20 dp, so if 20 dp is 40 px a finger going from x 100 to 135 stays with the child and
     * at 145 is intercepted. Vertical movement is not measured, and any other action returns the
     * last answer.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = e.getX();
                if (Math.abs(downX - moveX) >= DisplayHelper.dpToPx(getContext(),20)) {
                    intercepting = true;
                } else {
                    intercepting = false;
                }
                break;
            default:
                break;
        }

        return intercepting;
    }
}
