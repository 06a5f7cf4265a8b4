/*
 * Shows the current hotspot name and password as two rows, each with its right-hand icon hidden.
 * Tapping the name only shows a toast, while tapping the password opens HotspotEdit2Activity.
 * onResume reloads both values from HotSpotManager, so a password saved on that screen appears as
 * soon as the user returns.
 */
package com.brirevan.i3launcher.module.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevan.i3launcher.HotSpotManager;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.ui.widget.item.clickScale.RightIconItem;

public class HotspotEditActivity extends Activity {
    private static final String TAG = "HotspotEditActivity";

    private RightIconItem nameItem;
    private RightIconItem passwordItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_spot_edit);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate, so the rows refresh every time this screen returns to
        // the front.
        nameItem.getTextView().setText(HotSpotManager.getInstance(this).getHotSpotName());
        passwordItem.getTextView().setText(HotSpotManager.getInstance(this).getHotSpotPassword());
    }

    private void initViews() {
        nameItem = (RightIconItem) findViewById(R.id.rii_hot_spot_name);
        nameItem.getImageView().setVisibility(View.GONE);
        nameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name cannot be edited here; the row only shows a tip toast.
                ToastUtil.show(HotspotEditActivity.this, getString(R.string.hot_spot_name_edit_tips));
            }
        });
        passwordItem = (RightIconItem) findViewById(R.id.rii_hot_spot_password);
        passwordItem.getImageView().setVisibility(View.GONE);
        passwordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HotspotEditActivity.this, HotspotEdit2Activity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
