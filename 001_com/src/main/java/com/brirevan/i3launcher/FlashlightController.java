package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.i3launcher.flash.FlashlightCompat;
import com.brirevan.initservice.other.mode.module.Mode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 手电筒与 SOS：用相机的手电筒模式开关闪光灯，SOS 按 ···---··· 的节奏循环闪烁；
 * 状态变化通知 FlashlightListener。闪光灯在翻转摄像头上，翻起（霍尔打开）后才能使用。
 */
public class FlashlightController implements FlashlightContract {

    private static final String TAG = "FlashlightController";

    /** SOS 节奏（毫秒）：亮、灭交替，短 200、长 600，一轮后停 1400 */
    private static final long[] SOS_PATTERN = {
            200, 200, 200, 200, 200, 600,
            600, 200, 600, 200, 600, 600,
            200, 200, 200, 200, 200, 1400
    };

    private static volatile FlashlightController instance;

    private final Context appContext;
    private final CameraManager cameraManager;
    private final String cameraId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FlashlightListener> listeners = new CopyOnWriteArrayList<>();

    private volatile boolean flashlightOn;
    private volatile boolean sosOn;
    private int sosStep;

    private final Runnable sosStepTask = new Runnable() {
        @Override
        public void run() {
            if (!sosOn) {
                return;
            }
            // 偶数步亮，奇数步灭
            if (!setTorch(sosStep % 2 == 0)) {
                return;
            }
            long delay = SOS_PATTERN[sosStep];
            sosStep = (sosStep + 1) % SOS_PATTERN.length;
            handler.postDelayed(this, delay);
        }
    };

    private FlashlightController(Context context) {
        appContext = context.getApplicationContext();
        cameraManager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        cameraId = findFlashCamera();
    }

    public static FlashlightController getInstance(Context context) {
        if (instance == null) {
            synchronized (FlashlightController.class) {
                if (instance == null) {
                    instance = new FlashlightController(context);
                }
            }
        }
        return instance;
    }

    public void addListener(FlashlightListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 翻转摄像头是否已翻起
     */
    public boolean isFlippedUp() {
        return HallStatusChecker.isHallOpen();
    }

    /**
     * 提示先翻起摄像头再使用手电筒或 SOS
     */
    public void showFlipUpTip(Context context, FlashlightCompat.TargetFunc targetFunc) {
        Logger.info(TAG, "showFlipUpTip: " + targetFunc);
        ToastUtil.show(context, context.getString(R.string.flashlight_flip_up_tip));
    }

    @Override
    public void refresh() {
        for (FlashlightListener listener : listeners) {
            listener.onFlashlightChanged(flashlightOn);
            listener.onSosChanged(sosOn);
        }
    }

    /**
     * 模式切换时关闭手电筒和 SOS
     */
    @Override
    public void onModeChanged(Mode mode) {
        Logger.info(TAG, "onModeChanged: " + mode);
        setSosOn(false);
        setFlashlightOn(false);
    }

    @Override
    public void setFlashlightOn(boolean isOn) {
        if (sosOn) {
            stopSos();
        }
        if (!setTorch(isOn)) {
            return;
        }
        flashlightOn = isOn;
        for (FlashlightListener listener : listeners) {
            listener.onFlashlightChanged(isOn);
        }
    }

    @Override
    public boolean isSupported() {
        return cameraId != null;
    }

    @Override
    public void setSosOn(boolean isOn) {
        if (isOn == sosOn) {
            return;
        }
        if (isOn) {
            flashlightOn = false;
            sosOn = true;
            sosStep = 0;
            handler.post(sosStepTask);
        } else {
            stopSos();
            setTorch(false);
        }
        for (FlashlightListener listener : listeners) {
            listener.onSosChanged(isOn);
            listener.onSosSelectedChanged(isOn);
        }
    }

    @Override
    public boolean isSosOn() {
        return sosOn;
    }

    @Override
    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    private void stopSos() {
        sosOn = false;
        handler.removeCallbacks(sosStepTask);
    }

    /**
     * 开关闪光灯；失败时关闭所有状态并通知 onReset
     */
    private boolean setTorch(boolean on) {
        if (cameraId == null) {
            Logger.warning(TAG, "no flash unit");
            reset();
            return false;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            return true;
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger.error(TAG, "setTorchMode failed", e);
            reset();
            return false;
        }
    }

    private void reset() {
        stopSos();
        flashlightOn = false;
        for (FlashlightListener listener : listeners) {
            listener.onReset();
        }
    }

    private String findFlashCamera() {
        if (cameraManager == null) {
            return null;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    return id;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            Logger.error(TAG, "findFlashCamera failed", e);
        }
        return null;
    }
}
