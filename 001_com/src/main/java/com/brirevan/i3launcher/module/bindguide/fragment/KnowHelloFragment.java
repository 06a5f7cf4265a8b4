/*
 * Shows a greeting page with branded body text and a title whose font size is fitted to the screen
 * width. The acknowledge button opens pop type 9 when feature 31020 is on. Otherwise it moves on
 * through jumpToNextStep, which shows pop 2 when the SIM is not ready and pop 3 in all other
 * cases.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.TextViewUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

public class KnowHelloFragment extends BaseFragment {
    private static final String TAG = "KnowHelloFragment";

    private LongHollowButton knowButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        View root = inflater.inflate(R.layout.layout_know_hello, container, false);
        knowButton = root.findViewById(R.id.btn_i_know);
        TextView contentTextView = root.findViewById(R.id.tv_know_hello_content);
        contentTextView.setText(BrandStringUtils.getBrandedString(context, R.string.layout_use_content));

        TextView tvServiceTitle = root.findViewById(R.id.tv_know_hello_title);
        CharSequence textSequence = tvServiceTitle.getText();

        // 标题字号按屏幕可用宽度自适应
        int margin = DensityUtils.dpToPx(context, 8f);
        // Uses an 8dp margin and a 17 to 23 size range. For example, on a 720px-wide screen where
        // 8dp is 16px, the limit is 704px.
        int textLineMaxWidth = ScreenUtil.getScreenWidth(context) - margin;
        TextViewUtils.adaptTextSizeToWidth(tvServiceTitle, textSequence.toString(), 17.0f, 23.0f, textLineMaxWidth);

        knowButton.getTv().setText(R.string.i_know);
        knowButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                boolean supportMigration = FeatureFlags.isFeature31020();
                Logger.debug(TAG,"onClick:supportMigration=" + supportMigration);
                if (supportMigration) {
                    // Pop 9 replaces the SIM-based step entirely, and jumpToNextStep is not
                    // called.
                    PopWindowManager.getInstance((Context) activity).showPopByType(9);
                }else {
                    jumpToNextStep();
                }
            }
        });

        return root;
    }

    private void jumpToNextStep() {
        FragmentActivity activity = getActivity();
        // Pop 2 needs both an attached activity and a SIM that is not ready; every other case,
        // including no activity, goes to pop 3.
        if (activity != null && !SimCardUtil.isSimReady(activity)) {
            PopWindowManager.getInstance((Context) activity).showPopByType(2);
        } else {
            PopWindowManager.getInstance((Context) activity).showPopByType(3);
        }
    }
}
