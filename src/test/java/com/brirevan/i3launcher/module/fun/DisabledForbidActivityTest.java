package com.brirevan.i3launcher.module.fun;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "app disabled" notice: a pop-up window naming the app; the activity itself closes at once. */
@RunWith(RobolectricTestRunner.class)
public class DisabledForbidActivityTest {

    @Before
    public void setUp() {
        // The pop-up manager is a process singleton; this test's process starts without one.
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(PopWindowManager.class, "instance")).set(null);
    }

    @After
    public void tearDown() {
        PopWindowManager.releasePopWindowManager();
    }

    @Test
    public void showsTheDisabledPopupAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DisabledForbidActivity.class).putExtra("appName", "Camera");
        DisabledForbidActivity activity = Robolectric.buildActivity(DisabledForbidActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        WindowManager windowManager = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        View popup = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.swipe_layout) != null && view.findViewById(R.id.tv_time) != null) {
                popup = view;
            }
        }
        String text = ((TextView) popup.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(text, text.contains("Camera"));
    }
}
