package com.brirevan.faceunlock.module.faceenroll;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.faceunlock.constant.FaceUnlockConstant;
import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face enrolment as the settings app starts it (FaceEnrollActivity for a result): the front
 * camera sees a face, the face SDK stores it, and the face-status provider reports it enrolled;
 * in front of nothing (a blank frame) no face is found, and the enrolment ends unenrolled.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceEnrollActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.forget(FaceUnlockManager.class, "instance");
    }

    @After
    public void tearDown() {
        WatchHost.face("");
    }

    @Test
    public void enrolmentWithOnePictureStoresTheFace() throws Exception {
        Activity activity = enrol("src/test/resources/faces/ann.png");

        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(FaceUnlockConstant.ENROLL_STATUS_KEY, false));
        assertEquals(1, enrolled());
    }

    @Test
    public void blankFrameEnrolsNoFace() throws Exception {
        Activity activity = enrol("");

        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(FaceUnlockConstant.ENROLL_STATUS_KEY, true));
        assertEquals(0, enrolled());
    }

    /**
     * The settings app's enrolment with PICTURE in front of the camera ("": none), until the
     * screen closes with its result.
     */
    public static Activity enrol(String picture) throws Exception {
        WatchHost.face(picture);
        Activity activity = Robolectric.buildActivity(FaceEnrollActivity.class, new Intent()).setup().get();
        assertTrue(Screens.run(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    /** The face-status provider's answer to the settings app: 1 when a face is enrolled. */
    private int enrolled() {
        try (Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://com.brirevan.faceunlock.queryFaceData/query_face_data"), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
