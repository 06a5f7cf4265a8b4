/*
 * Shows the empty call log layout and nothing else; it holds no state or logic beyond inflating
 * that layout.
 */
package com.brirevan.i3launcher.other.contact.view;

import android.app.Activity;
import android.os.Bundle;

import com.brirevan.i3launcher.R;

/**
 * 空联系人记录页
 *
 */
public class EmptyCallLogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_call_log);
    }


}
