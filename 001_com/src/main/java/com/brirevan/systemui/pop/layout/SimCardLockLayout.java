/*
 * Full-screen black lock view that offers only an emergency entry, which launches the dial
 * activity in the settings package. The two shorter constructors chain to the three-argument one,
 * which inflates the layout and wires the click listener, so every instance is set up the same
 * way.
 */
package com.brirevan.systemui.pop.layout;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.R;

public class SimCardLockLayout extends RelativeLayout implements View.OnClickListener{

    public static final String SETTING_PACKAGE = "com.brirevan.setting";
    public static final String DIAL_ACTIVITY = SETTING_PACKAGE + ".module.dial.activity.DialActivity";

    public SimCardLockLayout(Context context) {
        this(context, null);
    }

    public SimCardLockLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimCardLockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_sim_card_lock, this);
        findViewById(R.id.tv_sim_card_lock_emergency).setOnClickListener(this);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sim_card_lock_emergency) {
            openDialActivity();
        }
    }

    private void openDialActivity() {
        Intent intent = new Intent();
        // The component is explicit and lives in another package. FLAG_ACTIVITY_NEW_TASK is
        // required because startActivity is called on the view's context, which need not be an
        // Activity.
        ComponentName componentName = new ComponentName(SETTING_PACKAGE, DIAL_ACTIVITY);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When the settings package or its dial activity is not installed, resolveActivity returns
        // null and the tap does nothing, instead of startActivity throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch here stops it from reaching views beneath the lock screen. Child
        // views such as the emergency entry still receive their taps first.
        return true;
    }
}
