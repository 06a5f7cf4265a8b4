/*
 * A RelativeLayout that inflates layout_not_chargable into itself, shows a branded message text
 * and passes click listeners to its OK button instead of the whole view.
 */
package com.brirevan.keyguard.notchargeable;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.AssertUtil;
import com.brirevan.i3launcher.BrandStringUtils;

public class NotChargeableView extends RelativeLayout {
    private final View okButton;
    private final TextView messageView;

    public NotChargeableView(Context context) {
        super(context);
        View view = View.inflate(context, AppResources14.LayoutRes.layout_not_chargable, this);
        messageView = (TextView) view.findViewById(AppResources14.IdRes.tv_not_chargable_msg);
        okButton = view.findViewById(AppResources14.IdRes.btn_ok);
        AssertUtil.checkNotNull(okButton, "NotChargeableView btnOk");
    }

    /**
     * Overridden so that a listener set on this view fires only for the OK button, not for taps
     * elsewhere in the layout.
     */
    @Override
    public void setOnClickListener(OnClickListener listener){
        okButton.setOnClickListener(listener);
    }

    public void setMessage(int resId) {
        String message = BrandStringUtils.getBrandedString(getContext(), resId);
        messageView.setText(message);
    }
}
