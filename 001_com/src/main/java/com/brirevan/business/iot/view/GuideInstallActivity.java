/*
 * Shows a prompt to install a companion app. Cancel closes the page; download opens the app's
 * store listing and then closes the page. onCreate inflates the layout, then initViews binds the
 * title, content and two-button bar, and setupViews fills in the text and wires the clicks.
 * setupViews must run after initViews, or the fields are still null.
 */
package com.brirevan.business.iot.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brirevan.common.widget.ForceBreakTextView;
import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import java.net.URISyntaxException;

/**
 * @desc 引导下载提示页面
 */
public class GuideInstallActivity extends AppCompatActivity {
    private static final String TAG = "GuideInstallActivity";

    private TextView titleView;
    private ForceBreakTextView contentView;
    private DoubleFlatButton bottomButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_install);
        initViews();
        setupViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title_guide);
        contentView = findViewById(R.id.tv_content_guide);
        bottomButton = findViewById(R.id.btn_bottom_guide);
    }

    private void setupViews() {
        titleView.setText(R.string.str_app_download_description);
        contentView.setMText(getString(R.string.str_iot_download_description_content));
        bottomButton.getLeftButton().setText(R.string.cancel);
        bottomButton.getRightButton().setText(R.string.str_go_download);
        bottomButton.getLeftButton().setOnClickListener(this::onCancelClick);
        // The download handler is attached to the right button's area rather than the right button
        // itself, unlike cancel.
        bottomButton.getRightArea().setOnClickListener(this::onDownloadClick);
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onDownloadClick(View view) {
        try {
            // The market URI is assembled from string pieces. parseUri with flags 0 turns a plain
            // non-intent URI into a view intent carrying it as data.
            Intent intent = Intent.parseUri(
                    new StringBuilder()
                            .append("market://details.")
                            .append("uri")
                            .append(".activity")
                            .append("?id=com.brirevan.devicemanager")
                            .toString(),
                    0);
            startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs in every case, so the page closes whether the store opened, the URI failed to
            // parse or no activity could handle it.
            finish();
        }
    }
}
