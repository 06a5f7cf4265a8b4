package com.brirevan.keyguard.earthquake.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.privacy.PrivacyUriActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The earthquake "about" page opens the privacy page: the link gets the page index and the page key,
 * and the privacy page shows the title and a QR code of that link.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutEarthquakePrivacyTest {

    @Test
    public void privacyItemOpensQrPageWithIndexAndPageKey() {
        AboutEarthquakeActivity about = Robolectric.setupActivity(AboutEarthquakeActivity.class);
        about.findViewById(AppResources14.IdRes.about_rii_privacy).performClick();

        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyUriActivity.class.getName(), started.getComponent().getClassName());

        PrivacyUriActivity page = Robolectric.buildActivity(PrivacyUriActivity.class, started).setup().get();
        TextView title = page.findViewById(R.id.tv_privacy_title);
        assertEquals(about.getString(AppResources14.StringRes.privacy), title.getText().toString());
        ImageView qr = page.findViewById(R.id.iv_privacy_qr);
        assertNotNull(qr.getDrawable());

        assertEquals(about.getString(AppResources14.StringRes.https_earthquake_privacy), started.getStringExtra("url"));
        assertEquals(1, started.getIntExtra("index", -1));
        assertEquals("earthquakeWarning", started.getStringExtra("pageId"));
    }
}
