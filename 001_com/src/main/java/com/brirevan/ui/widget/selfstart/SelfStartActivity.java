/*
 * Shows a confirmation dialog inside an otherwise empty activity, with open and close animations
 * turned off. onCreate reads a content text and a package name from the launching intent and
 * builds the dialog from them. The left button only closes the activity. The right button sends an
 * implicit intent with the action "com.brirevan.setting.action.SELF_START", passing the package
 * name on under the same extra key, and then closes. onDestroy dismisses the dialog.
 */
package com.brirevan.ui.widget.selfstart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.brirevan.i3launcher.DoubleFlatButtonDialog;
import com.brirevan.i3launcher.ResourceIds11;

public class SelfStartActivity extends Activity {

    private static final String EXTRA_CONTENT_TEXT = "EXTRA_CONTENT_TEXT";

    private static final String EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";

    private DoubleFlatButtonDialog dialog;

    private String contentText;
    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so no opening animation plays and only the dialog
        // appears.
        overridePendingTransition(0, 0);
        readIntentExtras();
        showDialog(this, packageName, contentText);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // getStringExtra returns null when an extra is missing, and nothing here substitutes a
        // default.
        contentText = getIntent().getStringExtra(EXTRA_CONTENT_TEXT);
        packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
    }

    private void showDialog(final Context context, final String packageName, String contentText) {
        dialog = new DoubleFlatButtonDialog(context, true);
        dialog.setTitleText(contentText);
        dialog.getTitleView().setGravity(Gravity.START);
        dialog.setRootBackgroundColor(ResourceIds11.ColorResources.color_ff000000);
        dialog.getBottomButton().setVisibility(View.VISIBLE);

        dialog.getBottomButton().getLeftButton().setText(ResourceIds11.StringResources.cancel);
        dialog.getBottomButton().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.getBottomButton().getRightButton()
                .setText(ResourceIds11.StringResources.self_start_go_to_set);
        dialog.getBottomButton().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The receiving screen is chosen by the action alone, and the package name travels
                // under the key this activity read it from.
                intent.setAction("com.brirevan.setting.action.SELF_START");
                intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
                // Starting from the activity context needs no FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog stays null only if showDialog never ran; dismissing here keeps the dialog window
        // from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Overriding finish means every close path, both buttons included, skips the exit
        // animation.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
