package com.brirevan.faceunlock.module.facedelete;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brirevan.faceunlock.constant.FaceUnlockConstant;
import com.brirevan.faceunlock.module.faceenroll.FaceEnrollActivity;
import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.MegviiFaceUtil;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.Screens;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face enrollment and deletion, started for a result by the settings app: confirming the delete
 * of an enrolled face clears the enrolled flag and the SDK; with no face enrolled (no SDK) the
 * screen answers "not deleted" at once; enrolling on a watch without a front camera answers "not
 * enrolled".
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDeleteActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.forget(FaceUnlockManager.class, "instance");
    }

    @Test
    public void confirmedDeleteClearsTheEnrolledFace() throws Exception {
        // An enrolled face: the face SDK's feature files, its name and the enrolled flag.
        File megvii = MegviiFaceUtil.getMegviiFolder(app);
        megvii.mkdirs();
        for (String name : new String[]{"encrypt_feature_info", "encypt_feature", "encypt_restore"}) {
            new File(megvii, name).createNewFile();
        }
        ShadowSystemProperties.override("persist.sys.face.unlock.sdk.name.current", "megvii");
        Screens.idle(java.time.Duration.ofSeconds(1));
        Screens.forget(FaceUnlockManager.class, "instance");
        FaceUnlockManager.getInstance(app).setEnrollFaceData(true);
        Activity activity = Robolectric.buildActivity(FaceDeleteActivity.class, new Intent()).setup().get();
        Screens.idle(java.time.Duration.ofSeconds(1));
        DoubleFlatButton buttons = activity.findViewById(R.id.dfb_face_delete);
        assertEquals("[Cancel][OK]", Screens.text(buttons));
        assertEquals(buttons.getRootView().getWidth(), buttons.getWidth());

        Screens.tap(buttons.getRightButton());

        assertTrue(Screens.await(activity::isFinishing));
        assertTrue(result(activity).getBooleanExtra(FaceUnlockConstant.DELETE_STATUS_KEY, false));
        assertFalse(FaceUnlockManager.getInstance(app).isEnrollFaceData());
        assertEquals("none", FaceUnlockManager.getInstance(app).getCurrentSdkName());
    }

    @Test
    public void nothingEnrolledAnswersNotDeleted() throws Exception {
        ShadowSystemProperties.override("persist.sys.face.unlock.sdk.name.current", "none");

        Activity activity = Robolectric.buildActivity(FaceDeleteActivity.class, new Intent()).setup().get();

        assertTrue(Screens.await(activity::isFinishing));
        assertFalse(result(activity).getBooleanExtra(FaceUnlockConstant.DELETE_STATUS_KEY, true));
    }

    @Test
    public void enrollWithoutFrontCameraAnswersNotEnrolled() throws Exception {
        ShadowCamera.clearCameraInfo();
        Activity activity = Robolectric.buildActivity(FaceEnrollActivity.class, new Intent()).setup().get();

        assertTrue(Screens.await(activity::isFinishing));
        assertFalse(result(activity).getBooleanExtra(FaceUnlockConstant.ENROLL_STATUS_KEY, true));
    }

    private static Intent result(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }
}
