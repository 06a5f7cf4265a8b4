/*
 * Builds the welcome page: it sets the branded usage-instructions text and fits the welcome text
 * to the screen width. Its read-now button opens popup type 7 through PopWindowManager, but only
 * while the fragment is attached to an activity.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.i3launcher.TextViewUtils;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

public class WelcomeUseFragment extends BaseFragment {

    /**
     * Kept as a field only so the click listener can be set on it in initViews.
     */
    private LongHollowButton readNowButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_welcomeuse, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView tvUseInstruct = view.findViewById(R.id.tv_use_instruct);
        // The string is built by BrandStringUtils from the view's own context, so it does not
        // depend on the fragment being attached.
        tvUseInstruct.setText(BrandStringUtils.getBrandedString(view.getContext(), R.string.user_instruct));
        TextView tvUseNotification = view.findViewById(R.id.tv_use_notification);
        String welcomeUseStr = getString(R.string.welcome_use);
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // TextViewUtils gets the welcome string, the bounds 16 and 23 and the screen width, and
        // sizes the notification text to fit that width.
        TextViewUtils.adaptTextSizeToWidth(tvUseNotification, welcomeUseStr, 16, 23, screenWidth);
        readNowButton = (LongHollowButton) view.findViewById(R.id.btn_read_now);
        readNowButton.getTv().setText(R.string.now_read);
        readNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click can come after the fragment has been detached, so the popup is opened
                // only when an activity is present.
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    PopWindowManager.getInstance((Context) activity).showPopByType(7);
                }
            }
        });
    }
}
