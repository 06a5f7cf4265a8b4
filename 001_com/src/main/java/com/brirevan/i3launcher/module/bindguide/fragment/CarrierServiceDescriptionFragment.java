/*
 * Shows a carrier service notice. The view fills in branded body text, fits the title's font size
 * to the screen width, and wires up the acknowledge button. A click records in launcher
 * preferences that the notice was shown, then asks the pop window manager for the next screen.
 * That screen is a SIM-not-supported prompt when feature 67 is off and the carrier check passes.
 * Otherwise it is pop type 6 or 1, depending on whether the saved or current bind state reports a
 * bound watch.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.common.util.TypeUtil;
import com.brirevan.i3launcher.TextViewUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;

/**
 * 首次绑定引导页，提示运营商专属服务
 */
public class CarrierServiceDescriptionFragment extends BaseFragment {
    private static final String TAG = "CarrierServiceDescriptionFragment";

    private LongHollowButton knowButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        View root = inflater.inflate(R.layout.layout_service_description, container, false);
        knowButton = root.findViewById(R.id.btn_i_know);
        TextView contentTextView = root.findViewById(R.id.tv_know_hello_content);
        contentTextView.setText(BrandStringUtils.getBrandedString(context, R.string.carrier_service_description_content));

        TextView tvServiceTitle = root.findViewById(R.id.tv_know_hello_title);
        CharSequence textSequence = tvServiceTitle.getText();

        // 标题字号按屏幕可用宽度自适应
        int margin = DensityUtils.dpToPx(context, 8f);
        // The available width is the full screen width less 8dp. For example, if 8dp comes to 16px
        // on a 320px-wide screen, the limit is 304px, and the title size is chosen between 17 and
        // 23 within that width.
        int textLineMaxWidth = ScreenUtil.getScreenWidth(context) - margin;
        TextViewUtils.adaptTextSizeToWidth(tvServiceTitle, textSequence.toString(), 17.0f, 23.0f, textLineMaxWidth);

        knowButton.getTv().setText(R.string.i_know);
        knowButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The flag is saved first, whichever pop follows.
                LauncherPrefs.setHasShowCarrierService(getContext(),true);
                // The value 2 is passed through unchanged. This branch needs both feature 67 to be
                // off and the carrier check to return true.
                if (!FeatureFlags.isFeature67() && TypeUtil.isChinaTelecom(getContext())) {
                    PopWindowManager.getInstance(getContext()).showNotSupportSimCard(2);
                } else {
                    // Pop type 6 when a bind record is found, otherwise type 1.
                    if (isBindStatusSaved()) {
                        PopWindowManager.getInstance(getContext()).showPopByType(6);
                    } else {
                        PopWindowManager.getInstance(getContext()).showPopByType(1);
                    }
                }
            }
        });
        return root;
    }

    // 读取恢复出厂前备份的绑定状态
    private boolean isBindStatusSaved() {
        // The backup file sits in the folder manager's factory-reset backup directory. If the file
        // is absent, false is returned without asking WatchUtil at all.
        File parentFile = new File(FolderManager.getInstance().getFactoryResetBackPath());
        File storageFile = new File(parentFile, "last_bindstatus");
        if (!storageFile.exists()) {
            return false;
        }
        String bindStatusString = FileUtils.readFile2String(storageFile, null);
        Logger.debug(TAG, bindStatusString);
        // The file content must equal "true" exactly, with case and whitespace counting. Any other
        // content, including a null read, falls back to WatchUtil.isBound().
        return "true".equals(bindStatusString) || WatchUtil.isBound();
    }

}
