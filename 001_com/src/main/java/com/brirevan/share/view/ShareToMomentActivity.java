/*
 * Redirects the intent that launched it to a moment activity in the com.brirevan.moment package,
 * with the class resolved through ShareUtil, then closes itself at once.
 */
package com.brirevan.share.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.i3launcher.R;
import com.brirevan.shareapi.share.utils.ShareUtil;

/**
 * Description 转发到瞬间
 */
public class ShareToMomentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_moment);
        forwardToMoment();
    }

    /**
     *  转发到瞬间
     */
    private void forwardToMoment() {
        Intent intent = getIntent();
        String targetClassName = ShareUtil.getTargetClassName(this,
                "com.brirevan.moment",
                "com.brirevan.open.share.moment.activity");
        if (!TextUtils.isEmpty(targetClassName)) {
            // Reusing the incoming intent keeps its action, data and extras, and changes only the
            // component it goes to.
            intent.setClassName("com.brirevan.moment", targetClassName);
            startActivity(intent);
        }
        finish();
    }
}
