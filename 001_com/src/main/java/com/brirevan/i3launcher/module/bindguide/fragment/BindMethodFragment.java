/*
 * Offers two ways to continue binding: migrating data from an old watch through an external
 * activity, or going straight to the next step. That next step is the SIM page or the QR page,
 * depending on SIM state. When the migration feature flag is off, onAttach bypasses the page: the
 * first attach jumps to the next step, and the second finishes the activity and shows pop type 6.
 * A successful migration result also leads to pop type 6. The static backFromQrCode flag tells
 * those two attaches apart.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.TextViewUtils;
import com.brirevan.i3launcher.module.home.view.activity.BindPermissionTipActivity;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

import java.util.Locale;

/**
 * 绑定方式选择界面 fragment
 */

public class BindMethodFragment extends BaseFragment {
    private static final String TAG = "BindMethodFragment";
    /**
     * Static, so it persists across fragment instances within the process; it flips to true on the
     * first attach without migration support.
     */
    private static boolean backFromQrCode;

    private static final int REQUEST_MIGRATE = 1;

    private LongHollowButton migrateButton;
    private LongHollowButton noOldWatchButton;
    /**
     * Implicit action for the migration activity; its result returns to onActivityResult under
     * REQUEST_MIGRATE.
     */
    private static final String MIGRATE_ACTION = "com.brirevan.migration.action.MIGRATE_IN";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        boolean supportMigration = FeatureFlags.isFeature31020();

        Logger.debug(TAG, "onAttach:supportMigration=" + supportMigration +",backFromQrCode=" + backFromQrCode);

        // With migration supported, the page shows normally and backFromQrCode is left untouched.
        if (supportMigration) {
            // 支持迁移
            return;
        }

        // Example without migration: on the first attach the flag is false, so it is set and the
        // SIM or QR step follows; on a later attach the flag is true, so the activity finishes and
        // pop 6 is shown.
        if (!backFromQrCode) {
            backFromQrCode = true;
            Logger.info(TAG, "Can not found migration app");
            jumpToNextStep();
            return;
        } else {
            Logger.info(TAG, "Back from QrCode");
            requireActivity().finish();
            PopWindowManager.getInstance(context).showPopByType(6);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();
        View parentView = inflater.inflate(R.layout.layout_bind_method, container, false);
        migrateButton = parentView.findViewById(R.id.btn_use_old_data);
        noOldWatchButton = parentView.findViewById(R.id.btn_no_old_watch);

        LinearLayout llContainer = parentView.findViewById(R.id.ll_container);
        TextView tvTitle = parentView.findViewById(R.id.tv_bind_method_title);

        // The container is at least one screen tall. The title is sized between 17.0 and 23.0 to
        // fit the screen width minus the 8 dp margin; for example, a 320 px screen with 8 dp at 16
        // px gives 304.
        int screenHeight = ScreenUtil.getScreenHeight(getActivity());
        llContainer.setMinimumHeight(screenHeight);
        String text = tvTitle.getText().toString();
        int left = DensityUtils.dpToPx(context, 8.0f);
        int right = ScreenUtil.getScreenWidth(context) - left;
        TextViewUtils.adaptTextSizeToWidth(tvTitle, text, 17.0f, 23.0f, right);

        migrateButton.getTv().setText(R.string.text_use_old_data);
        migrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission flag, migration does not start; BindPermissionTipActivity
                // opens instead, and the button must be tapped again.
                boolean isPermissionAllowed = LauncherPrefs.isPermissionAllowed(context);
                if (!isPermissionAllowed) {
                    BindPermissionTipActivity.start(context);
                    return;
                }

                Intent intent = new Intent(MIGRATE_ACTION);
                startActivityForResult(intent, REQUEST_MIGRATE);
            }
        });
        noOldWatchButton.getTv().setText(R.string.text_no_old_watch);
        noOldWatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToNextStep();
            }
        });
        return parentView;
    }

    /**
     * Chooses by SIM state: with an attached activity and no SIM ready, it requests pop type 2
     * (BindingActivity's SIM page number); otherwise it requests type 3 (the QR page).
     */
    private void jumpToNextStep() {
        FragmentActivity activity = getActivity();
        if (activity != null && !SimCardUtil.isSimReady(activity)) {
            PopWindowManager.getInstance(activity).showPopByType(2);
            return;
        }
        PopWindowManager.getInstance(activity).showPopByType(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, String.format(Locale.ROOT, "onActivityResult: %d - %d", requestCode, resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        // Only the migration request is handled; any result other than RESULT_OK, a cancel
        // included, is just logged.
        if (requestCode == REQUEST_MIGRATE) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.info(TAG, "Migrate ok");
                PopWindowManager.getInstance(getContext()).showPopByType(6);
            } else {
                Logger.info(TAG, "Migrate abort");
            }
        }
    }
}
