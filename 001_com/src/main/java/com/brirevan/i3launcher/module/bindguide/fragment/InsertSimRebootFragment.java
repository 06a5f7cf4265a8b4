/*
 * After a factory reset, shows either an insert-SIM screen or a not-connected screen and polls
 * every two seconds on a Timer thread until it can hand off. newInstance stores four flags in the
 * arguments, and initViews copies them into fields before onCreateView reads needCheckWifi to pick
 * the SIM timer or the network timer. The SIM timer acts directly from the timer thread. The
 * network timer posts messages to BindHandler, which closes the page, starts binding or shows a
 * pop, and cancels the timer. onDetach cancels the timer and clears pending messages.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 恢复出厂后提示插入手表卡、手表重启中
 */
public class InsertSimRebootFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "InsertSimRebootFragment";
    /**
     * Message codes for BindHandler: 101 when a connection is seen, and 102 when the SIM is ready
     * after an account change.
     */
    private static final int MSG_BIND_INCOMPLETE = 101;
    private static final int MSG_NETWORK_READY = 102;

    private ConnectivityManager connectivityManager;
    private TextView insertSimText;
    private TextView insertSimHintText;
    private TextView notConnectWifiText;
    private LongHollowButton wifiButton;
    private ImageView simCardImage;
    private ImageView notConnectWifiImage;
    /**
     * Holds whichever check timer onCreateView started. It is cancelled from the SIM task, from
     * BindHandler and from onDetach.
     */
    private Timer timer;

    /**
     * Time of the last accepted Wi-Fi button click, used for the 1000 ms debounce.
     */
    private long lastClickTime;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the fragment.
     */
    private Handler handler = new BindHandler(this);
    /**
     * These flags start as false and are overwritten from the arguments in initViews.
     * showNotConnectedNote is read again inside the SIM timer.
     */
    boolean needCheckWifi = false;
    boolean showNotConnectedNote = false;

    boolean jumpToBindWhenFinished = false;
    private CloseListener closeListener;
    boolean clickFinished = false;

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Reads a persistent system property and returns false when it is unset. Both timers and
     * BindHandler use it to decide whether binding is still needed.
     */
    public boolean isBound() {
        return SystemProperties.getBoolean("persist.sys.bindstatus", false);
    }

    // 启动绑定
    private void launchBindingSettings() {
        // The null check matters because this method is also called from the timer thread, where
        // the fragment may already have lost its context.
        if (getContext() == null) {
            return;
        }
        // The binding screen is not started directly; its package and class names travel as extras
        // of a broadcast.
        Intent intent = new Intent("com.brirevan.launcher.startapp");
        intent.putExtra("packageName", "com.brirevan.setting");
        intent.putExtra("className", "com.brirevan.setting.module.binding.MainActivity");
        getContext().sendBroadcast(intent);
    }

    /**
     * Arguments survive fragment re-creation, unlike fields, which is why initViews reads the
     * flags back from them.
     */
    public static InsertSimRebootFragment newInstance(boolean needCheckWifi, boolean showNotConnectedNote, boolean jumpToBindWhenFinished, boolean clickFinished) {
        InsertSimRebootFragment f = new InsertSimRebootFragment();
        Bundle args = new Bundle();
        args.putBoolean("needCheckWifi", needCheckWifi);
        args.putBoolean("showNotConnectedNote", showNotConnectedNote);
        args.putBoolean("jumpToBindWhenFinished", jumpToBindWhenFinished);
        args.putBoolean("clickFinished", clickFinished);
        f.setArguments(args);
        return f;
    }

    // 定时器检查信号和sim卡状态
    private void startSimCheckTimer() {
        // The task runs on the Timer's own thread with no initial delay and a 2000 ms period, so
        // the listener and pop calls below happen on that thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // A ready SIM after an account change takes precedence and only posts message 102;
                // BindHandler then cancels the timer.
                if (SimCardUtil.isSimReady(activity) && LauncherPrefs.getSimAccountChange(activity)) {    //网络准备妥当，而且有做过换绑，
                    handler.sendEmptyMessage(MSG_NETWORK_READY);
                    return;
                }
                // Nothing happens until the SIM is ready. After that, each path cancels the timer
                // at the end except the not-connected-note path.
                if (SimCardUtil.isSimReady(activity)) {
                    int type = LauncherPrefs.getGuideType(activity);
                    final boolean judgeConditions =  !isBound();
                    Logger.debug(TAG, "调用onFinish() 之前  type ="+type);
                    Logger.debug(TAG, "调用onFinish() 之前  judgeConditions ="+judgeConditions);
                    // Guide type 2 with an unbound watch either starts binding or shows pop 3,
                    // depending on jumpToBindWhenFinished, and then closes the page.
                    if (type == 2 && judgeConditions) {
                        if (jumpToBindWhenFinished) {
                            launchBindingSettings();
                        } else {
                            PopWindowManager.getInstance((Context) activity).showPopByType(3);
                        }
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    } else {
                        // The flag is read again from the arguments here rather than taken from
                        // the field.
                        Bundle args = getArguments();
                        if (args != null) {
                            showNotConnectedNote = args.getBoolean("showNotConnectedNote", false);
                        }
                        Logger.debug(TAG, "InsertSimRebootFragment 调用onFinish()之前，mShowNotConnectedNote =" + showNotConnectedNote);
                        if (showNotConnectedNote) {  // 显示未联网的提示界面，不能finish，计时器继续运行
                            Logger.debug(TAG, "调用onFinish()之前，判断当前是未联网提示界面，则不finish");
                            // Returning here skips the cancel below, so polling continues every 2
                            // s.
                            return;
                        } else {
                            if (closeListener != null) {
                                Logger.debug(TAG, "调用onFinish()");
                                closeListener.onClose();
                            }
                        }
                    }
                    // Reached after either closing branch, and ends the polling.
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }, 0, 2 * 1000);
    }

    private void startWifiCheckTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (SimCardUtil.isSimReady(activity) && LauncherPrefs.getSimAccountChange(activity)) {    //网络准备妥当，而且有做过换绑，
                    handler.sendEmptyMessage(MSG_NETWORK_READY);
                    return;
                }
                // 网络是否能正常连接
                if (SimCardUtil.isSimReady(activity) && isWifiConnected() || NetworkUtils.isWifiConnected(activity)) {
                    handler.sendEmptyMessage(MSG_BIND_INCOMPLETE);
                }
            }
        }, 0, 2 * 1000);
    }

    /**
     * Returns false until initConnectivityManager has been given a non-null context.
     */
    private boolean isWifiConnected() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mWifi.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_insert_sim_reboot, container, false);
        // initViews must run before the timer choice because it loads needCheckWifi from the
        // arguments. The connectivity manager is set up before either timer can query it.
        initViews(root);
        initConnectivityManager(getContext());
        if (needCheckWifi) {
            startWifiCheckTimer();
        } else {
            startSimCheckTimer();
        }
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops polling and drops any queued 101 or 102 message, so neither one acts after the
        // fragment is detached.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews(View root) {
        FragmentActivity activity = getActivity();
        wifiButton = root.findViewById(R.id.tv_wifi_bind);

        insertSimText = root.findViewById(R.id.tv_insert_sim_reboot);
        insertSimHintText = root.findViewById(R.id.tv_insert_sim_reboot_hint);
        notConnectWifiText = root.findViewById(R.id.tv_not_connect_wifi);

        simCardImage = root.findViewById(R.id.iv_sim_card);
        notConnectWifiImage = root.findViewById(R.id.iv_not_connect_wifi);

        // Without arguments all four flags stay false, which selects the SIM timer and the
        // insert-SIM layout.
        Bundle args = getArguments();
        if (args != null) {
            showNotConnectedNote = args.getBoolean("showNotConnectedNote", false);
            needCheckWifi = args.getBoolean("needCheckWifi", false);
            jumpToBindWhenFinished = args.getBoolean("jumpToBindWhenFinished", false);
            clickFinished = args.getBoolean("clickFinished", false);
        }

        Logger.debug(TAG, "InsertSimRebootFragment initContentView() ->  mShowNotConnectedNote =" + showNotConnectedNote + " , mJumpToBindWhenFinished= " + jumpToBindWhenFinished + " , mNeedCheckWifi = " + needCheckWifi + " , clickFinished = " + clickFinished);

        wifiButton.getTv().setText(R.string.layout_wifi_no_connected_note);
        wifiButton.getTv().setTextSize(15);
        // The click listener is set on the button's inner text view, not on the button itself.
        wifiButton.getTv().setOnClickListener(this::onWifiButtonClick);
        insertSimText.setMovementMethod(LinkMovementMethod.getInstance());
        insertSimText.setOnClickListener(this);

        // Two mutually exclusive layouts: the not-connected note with its image, or the SIM image
        // with its text and hint.
        if (showNotConnectedNote) {  //显示未联网提示界面
            notConnectWifiText.setVisibility(View.VISIBLE);
            notConnectWifiImage.setVisibility(View.VISIBLE);
            insertSimText.setVisibility(View.GONE);
            insertSimHintText.setVisibility(View.GONE);
            simCardImage.setVisibility(View.GONE);
        } else {
            notConnectWifiText.setVisibility(View.GONE);
            notConnectWifiImage.setVisibility(View.GONE);
            insertSimText.setVisibility(View.VISIBLE);
            insertSimHintText.setVisibility(View.VISIBLE);
            simCardImage.setVisibility(View.VISIBLE);
        }
    }

    private void onWifiButtonClick(View v) {
        // With clickFinished set, the host is told to close first; the Wi-Fi settings jump below
        // still follows unless the click is debounced.
        if (clickFinished && closeListener != null) {
            closeListener.onClose();
        }
        // Clicks within 1000 ms of the last accepted one are ignored. For example, a click 500 ms
        // later gives 500 < 1000, so nothing opens. The first click passes because lastClickTime
        // starts at 0.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            Logger.info(TAG, "click to fast");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        jumpToWifiSetting();
    }

    @Override
    public void onClick(View v) {
    }

    private void initConnectivityManager(Context context) {
        if (context == null) {
            return;
        }
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void jumpToWifiSetting() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("jump_connect_wifi", true);
        ComponentName targetComponent = new ComponentName("com.brirevan.setting", "com.brirevan.setting.module.wifi.view.WifiSettingActivity");
        intent.putExtra("binding_watch", "binding_watch");
        intent.setComponent(targetComponent);
        // The explicit component is resolved first; if no activity matches, a toast is shown
        // instead of calling startActivity.
        if (intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null) {
            Logger.info(TAG, "start WifiSettingActivity");
            context.startActivity(intent);
        } else {
            Logger.error(TAG, "targetComponent is null");
            ToastUtil.showToast(context, getString(R.string.fail_to_get));
        }
    }

    // 以弱引用持有Fragment，避免Handler导致泄漏
    static class BindHandler extends Handler {
        private final WeakReference<InsertSimRebootFragment> fragmentRef;

        public BindHandler(InsertSimRebootFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the fragment has been collected or is no longer attached
            // to an activity.
            InsertSimRebootFragment fragment = fragmentRef.get();
            if (fragment != null) {
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_BIND_INCOMPLETE:   // 处理网络已连接状态
                        // Only an unbound watch triggers the hand-off, with close called before
                        // binding or pop 3 starts. The timer is cancelled in every case.
                        if (!fragment.isBound()) {  // 未绑定
                            if (fragment.closeListener != null) {
                                fragment.closeListener.onClose();
                            }
                            if (fragment.jumpToBindWhenFinished) {
                                fragment.launchBindingSettings();
                            } else {
                                PopWindowManager.getInstance((Context) activity).showPopByType(3);
                            }
                        }
                        if (fragment.timer != null) {
                            fragment.timer.cancel();
                        }
                        break;
                    case MSG_NETWORK_READY:         //处理网络已准备好消息
                        // Shows the prompt with arguments 201 and 104 and stops polling, without
                        // closing the page.
                        PopWindowManager.getInstance((Context) activity).showWindowPrompt(201, 104);
                        if (fragment.timer != null) {
                            fragment.timer.cancel();
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Implemented by the host to remove the page. It may be called from the timer thread, from the
     * handler or from a button click.
     */
    public interface CloseListener {
        void onClose();
    }
}
