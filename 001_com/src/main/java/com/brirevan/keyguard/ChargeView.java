/*
 * Abstract RelativeLayout base for unlock views implementing UnlockContract.BaseUnlockView; the
 * shorter constructors chain to the three-argument one, using null attributes and default style 0.
 */
package com.brirevan.keyguard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ChargeView extends RelativeLayout implements UnlockContract.BaseUnlockView {

    public ChargeView(Context context) {
        this(context, null);
    }

    public ChargeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
