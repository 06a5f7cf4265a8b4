/*
 * Wraps an Activity in an inflated SwipeBackLayout. attachSwipeBack must run before
 * attachToActivity; until it does, getSwipeBackLayout returns null and attachToActivity throws
 * NullPointerException. On each edge touch the activity is made translucent through
 * ActivityTranslucentUtils.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.brirevan.i3launcher.module.bindguide.swipebacklayout.SwipeBackLayout;

public class SwipeBackHelper {

    private Activity activity;

    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void attachSwipeBack() {
        // Clearing the window and decor backgrounds leaves nothing opaque painted behind the
        // layout.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        // Inflating with a null parent means layout parameters on the XML root are not applied.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch(int state) {
                // Runs on every edge touch, not just once, so the reflective conversion repeats
                // each time.
                ActivityTranslucentUtils.setActivityTranslucent(activity);
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
    }

    public void attachToActivity() {
        swipeBackLayout.attachToActivity(activity);
    }

    public View findSwipeViewById(int id){
        if (swipeBackLayout != null) {
           return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
