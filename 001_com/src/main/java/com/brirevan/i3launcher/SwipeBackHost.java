/*
 * Methods an activity exposes to get, enable or clear its swipe-back layout.
 */
package com.brirevan.i3launcher;

import com.brirevan.i3launcher.module.bindguide.swipebacklayout.SwipeBackLayout;

public interface SwipeBackHost {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeEnabled(boolean enable);

    void clearSwipeBack();
}
