/*
 * Hosts the snapshot camera screen. It inflates the preview, a light view, the focus indicator and
 * four photo ImageViews, and hands all of them to the CameraProxy owned by the CameraTextureView.
 * Each attach clears the photos, restarts the camera and binds FlipSnapService, whose binder is
 * passed to the proxy as its flip angle checker. On the first foreground draw after an attach, it
 * lights the screen for 30 seconds. Detach undoes the attach: it restores the brightness saved by
 * the proxy, unbinds the service, interrupts and releases the camera, hides the indicator and
 * clears the photos.
 */
package com.brirevan.i3launcher.other.camera.snapshot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.i3launcher.CameraProxy;
import com.brirevan.i3launcher.DisplayUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.OtsCompatStub;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ScreenLightHelper;
import com.brirevan.i3launcher.SnapShotAnimHelper;
import com.brirevan.i3launcher.other.camera.FlipSnapService;

public class SnapshotLayout extends FrameLayout {

    private static final String TAG = "SnapshotLayout";
    private CameraTextureView cameraTextureView;
    private CameraProxy cameraProxy;
    private FocusIndicatorView focusIndicator;
    private View lightView;

    // 显示拍照图片
    private ImageView photo1, photo2, photo3, photo4;

    /**
     * Set true on every attach and cleared after the first foreground draw, so the screen lights
     * once per attach, not on every frame.
     */
    private boolean firstDraw = true;


    /**
     * Shows taken photos in the four ImageViews. The proxy gets the same instance, so proxy-driven
     * display and pausePhotos act on the same views.
     */
    SnapShotAnimHelper photoDisplay ;




    public SnapshotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public SnapshotLayout(Context context) {
        this(context, null);
    }

    public SnapshotLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_snap_shot_camera, this);
        cameraTextureView = findViewById(R.id.cameraTextureView);
        lightView = findViewById(R.id.lightView);
        focusIndicator = findViewById(R.id.view_take_photo_fragment_focus);
        // The proxy only exists after the texture view is inflated, so these setters must follow
        // the inflate and findViewById calls.
        cameraProxy = cameraTextureView.getCameraProxy();
        cameraProxy.setSnapView(lightView);
        cameraProxy.setFocusIndicator(focusIndicator);
        photo1 = findViewById(R.id.iv_photo_1);
        photo2 = findViewById(R.id.iv_photo_2);
        photo3 = findViewById(R.id.iv_photo_3);
        photo4 = findViewById(R.id.iv_photo_4);


        // 实例化展示拍照图片的类
        photoDisplay = new SnapShotAnimHelper(photo1, photo2, photo3, photo4);
        cameraProxy.setSnapAnimHelper(photoDisplay);


        // Fills any area the inflated children leave uncovered with black.
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.debug(TAG, "onWindowFocusChanged hasWindowFocus: " + hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
        OtsCompatStub.onStopWithTag("onAttachedToWindow: ");
        //显示图片布局时，清空所有图片
        if (photoDisplay != null) {
            photoDisplay.clearImages();
        }
        // Detach sets the interrupted flag to true, so it is cleared here before start, or a
        // re-attached camera would stay interrupted.
        cameraProxy.setInterrupted(false);
        cameraProxy.start();
        // 绑定翻转拍照服务
        Intent intent = new Intent(getContext(), FlipSnapService.class);
        // BIND_AUTO_CREATE creates the service if needed. The connection callback arrives later,
        // so the camera may already be running before the flip checker is set.
        getContext().bindService(intent, flipServiceConnection, Context.BIND_AUTO_CREATE);
        firstDraw = true;
    }



    private ServiceConnection flipServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "绑定FlipSnapService");
            // The IBinder is cast to FlipSnapService.SnapShotBinder, so the bound service must
            // return that binder type.
            cameraProxy.setFlipAngleChecker((FlipSnapService.SnapShotBinder) service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs. The proxy keeps whatever checker it was last given.
            Logger.debug(TAG, "解绑FlipSnapService");
        }
    };

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        Logger.debug(TAG, "onDrawForeground firstDraw: " + firstDraw);
        if (firstDraw) {
            Logger.debug(TAG, "亮屏");
            OtsCompatStub.onDestroy();
            // Keeps the screen lit for 30000 ms, starting from the first frame drawn after attach.
            ScreenLightHelper.lightUp(getContext(), 30000L);
            OtsCompatStub.onResumeWithTag("亮屏耗时");
            firstDraw = false;
        }
    }




    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        // Brightness is restored from the proxy before the camera is released and destroyed.
        DisplayUtil.setScreenBrightness(getContext(), cameraProxy.getSavedBrightness());
        // Pairs with the bindService call in onAttachedToWindow, using the same connection object.
        getContext().unbindService(flipServiceConnection);
        // The interrupted flag is set before the asynchronous release, mirroring the reset done on
        // attach.
        cameraProxy.setInterrupted(true);
        cameraProxy.releaseCameraAsync();
        cameraProxy.destroy();
        if (focusIndicator != null) {
            focusIndicator.hide();
        }
        //清空所有图片
        if (photoDisplay != null) {
            photoDisplay.clearImages();
        }
    }

    /**
     * Starts the slide animation of the shown photos, but only when both the proxy and the photo
     * helper exist.
     */
    public void pausePhotos() {
        if (cameraProxy != null ) {
            if(photoDisplay != null){
                //图片滑动动画
                photoDisplay.startSlideAnimation();
            }
        }
    }
}
