package com.brirevan.i3launcher.other.looppicture.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.i3launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The charging screensaver's slides: the pictures page on by themselves, one page every tick.
 */
@RunWith(RobolectricTestRunner.class)
public class LoopPictureTest {

    /** New pictures replace the old ones in the shown pager, and the slides keep their pace. */
    @Test
    public void newPicturesShowInTheShownPagerAtTheSamePace() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoopPicture loopPicture = new LoopPicture(screen);
        screen.setContentView(loopPicture);
        loopPicture.setImageRes(new String[]{"a.png", "b.png", "c.png"});
        loopPicture.setImageRes(new String[]{"d.png", "e.png", "f.png"});
        // the first tick of the auto-play
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        ViewGroup top = (ViewGroup) loopPicture.getChildAt(loopPicture.getChildCount() - 1);
        ViewPager pager = top.findViewById(R.id.vp);
        assertNotNull("the shown pager has the pictures", pager.getAdapter());
        assertEquals(2, pager.getCurrentItem());
    }

    /** Once the screen is closed, its slides stop paging. */
    @Test
    public void theSlidesStopWithTheirScreen() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LoopPicture loopPicture = new LoopPicture(controller.get());
        controller.get().setContentView(loopPicture);
        loopPicture.setImageRes(new String[]{"a.png", "b.png", "c.png"});
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        ViewPager pager = loopPicture.findViewById(R.id.vp);
        assertEquals(1, pager.getCurrentItem());
    }
}
