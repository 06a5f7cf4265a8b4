package com.android.systemui.volume;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DoubleFlatBtnWithTitleBean;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ultraframework.media.AudioManager.AudioManagerEx;

/**
 * Hosts only the safe media volume confirmation dialog; every button path finishes the activity.
 */
public class VolumeDialogActivity extends BaseActivity {

    public static final String TAG = "VolumeDialogActivity";

    /**
     * Broadcast each time the dialog is dismissed, whichever button closed it.
     */
    public static final String VOLUME_UPDATE_ACTION = "com.brirevan.i3launcher.VOLUME_UPDATE_ACTION";

    private AudioManager mAudioManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources14.LayoutRes.layout_volume_dialog);
        initView();
        initData();
        // The dialog is shown straight away, so the activity has no visible content of its own.
        showSafeMediaVolumeDialog();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    public void showSafeMediaVolumeDialog() {
        DoubleFlatBtnWithTitleBean mProperty = new DoubleFlatBtnWithTitleBean(this, true,
                getResources().getString(AppResources14.StringRes.safe_media_volume_title),
                getResources().getString(AppResources14.StringRes.safe_media_volume_content),
                AppResources14.StringRes.cancel, AppResources14.StringRes.sure);
        final CommonDialog2 dialog =  DialogUtils.createDialog(this, mProperty);
        dialog.setBackgroundColorRes(AppResources14.ColorRes.color_black);
        dialog.getTitleView().setTextSize(18);
        dialog.getTitleView().setTextColor(Color.parseColor("#55dd7b"));
        dialog.getContentView().setTextSize(15);
        DoubleFlatButton doubleFlatButton = dialog.getButtonBar();
        doubleFlatButton.getLeftButton().setOnClickListener((v) -> onLeftButtonClick(dialog, v));
        // The confirm listener is set on the right area rather than on a button, unlike the cancel
        // side.
        doubleFlatButton.getRightArea().setOnClickListener((v) -> onRightButtonClick(dialog, v));
        dialog.setOnDismissListener((dialogInterface) -> onDialogDismissed(dialog, dialogInterface));
        DialogUtils.showDialog(dialog);
    }

    private void onLeftButtonClick(CommonDialog2 dialog, View view) {
        DialogUtils.dismissDialog(dialog);
        this.finish();
    }

    private void onRightButtonClick(CommonDialog2 dialog, View view) {
        // The limit is turned off before the dismiss, so the update broadcast sent on dismissal
        // follows the change.
        AudioManagerEx.getInstance(this).disableSafeMediaVolume();
        DialogUtils.dismissDialog(dialog);
        this.finish();
    }

    /**
     * Runs on every dismissal, including after both button handlers, so listeners always receive
     * the update action.
     */
    private void onDialogDismissed(CommonDialog2 dialog, DialogInterface dialogInterface) {
        DialogUtils.dismissDialog(dialog);
        Intent intent = new Intent(VOLUME_UPDATE_ACTION);
        sendBroadcast(intent);
    }

}
