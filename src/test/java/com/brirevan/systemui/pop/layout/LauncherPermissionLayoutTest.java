package com.brirevan.systemui.pop.layout;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Privacy consent at first boot: the home screen's first focus asks for consent; Agree records it,
 * the consent pop goes away and, the watch being unbound, the binding prompt follows; the list's
 * last row says Privacy policy and a finger on it shows the policy's QR code. The list opens with a
 * title, then section lines (row 1; in mainland China rows 1, 2 and 8) over the permission lines,
 * each with its icon, which can be seen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherPermissionLayoutTest {

    @After
    public void tearDown() {
        Home.stop();
        // The consent is stored in the process's settings store.
        SharedManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("sp_had_allowed_permission", false);
    }

    @Test
    public void agreeRecordsTheConsent() throws Exception {
        Home.start();
        LauncherPermissionLayout consent = Screens.window(LauncherPermissionLayout.class);
        assertNotNull(consent);
        assertFalse(LauncherPrefs.isPermissionAllowed(RuntimeEnvironment.getApplication()));

        Screens.tap(((DoubleFlatButton) consent.findViewById(AppResources14.IdRes.ll_permission_button)).getRightButton());

        assertTrue(LauncherPrefs.isPermissionAllowed(RuntimeEnvironment.getApplication()));
        assertTrue(Screens.await(() -> Screens.window(LauncherPermissionLayout.class) == null));
        // The watch isn't bound yet: the binding guide asks to scan its code.
        assertTrue(Screens.await(() -> Screens.window(PromptLayout.class) != null));
        assertTrue(Screens.text(Screens.window(PromptLayout.class)).contains(
                RuntimeEnvironment.getApplication().getString(R.string.string_no_bind_watch_hint)));
    }

    /**
     * Each row of the consent list above the policy link as it shows, the list scrolled to it: a
     * title, a section line or a permission line.
     */
    private static List<String> rows() {
        ListView rows = Screens.window(LauncherPermissionLayout.class).findViewById(AppResources14.IdRes.lv_permission_content);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount() - 1; i++) {
            rows.setSelection(i);
            Screens.idle(Duration.ofMillis(50));
            View row = rows.getChildAt(i - rows.getFirstVisiblePosition());
            if (row.findViewById(AppResources14.IdRes.tv_item_permission_title).getVisibility() == View.VISIBLE) {
                shown.add("title " + Screens.text(row));
            } else if (row.findViewById(AppResources14.IdRes.iv_item_permission).isShown()
                    && row.findViewById(AppResources14.IdRes.iv_item_permission).getHeight() > 0) {
                shown.add("permission " + Screens.text(row));
            } else if (row.findViewById(AppResources14.IdRes.view_space_gap).getVisibility() == View.VISIBLE) {
                shown.add("section " + Screens.text(row));
            } else {
                shown.add("? " + Screens.text(row));
            }
        }
        return shown;
    }

    @Test
    public void theListReadsTitleSectionAndPermissions() throws Exception {
        Home.start();
        assertEquals(Arrays.asList("title [Before you start]",
                "section [To keep you in touch and safe, the watch uses:]",
                "permission [Read contacts to make calls]",
                "permission [Use location to keep you safe]",
                "permission [Use the camera to scan codes]",
                "permission [Use the microphone for voice chat]"), rows());
    }

    @Test
    public void inMainlandChinaRowsOneTwoAndEightAreSections() throws Exception {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        Home.start();
        assertEquals(Arrays.asList("title [Before you start]",
                "section [To keep you in touch and safe, the watch uses:]",
                "section [Basic functions]",
                "permission [Read contacts to make calls]",
                "permission [Use location to keep you safe]",
                "permission [Use the camera to scan codes]",
                "permission [Use the microphone for voice chat]",
                "permission [Use storage to keep photos and voice messages]",
                "section [Sport functions]",
                "permission [Use the body sensors for sport data]"), rows());
    }

    @Test
    public void thePolicyRowOpensThePrivacyCode() throws Exception {
        Home.start();
        ListView rows = Screens.window(LauncherPermissionLayout.class).findViewById(AppResources14.IdRes.lv_permission_content);
        View policy = rows.getChildAt(rows.getChildCount() - 1).findViewById(AppResources14.IdRes.enter_more_policy);
        assertEquals("[Privacy policy]", Screens.text(policy));

        Screens.tap(policy);

        assertTrue(Screens.await(() -> Screens.window(QRCodeLayout.class) != null));
        // The code arrives from its background encode and shows as a square of its view's size,
        // dark modules on white.
        ImageView code = Screens.window(QRCodeLayout.class).findViewById(R.id.iv_url);
        assertTrue(Screens.await(() -> code.getDrawable() instanceof BitmapDrawable));
        Screens.idle(Duration.ofMillis(50));
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertTrue(code.isShown());
        assertTrue(bitmap.getWidth() > 0);
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        assertEquals(bitmap.getWidth(), code.getWidth());
        assertEquals(bitmap.getHeight(), code.getHeight());
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                colours.add(bitmap.getPixel(x, y) == Color.WHITE ? Color.WHITE : Color.BLACK);
            }
        }
        assertEquals(2, colours.size());
    }
}
