// Stand-in for the watch maker's camera menu view in its framework (not in android-all): the menu an activity offers over the hall-sensor camera; this host has none, so it holds only its visibility.
package com.brirevan.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class CameraMenuView extends FrameLayout {

    public CameraMenuView(Context context) {
        super(context);
    }

    public void onHideOpenAnimation() {
        clearAnimation();
    }

    public void showCameraMenu() {
        setVisibility(View.VISIBLE);
    }

    public void hideCameraMenu(boolean animation) {
        setVisibility(View.GONE);
    }

    public void setMenuVisibility(int visibility) {
        setVisibility(visibility);
    }
}
