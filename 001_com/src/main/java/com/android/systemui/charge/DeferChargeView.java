package com.android.systemui.charge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ViewLifecycleCallback;

/**
 * Tip shown on the charge screen while the battery defers charging (in_defer_charging).
 */
public class DeferChargeView extends RelativeLayout implements ViewLifecycleCallback {

    public DeferChargeView(Context context) {
        this(context, null);
    }

    public DeferChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.defer_charge_view, this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
    }

    @Override
    public void onReset() {
    }
}
