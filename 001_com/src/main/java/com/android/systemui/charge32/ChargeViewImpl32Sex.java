package com.android.systemui.charge32;

import android.content.Context;
import android.view.View;

import com.brirevan.i3launcher.AppResources14.StringRes;

/**
 * Charge screen of animation types 4 and 5: the effect video and tips animation of
 * ChargeViewImpl32Conan, with the plain i32 charge strings and the "already full" line when full.
 */
public class ChargeViewImpl32Sex extends ChargeViewImpl32Conan {

    public ChargeViewImpl32Sex(Context context) {
        super(context);
    }

    @Override
    protected void updateChargeState(int level, boolean isFull) {
        if (isFull) {
            chargeText.setText(getContext().getString(StringRes.string_i32charge_full, "100"));
            if (fullText != null) {
                fullText.setText(StringRes.string_charge_already_full);
                fullText.setVisibility(View.VISIBLE);
            }
        } else {
            chargeText.setText(getContext().getString(StringRes.string_fast_i32charging, Integer.toString(level)));
            if (fullText != null) {
                fullText.setVisibility(View.GONE);
            }
        }
    }
}
