/*
 * Shows OSContactFragment on a screen of its own, marks it standalone and paints the container
 * with the background from OsStyleConfigManager.
 */
package com.brirevan.i3launcher.other.newContact.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.OsStyleConfigManager;

public class OSContactActivity extends FragmentActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_os_contact);
        OSContactFragment fragment = new OSContactFragment();
        // commitNowAllowingStateLoss runs the replace synchronously, so the fragment is already
        // added when setStandalone is called next.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitNowAllowingStateLoss();
        fragment.setStandalone(true);
        findViewById(R.id.fragment_container).setBackground(OsStyleConfigManager.getInstance().getBackground(this));
    }



}
