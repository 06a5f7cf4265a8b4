/*
 * Confirmation screen that deletes the enrolled face through its presenter and reports the outcome
 * back to the caller. initData starts the presenter from onCreate, and onDestroy stops it.
 * onConfirmStateChanged arms or closes the screen, and onDeleteResult handles the outcome of
 * deleteFeature. On success, the stored enroll flag, SDK name and unlock switch are reset before
 * the screen finishes.
 */
package com.brirevan.faceunlock.module.facedelete;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseFragmentActivity;
import com.brirevan.faceunlock.constant.FaceUnlockConstant;
import com.brirevan.faceunlock.constant.FaceUnlockConstant.FaceSdkName;
import com.brirevan.i3launcher.FaceBehaviorReporter;
import com.brirevan.i3launcher.FaceDeleteContract;
import com.brirevan.i3launcher.FaceDeletePresenter;
import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ReturnStatus;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * 功能描述：删除人脸界面
 */
public class FaceDeleteActivity extends
        BaseFragmentActivity<FaceDeleteContract.DeleteView, FaceDeletePresenter>
        implements FaceDeleteContract.DeleteView {

    private static final String TAG = "FaceDeleteActivity";

    private DoubleFlatButton doubleButton;
    private TextView cancelButton;
    private TextView sureButton;
    /**
     * Set only by onConfirmStateChanged. Until ENABLED is reported, taps on the confirm area do
     * nothing.
     */
    private boolean confirmed = false;

    @Override
    public FaceDeletePresenter createPresenter() {
        return new FaceDeletePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_delete);

        initView();
        initData();
    }

    @Override
    public void initView() {
        doubleButton = (DoubleFlatButton) findViewById(R.id.dfb_face_delete);

        cancelButton = doubleButton.getLeftButton();
        cancelButton.setText(getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports 0 for cancel, while the confirm handler below reports 1.
                FaceBehaviorReporter.reportDeleteFaceFeature(getApplicationContext(), 0);
                finishWithResult(false);
            }
        });

        sureButton = doubleButton.getRightButton();
        sureButton.setText(getString(R.string.sure));
        // The listener is attached to the whole right area rather than to the right button, so a
        // tap anywhere in that region counts.
        doubleButton.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmed) {
                    FaceBehaviorReporter.reportDeleteFaceFeature(getApplicationContext(), 1);
                    presenter.deleteFeature();
                }
            }
        });
    }

    @Override
    public void initData() {
        presenter.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    public void onConfirmStateChanged(int state) {
        // Any state other than ENABLED closes the screen immediately with a false result.
        if (state == FaceUnlockConstant.EnableState.ENABLED) {
            confirmed = true;
        } else {
            confirmed = false;
            finishWithResult(false);
        }
    }

    @Override
    public void onDeleteResult(ReturnStatus returnStatus) {
        // Success means codeState equals EnableState.ENABLED. Any other code leaves the stored
        // state untouched and returns false.
        if (returnStatus.codeState == FaceUnlockConstant.EnableState.ENABLED) {
            ToastUtil.showToast(this, getString(R.string.delete_success));
            // Clears the enrolled flag, resets the SDK name to NONE and turns the unlock switch
            // off before finishing.
            FaceUnlockManager.getInstance(getApplicationContext()).setEnrollFaceData(false);
            FaceUnlockManager.getInstance(getApplicationContext())
                    .setCurrentSdkName(FaceSdkName.NONE);
            FaceUnlockManager.getInstance(getApplicationContext()).setFaceUnlockSwitch(false);
            finishWithResult(true);
        } else {
            finishWithResult(false);
        }

    }

    /**
     * The result code is always RESULT_OK, so callers must read the DELETE_STATUS_KEY boolean
     * extra to learn whether deletion happened.
     */
    private void finishWithResult(boolean deleteStatus) {
        Intent result = new Intent();
        result.putExtra(FaceUnlockConstant.DELETE_STATUS_KEY, deleteStatus);
        setResult(RESULT_OK, result);
        finish();
    }

}
