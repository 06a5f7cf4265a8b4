/*
 * A FrameLayout that claims each touch gesture from its parent when the finger goes down, and
 * hands the gesture back once the finger moves over the layout itself. On ACTION_DOWN,
 * onInterceptTouchEvent asks the parent not to intercept. onTouchEvent consumes that down and, on
 * the first move, lifts the request so the parent can scroll. setDisallowIntercept forwards a
 * caller-chosen value straight to the parent.
 */
package com.brirevan.common.resource.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class OutCanScrollFrameLayout extends FrameLayout {
    private final String TAG = "OutCanScrollFrameLayout";

    /**
     * Last value sent through setDisallowIntercept. It only serves to skip repeated calls; the
     * touch handlers neither read nor update it.
     */
    private boolean disallowIntercept;



    public OutCanScrollFrameLayout(Context context) {
        super(context);
    }

    public OutCanScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutCanScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        // The field starts false, so an initial setDisallowIntercept(false) sends nothing to the
        // parent.
        if (this.disallowIntercept == disallowIntercept) {
            return;
        }
        this.disallowIntercept = disallowIntercept;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // FrameLayout's own decision is returned unchanged; the override only adds the side effect
        // on the parent.
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        ViewParent parent = getParent();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN && parent != null) {
            // Runs on every press, so children get the start of each gesture before any ancestor
            // can intercept it.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return onInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down keeps this view the target of the gesture's later events when no
            // child took the press.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ViewParent parent = getParent();
            if (parent != null) {
                // Returning false after re-enabling interception lets the parent take over the
                // following moves.
                parent.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
        return super.onTouchEvent(event);
    }
}
