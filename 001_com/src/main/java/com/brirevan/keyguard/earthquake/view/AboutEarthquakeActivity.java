/*
 * Settings-style screen that supplies its layout through getLayoutId and, after the base class's
 * onCreate, attaches click handlers to two rows. Each row opens PrivacyUriActivity with a URL
 * string and a title string read from resources. The first row goes through start and also passes
 * the fixed page key; the second goes through startPrivacyPage without one.
 */
package com.brirevan.keyguard.earthquake.view;

import android.os.Bundle;
import android.view.View;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.ui.widget.privacy.PrivacyUriActivity;
import com.brirevan.ui.widget.privacy.setting.AbstractSettingActivity;

/**
 * <p>
 * 关于地震预警
 * </p>
 */
public class AboutEarthquakeActivity extends AbstractSettingActivity {

    /**
     * Fixed key passed only by the first privacy row; the second row's call takes no key.
     */
    private final String pageKey = "earthquakeWarning";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only after super.onCreate returns, so handler binding follows whatever setup the
        // base class does there.
        bindPrivacyLinks();
    }

    @Override
    public int getLayoutId() {
        return AppResources14.LayoutRes.activity_about_earthquak;
    }

    private void bindPrivacyLinks() {
        setItemClickListener(AppResources14.IdRes.about_rii_privacy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyUriActivity.start(
                        AboutEarthquakeActivity.this,
                        getString(AppResources14.StringRes.https_earthquake_privacy),
                        getString(AppResources14.StringRes.privacy),
                        1, pageKey);
            }
        });
        setItemClickListener(AppResources14.IdRes.about_rii_privacy_agreement, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyUriActivity.startPrivacyPage(
                        AboutEarthquakeActivity.this,
                        getString(AppResources14.StringRes.https_privacy),
                        getString(AppResources14.StringRes.privacy_agreement),
                        2);
            }
        });
    }
}
