/*
 * Shows the fixed activity_link_user_choice layout, with no data binding or click handling in this
 * class.
 */
package com.brirevan.i3launcher.module.pushactivity.view;

import android.app.Activity;
import android.os.Bundle;

import com.brirevan.i3launcher.R;

public class LinkUserChoiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_user_choice);
    }
}
