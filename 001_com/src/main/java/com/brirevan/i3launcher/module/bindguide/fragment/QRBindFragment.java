/*
 * Shows the screen for a watch that is not yet bound: the device bind code, a QR code built from
 * it, and tip texts. It then waits for binding to be detected. Detection comes from a
 * java.util.Timer that polls every 2 seconds on its own thread and from InitServiceEvent delivered
 * through EventBus. Both send messages to BindHandler, which shows the matching PopWindowManager
 * popup and stops the timer. The timer and queued messages are cleared in onDestroyView and
 * onDestroy, EventBus stays registered from onStart to onDestroy, and a static flag tracks whether
 * the page is between onResume and onPause.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.BindNumberVerifyManager;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.DeviceInfo5;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureSwitch3;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.QrCodeEncoder;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未绑定手表弹框
 */
public class QRBindFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "QRBindFragment";

    /**
     * Sent when a ready SIM and a changed SIM account are both seen; BindHandler answers it with
     * window prompt 201/104.
     */
    private static final int MSG_CHECK_PASSED = 101;
    /**
     * Sent by the timer when persist.sys.bindstatus is true and by the event handler for action 4;
     * both lead to popup type 4.
     */
    private static final int MSG_BIND_SUCCESS = 102;

    /**
     * Static, so it is shared by every instance and holds whatever the latest onResume or onPause
     * wrote.
     */
    private static boolean resumed = false;

    private CloseListener closeListener;

    /**
     * Non-null only while polling runs; set back to null whenever it is cancelled, so
     * startBindCheckTimer can create a new one.
     */
    private Timer bindCheckTimer;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, so timer results are handled there and not on the Timer thread.
     */
    private Handler handler = new BindHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_no_bind_watch, container, false);
        initViews(rootView);
        // startBindCheckTimer does nothing if the timer from onCreate is still running, so only
        // one Timer polls at a time.
        startBindCheckTimer();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times for one instance, and EventBus throws if the same subscriber
        // registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Asks BindNumberVerifyManager to start its front intercept each time the page comes to
        // the front.
        RxUtils.runOnMain(this::requestBindState);
    }

    private void requestBindState() {
        BindNumberVerifyManager.getInstance(getActivity()).startFrontIntercept();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, and not in onDestroyView, keeps events arriving while the fragment
        // exists without a view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        cancelBindCheck();
        if (handler != null) {
            // Drops any result the timer has already queued so no popup appears after the fragment
            // is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer starts here. onDestroyView also cancels it, and onCreateView restarts it if
        // the view is recreated.
        startBindCheckTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling together with the view; onCreateView starts a new timer if a view is built
        // again.
        cancelBindCheck();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void cancelBindCheck(){
        // A cancelled java.util.Timer cannot schedule again, so the field is cleared instead of
        // being kept.
        if(bindCheckTimer != null) {
            bindCheckTimer.cancel();
            bindCheckTimer = null;
        }
    }

    private void initViews(View view) {
        view.setBackgroundColor(Color.BLACK);
        TextView bindNum = view.findViewById(R.id.bind_number);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvContent2 = (TextView) view.findViewById(R.id.tv_content2);
        FragmentActivity activity = getActivity();
        // When detached, the code, title and content texts are left as in the layout; the feature
        // check and QR setup below still run.
        if (activity != null) {
            TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
            tvTip.setText(BrandStringUtils.getBrandedString(activity, R.string.string_bind_watch_from_home_first_title));
            DeviceInfo5 deviceInfo = new DeviceInfo5(activity);
            bindNum.setText(deviceInfo.getBindCode());
            tvContent.setText(Html.fromHtml(getString(R.string.string_bind_watch_from_home_first_content)));
            tvContent2.setText(Html.fromHtml(getString(R.string.string_bind_watch_from_home_first_content2)));
        }
        // If feature 31020 is off, the second tip and its content text are hidden.
        if (!FeatureSwitch3.isFeatureEnabled(31020)) {
            TextView view1 = (TextView) view.findViewById(R.id.tv_tip2);
            view1.setVisibility(View.GONE);
            tvContent2.setVisibility(View.GONE);
        }
        setupQrCode(view);
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if(activity == null){
            return;
        }
        // Only tv_wifi_bind opens the settings; a click on any other id does nothing.
        if(v.getId() == R.id.tv_wifi_bind) {
            openWifiSettings(activity);
        }
    }

    private void openWifiSettings(Context context) {
        // An explicit component in the settings package, with the jump_connect_wifi and
        // binding_watch extras for that screen.
        Intent intent = new Intent();
        intent.putExtra("jump_connect_wifi", true);
        ComponentName comp = new ComponentName("com.brirevan.setting",
                "com.brirevan.setting.module.wifi.view.WifiSettingActivity");
        intent.putExtra("binding_watch", "binding_watch");
        intent.setComponent(comp);
        context.startActivity(intent);
    }

    private void setupQrCode(View view) {
        Logger.debug("PromptLayout", " come in initQRImage");
        loadQrCode(view);
    }

    private void startBindCheckTimer() {
        // The null check keeps a second call from starting a second Timer while one is running.
        if (bindCheckTimer == null) {
            bindCheckTimer = new Timer();
            bindCheckTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if(activity == null){
                        return;
                    }
                    // Each tick checks the SIM case first, so while it holds MSG_CHECK_PASSED is
                    // sent even if the bind status property is also true.
                    if (SimCardUtil.isSimReady(activity) && LauncherPrefs.getSimAccountChange(activity)) {
                        handler.sendEmptyMessage(MSG_CHECK_PASSED);
                    } else if(SystemProperties.getBoolean("persist.sys.bindstatus", false)){
                        handler.sendEmptyMessage(MSG_BIND_SUCCESS);
                    }
                }
            }, 0, 2000);
        }
    }

    private void loadQrCode(View view) {
        ImageView ivNoBindWatchQr = (ImageView) view.findViewById(R.id.iv_no_bind_watch_qr);
        // The image is made visible even when no bitmap can be built.
        ivNoBindWatchQr.setVisibility(View.VISIBLE);
        String url = "http://bind.vendor.example";
        String bindNum = "";
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DeviceInfo5 deviceInfo = new DeviceInfo5(activity);
            bindNum = deviceInfo.getBindCode();
        }
        // A bitmap is set only for a non-empty bind code; the encoded text is the base address,
        // then /d/, then the code, drawn at 180 by 180.
        if (!TextUtils.isEmpty(bindNum)) {
            QrCodeEncoder codeEncoder = new QrCodeEncoder(180, 180);
            url = url + "/d/" + bindNum;
            ivNoBindWatchQr.setImageBitmap(codeEncoder.encode(url));
        }
        ivNoBindWatchQr.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InitServiceEvent initServiceEvent) {
        if(initServiceEvent == null){
            return;
        }
        if (initServiceEvent.getAction() == 4) {
            handler.sendEmptyMessage(MSG_BIND_SUCCESS);
        }
    }

    private void hideQrCode(View view) {
        ImageView ivNoBindWatchQr = (ImageView) view.findViewById(R.id.iv_no_bind_watch_qr);
        ivNoBindWatchQr.setVisibility(View.GONE);
        String url = "http://bind.vendor.example";
        String bindNum = "";
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DeviceInfo5 deviceInfo = new DeviceInfo5(activity);
            bindNum = deviceInfo.getBindCode();
        }
        if (!TextUtils.isEmpty(bindNum)) {
            QrCodeEncoder codeEncoder = new QrCodeEncoder(216, 216);
            url = url + "/d/" + bindNum;
        }
        ivNoBindWatchQr.setOnClickListener(this);
    }

    /**
     * Static, so callers can ask without holding an instance; it reports the shared flag, not one
     * particular fragment.
     */
    public static boolean isPageResumed(){
        return resumed;
    }

    static class BindHandler extends Handler {
        /**
         * Held weakly so messages still in the queue do not keep a destroyed fragment in memory.
         */
        private final WeakReference<QRBindFragment> fragmentRef;

        public BindHandler(QRBindFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            QRBindFragment fragment = fragmentRef.get();
            if(fragment != null) {
                FragmentActivity activity = fragment.getActivity();
                // Returns with nothing shown if the fragment was collected or is no longer
                // attached.
                if(activity == null){
                    return;
                }
                switch (msg.what) {
                    case MSG_CHECK_PASSED:
                        PopWindowManager.getInstance((Context) activity).showWindowPrompt(201, 104);
                        // Cancelling here stops the polling once a result has been shown; the
                        // field is nulled so a later start can make a new timer.
                        if(fragment.bindCheckTimer != null) {
                            fragment.bindCheckTimer.cancel();
                            fragment.bindCheckTimer = null;
                        }
                        break;
                    case MSG_BIND_SUCCESS:
                        PopWindowManager.getInstance((Context) activity).showPopByType(4);
                        if(fragment.bindCheckTimer != null) {
                            fragment.bindCheckTimer.cancel();
                            fragment.bindCheckTimer = null;
                        }
                        break;
                }
            }
        }
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        void onClose();
    }
}
