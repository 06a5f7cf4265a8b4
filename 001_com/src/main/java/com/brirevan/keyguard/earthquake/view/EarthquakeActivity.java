/*
 * Shows the earthquake page from its layout and opens AboutEarthquakeActivity when the about row
 * is tapped.
 */
package com.brirevan.keyguard.earthquake.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.ui.widget.textview.RightIconTextView;

public class EarthquakeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources14.LayoutRes.activity_earthquak);
        setupAboutClick();
    }

    public void setupAboutClick() {
        // The cast requires the view with this id to be a RightIconTextView; if the layout lacks
        // the id, findViewById returns null and setting the listener throws.
        RightIconTextView rightIconTextView = (RightIconTextView) findViewById(AppResources14.IdRes.view_about_earthquake);
        rightIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EarthquakeActivity.this, AboutEarthquakeActivity.class));
            }
        });
    }
}
