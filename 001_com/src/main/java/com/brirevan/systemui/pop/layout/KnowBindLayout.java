/*
 * Popup with a content text and an acknowledge button. Tapping either one dismisses the popup
 * through PopWindowManager. Tapping the content text also opens the settings app's Wi-Fi screen,
 * with extras marking a watch-binding flow.
 */
package com.brirevan.systemui.pop.layout;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.Logger;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

public class KnowBindLayout extends RelativeLayout {

    private static final String TAG = "DmTipLayout";

    /**
     * Both views are final and looked up once in the constructor, so the inflated layout must
     * contain these ids.
     */
    private final TextView contentText;
    private final LongHollowButton knowButton;

    public KnowBindLayout(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_know_bind, this);

        knowButton = findViewById(R.id.btn_i_know);
        knowButton.getTv().setText(R.string.i_know);
        contentText = findViewById(R.id.tv_know_hello_content);
        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, then the settings activity is started with this
                // view's context.
                PopWindowManager.getInstance(getContext()).hideKnowBind();
                jumpToWifiSettings(getContext());
            }
        });
        knowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopWindowManager.getInstance(getContext()).hideKnowBind();
            }
        });
    }

    /**
     * Targets the Wi-Fi settings activity by explicit package and class name, so no intent
     * resolution is involved. The two extras are only passed on; this class never reads them back.
     */
    private void jumpToWifiSettings(Context context) {
        Intent intent = new Intent();
        intent.putExtra("jump_connect_wifi", true);
        ComponentName componentName = new ComponentName(
                "com.brirevan.setting",
                "com.brirevan.setting.module.wifi.view.WifiSettingActivity");
        intent.putExtra("binding_watch", "binding_watch");
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
    }
}
