/*
 * Builds the lock-screen card for the IoT device recorded in TopActivityState. The card looks up
 * the bound device, fills the prompt texts from IotTextConfigDao, and loads the device icon. When
 * a bound device is found, a StartH5Bean is built from it, and both a click on the card and a
 * shake from SimpleShakeDetector use that bean to open the device's H5 page. While the view is
 * attached, the object is registered on EventBus so that an UpdateWorkStateEvent re-reads the
 * prompt texts. startBean, deviceController and the text views are shared between getView, the
 * click handler, the shake listener and the event handler.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.DbIotConfig;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.business.iot.bean.UpdateWorkStateEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class IotEventNotification {
    private static final String TAG = "IotEventNotification";

    private View rootView;

    private TextView nameView;
    private TextView contentView;
    private TextView tipView;
    private ImageView iconView;

    private Context context;

    private StartH5Bean startBean;

    /**
     * Created once in the constructor and shared with ShakeListener, which stops it after
     * launching the page. The getter exposes it to callers.
     */
    private SimpleShakeDetector deviceController;

    /**
     * Created only on the first getView call that finds a bound device. Later calls swap in the
     * new startBean instead of adding another listener to the detector.
     */
    private ShakeListener shakeListener;

    public SimpleShakeDetector getDeviceController() {
        return deviceController;
    }

    public IotEventNotification(Context context) {
        this.context = context;
        deviceController = new SimpleShakeDetector(context);
    }

    public View getView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_iot_event_notification, parent, false);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        // Default texts, which are replaced below only when a non-empty configured title or
        // content is found.
        contentView.setText(R.string.str_event_text);
        tipView.setText(R.string.str_connected);

        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // EventBus throws when an object is registered twice, so the check lets the view
                // be attached again after a detach without error.
                if (!EventBus.getDefault().isRegistered(IotEventNotification.this)) {
                    EventBus.getDefault().register(IotEventNotification.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregistering on detach stops the bus from delivering events to a card that is
                // no longer shown.
                EventBus.getDefault().unregister(IotEventNotification.this);
            }
        });

        // Both the package name and the device name must be non-empty. Otherwise the card keeps
        // its default texts, has no startBean, and neither a click nor a shake does anything.
        if (!TextUtils.isEmpty(TopActivityState.getPackageName()) && !TextUtils.isEmpty(TopActivityState.getDeviceName())) {

            //根据package和model 确认设备是否绑定
            DbBindDevice dbBindDevice = BindDeviceDao.getInstance(context.getApplicationContext())
                    .queryByMacAndModel(TopActivityState.getPackageName(), TopActivityState.getDeviceName());

            if (dbBindDevice != null) {

                // The config is looked up by the bound device's model together with the current
                // mode and timeout state from TopActivityState.
                DbIotConfig dbIotConfig = IotTextConfigDao.getInstance().queryByModelTypeStep(dbBindDevice
                        .getModel(), TopActivityState.getMode(), TopActivityState.getTimeout());
                if (dbIotConfig != null) {
                    Logger.d(TAG, "getView: dbIotConfig=" + dbIotConfig);
                    String configTitle = dbIotConfig.getTitle();
                    if (!TextUtils.isEmpty(configTitle)) {
                        contentView.setText(configTitle);
                    }

                    String configContent = dbIotConfig.getContent();
                    if (!TextUtils.isEmpty(configContent)) {
                        tipView.setText(configContent);
                    }
                }

                nameView.setText(dbBindDevice.getName());
                RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_smart_device).error(R.drawable.ic_smart_device)
                        .transforms(new CenterCrop(),
                                new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.dp_4)));
                // Glide.with(parent) ties the icon load to the parent view's lifecycle. The
                // placeholder and error drawables show the generic device icon.
                Glide.with(parent).load(dbBindDevice.getIconUrl()).apply(options).into(iconView);

                startBean = new StartH5Bean();
                startBean.setId(dbBindDevice.getId());
                startBean.setDeviceName(dbBindDevice.getName());
                startBean.setUrl(dbBindDevice.getWatchH5Url());
                startBean.setMac(dbBindDevice.getMac());
                startBean.setModel(dbBindDevice.getModel());
                startBean.setConnectState(1);
                startBean.setIntentFlag(102);
                startBean.setFirmwareVersion(dbBindDevice.getFirmwareVersion());
                startBean.setType(TopActivityState.getMode());
                startBean.setDeviceType(dbBindDevice.getDeviceType());
                startBean.setMajorDeviceClass(dbBindDevice.getMajorDeviceClass());
                startBean.setDeviceClass(dbBindDevice.getDeviceClass());
                // The listener keeps its own reference to startBean, so a new bean has to be
                // pushed into it here as well.
                if (shakeListener == null) {
                    shakeListener = new ShakeListener(context, deviceController, startBean);
                    deviceController.addListener(shakeListener);
                } else {
                    shakeListener.startBean = startBean;
                }
                // The detector is started on every getView call that finds a bound device, and it
                // is stopped only after a launch.
                deviceController.start();
            }
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing until a bound device has produced a startBean. When the
                // timeout state is 3, the click is ignored and the detector keeps running.
                if (context != null && startBean != null) {
                    //互动超时
                    if (3 == TopActivityState.getTimeout()) {
                        return;
                    }
                    // The launch path first opens the H5 page, then clears the running flag in
                    // GuideSharedPrefs, stops shake detection and shows a text through
                    // MomentRouter if that service exists. The same steps run in
                    // ShakeListener.onShake.
                    IotDeviceLauncher.startDeviceH5(context, startBean);
                    GuideSharedPrefs.setEventRunning(ContextHolder2.getAppContext(), false);
                    deviceController.stop();
                    MomentRouter lockScreenManager = RouterFactory.getService(MomentRouter.class);
                    if (lockScreenManager != null) {
                        lockScreenManager.showText("jump to com.brirevan.devicemanager");
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Delivered on the main thread because the handler ends up touching views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateWorkStateEvent(UpdateWorkStateEvent updateWorkStateEvent) {
        Logger.d(TAG, "onUpdateWorkStateEvent: ");
        refreshConfig();
    }

    /**
     * Does nothing until getView has inflated the views. Unlike getView, this query passes
     * TopActivityState's device name directly as the model, and the result is applied on the main
     * thread.
     */
    private void refreshConfig() {
        if (rootView != null && contentView != null && tipView != null) {
            // 按当前设备状态重新读取提示文案，并在主线程刷新
            RxUtils.callOnMain(() -> {
                DbIotConfig dbIotConfig =
                        IotTextConfigDao.getInstance().queryByModelTypeStep(
                                TopActivityState.getDeviceName(),
                                TopActivityState.getMode(),
                                TopActivityState.getTimeout());
                return dbIotConfig;
            })
            .observeOn(MainThreadScheduler.mainThread())
            .doOnNext(dbIotConfig -> {
                updateTexts(dbIotConfig);
            })
            .subscribe(RxUtils.logNext(TAG), RxUtils.logNext(TAG));
        }
    }

    /**
     * Follows the same rules as in getView: a null config or empty fields leave the current texts
     * unchanged.
     */
    private void updateTexts(DbIotConfig dbIotConfig) {
        if (dbIotConfig != null) {
            Logger.d(TAG, "getView: dbIotConfig=" + dbIotConfig);
            String configTitle = dbIotConfig.getTitle();
            if (!TextUtils.isEmpty(configTitle)) {
                contentView.setText(configTitle);
            }

            String configContent = dbIotConfig.getContent();
            if (!TextUtils.isEmpty(configContent)) {
                tipView.setText(configContent);
            }
        }
    }

    /**
     * Static, and holding the context only weakly, so the detector's reference to this listener
     * does not keep the context alive. If the context has been collected, a shake is ignored.
     */
    static class ShakeListener implements SimpleShakeDetector.ShakeListener {

        private WeakReference<Context> contextRef;
        private StartH5Bean startBean;
        private SimpleShakeDetector deviceController;

        public ShakeListener(Context context, SimpleShakeDetector deviceController, StartH5Bean startBean) {
            contextRef = new WeakReference<>(context);
            this.deviceController = deviceController;
            this.startBean = startBean;
        }

        @Override
        public void onShake() {
            Logger.d(TAG, "hearShake");
            Context context = contextRef.get();
            if (context != null && startBean != null) {
                //互动超时
                if (3 == TopActivityState.getTimeout()) {
                    return;
                }
                IotDeviceLauncher.startDeviceH5(context, startBean);
                GuideSharedPrefs.setEventRunning(ContextHolder2.getAppContext(), false);
                deviceController.stop();
                MomentRouter lockScreenManager = RouterFactory
                        .getService(MomentRouter.class);
                if (lockScreenManager != null) {
                    lockScreenManager.showText("jump to com.brirevan.devicemanager");
                }
            }
        }
    }
}
