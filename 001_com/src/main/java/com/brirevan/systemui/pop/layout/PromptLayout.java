/*
 * Shows one of several full-screen prompts inside a single view: insert a SIM card, bind the watch
 * by QR code, binding succeeded, or a SIM-change notice. dealPromptType records the bind status in
 * showType and the prompt in currentType, toggles the matching panel, and holds a two-minute
 * screen wake lock only for the binding prompt. While attached, the view listens for SIM and
 * screen changes: a SIM arriving on the active no-SIM prompt switches to the binding prompt, and
 * screen-on renews the wake lock. In the inactive status, the SIM and binding prompts close
 * themselves through a delayed handler message. Static helpers choose which prompt to open and
 * count early watch uses on a shared main-thread handler.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14.ColorRes;
import com.brirevan.i3launcher.AppResources14.IdRes;
import com.brirevan.i3launcher.AppResources14.LayoutRes;
import com.brirevan.i3launcher.AppResources14.StringRes;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.DeviceInfo5;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.QrCodeEncoder;
import com.brirevan.initservice.serve.helper.IScreenDataService;
import com.brirevan.initservice.serve.helper.ScreenReceiver;
import com.brirevan.initservice.serve.helper.SignalHelper;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.lang.ref.WeakReference;

public class PromptLayout extends FrameLayout {
    private static final String TAG = "PromptLayout";
    /**
     * Timeout passed to wakeLock.acquire: 2 * 60 * 1000 = 120000 ms, so each acquisition keeps the
     * screen on for at most two minutes.
     */
    private static final long DISPLAY_TIMEOUT_MS = 2 * 60 * 1000L;
    private static final int MSG_DISMISS = 101;
    /**
     * Delay in milliseconds before MSG_DISMISS hides a prompt that was shown in the inactive
     * status.
     */
    private static final int DELAY_MILLIS = 1500;
    /**
     * Holds a BindStatus value, while currentType holds a PromptType value.
     */
    private int showType;
    private RelativeLayout noSimCardLayout, bindSuccessLayout;
    private View noBindWatchView;
    private TextView noBindWatchText, jumpOverText, notifySimcardText;
    private final TextView insertCardText;
    private PowerManager.WakeLock wakeLock;
    private int currentType;

    /**
     * Static, so the handler and pending runnable are shared by every instance and by the static
     * helpers that run without a layout.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Runnable delayRunnable = null;
    private final ScrollView notifySimcardLayout;

    public interface PromptType {
        int TYPE_NO_SIM_CARD = 100;
        int TYPE_NO_BIND_WATCH = 102;
        int TYPE_BIND_SUCCESS = 103;
        int TYPE_NOTIFY_SIMCARD = 104;
    }
    public interface BindStatus {
        int STATE_ACTIVE = 200;
        int STATE_INACTIVE = 201;
    }
    private IScreenDataService.IScreenListener screenListener = new IScreenDataService.IScreenListener() {

        @Override
        public void screenOn() {
            Logger.debug(TAG, "screenListener screenOn");
            // Renews the wake lock when the screen turns on while the binding prompt is current,
            // and releases it for any other prompt.
            dealWakeLock(currentType == PromptType.TYPE_NO_BIND_WATCH);
        }

        @Override
        public void screenOff() {
            Logger.debug(TAG, "screenListener screenOff");
        }

        @Override
        public void lockOn() {

        }

        @Override
        public void lockOff() {

        }
    };
    /**
     * A single listener serves every clickable view and branches on the view id.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.tv_no_sim_card_jump_over) {
                PopWindowManager.getInstance(getContext()).hideWindowPrompt();
            } else if (id == IdRes.tv_notify_simcard_over) {
                notifySimcardLayout.setVisibility(GONE);
                // When the stored guide type is 2, the manager is asked for pop type 3 before this
                // prompt is hidden.
                if (LauncherPrefs.getGuideType(getContext()) == 2) {
                    PopWindowManager.getInstance(getContext()).showPopByType(3);
                }
                PopWindowManager.getInstance(getContext()).hideWindowPrompt();
            } else if (id == IdRes.btn_bind_success) {
                PopWindowManager.getInstance(getContext()).hideWindowPrompt();
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.brirevan.i3launcher.extra.BIND_SUCCESS", true);
                startHome(getContext(), bundle);
            } else if (id == IdRes.iv_no_bind_watch_qr) {
                PopWindowManager.getInstance(getContext()).showKnowBind();
            }
        }
    };

    private SignalHelper.SimStateCallback simStateCallback = new SignalHelper.SimStateCallback() {

        @Override
        public void onSimStateChange(boolean hasSim) {
            Logger.debug(TAG, "onSimStateChange simCard = " + hasSim);
            // 增加当前的页面是无SIM页面的判断，防止其他页面刷新页面
            if (showType == BindStatus.STATE_ACTIVE && currentType == PromptType.TYPE_NO_SIM_CARD && hasSim && !isBindStatus()) {
                // Switches only from the active no-SIM prompt, and only when a card is now present
                // and the system property reports the watch as unbound.
                showNoBindWatch(showType);
            }
        }

        @Override
        public void onSimStateChange(String state) {

        }
    };

    /**
     * A static handler class that holds a weak reference, so queued messages do not keep this view
     * reachable.
     */
    private Handler promptHandler  = new PromptHandler(this);

    static class PromptHandler extends Handler {
        private final WeakReference<PromptLayout> layoutRef;

        public PromptHandler(PromptLayout relativeLayout) {
            this.layoutRef = new WeakReference<>(relativeLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            PromptLayout promptLayout = layoutRef.get();
            // If the layout has already been collected, the message is dropped.
            if (promptLayout == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DISMISS:
                    PopWindowManager.getInstance(promptLayout.getContext()).hideWindowPrompt();
                    break;
            }
        }
    }

    /**
     * Formats the branded base string with the keyword as its argument and colors the whole result
     * with normalColorId. It then colors the first occurrence of the keyword with replacedColorId,
     * and that later span wins where the two overlap. For example, base "Tap %s now" with keyword
     * "OK" gives "Tap OK now", index 4, and a highlight from 4 to 6. If the keyword is not found,
     * index is -1 and setSpan rejects the range with an exception.
     */
    public static SpannableStringBuilder buildColoredText(Context context, int stringResId, int replaceStringId, int replacedColorId, int normalColorId) {
        String keyword = context.getString(replaceStringId);
        String baseString = BrandStringUtils.getBrandedString(context, stringResId);
        String mergeString = String.format(baseString, keyword);
        int index = mergeString.indexOf(keyword);
        Logger.debug(TAG, "string:" + mergeString + ";index:" + index);
        SpannableStringBuilder styledString = new SpannableStringBuilder(mergeString);

        styledString.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(normalColorId)), 0, mergeString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        styledString.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(replacedColorId)), index, index + keyword.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return styledString;
    }

    /**
     * Finds every panel once; insertCardText and notifySimcardLayout are final, so they must be
     * assigned here. Click listeners are attached to the jump-over, notice-close and bind-success
     * views, while the QR image gets one only on the hidden-QR path.
     */
    public PromptLayout(Context context) {
        super(context);
        Logger.debug(TAG, "come into PromptLayout");
        LayoutInflater.from(context).inflate(LayoutRes.activity_prompt, this);
        setBackgroundColor(getResources().getColor(ColorRes.color_black));
        noSimCardLayout = (RelativeLayout) findViewById(IdRes.rl_no_sim_card);
        insertCardText = (TextView) findViewById(IdRes.tv_insert_phone_card);
        jumpOverText = (TextView) findViewById(IdRes.tv_no_sim_card_jump_over);
        noBindWatchView = findViewById(IdRes.rl_no_bind_watch);
        noBindWatchText = (TextView) findViewById(com.brirevan.i3launcher.R.id.tv_no_bind_watch_hint);
        notifySimcardLayout = (ScrollView) findViewById(IdRes.rl_notify_simcard_change);
        notifySimcardText = (TextView) findViewById(IdRes.tv_notify_simcard_change);
        SpannableStringBuilder styledString = buildColoredText(context, StringRes.simcard_change_notify_word, StringRes.simcard_change_notify_key_word, ColorRes.color_green_55dd7b, ColorRes.color_white);
        notifySimcardText.setText(styledString);
        initInsertCardText();
        initQrImage();
        bindSuccessLayout = (RelativeLayout) findViewById(IdRes.rl_bind_success);
        findViewById(IdRes.tv_no_sim_card_jump_over).setOnClickListener(clickListener);
        findViewById(IdRes.tv_notify_simcard_over).setOnClickListener(clickListener);
        findViewById(IdRes.btn_bind_success).setOnClickListener(clickListener);
    }

    private void showNotifySimcard() {
        // Only reveals the notice panel and leaves the other panels as they were. The
        // SIM-account-change flag in LauncherPrefs is cleared as soon as the notice is shown.
        notifySimcardLayout.setVisibility(VISIBLE);
        LauncherPrefs.setSimAccountChange(getContext(), false);
    }

    private void initInsertCardText() {
        if (DeviceInfo6.isInnerModel("I12")) {
            insertCardText.setText(StringRes.string_insert_nano_card);
            Logger.debug(TAG, "VersionUtil.getInnerModel() =  I12");
        } else {
            insertCardText.setText(StringRes.string_insert_phone_card);
            Logger.debug(TAG, "其他手表类型，就先默认使用插入电话卡");
        }
    }

    private void initQrImage() {
        Logger.debug(TAG, " come in initQRImage");
        // Watches whose inner model is IB take the hidden-QR path; all other models show a QR code
        // built from the device code.
        if (DeviceInfo6.isInnerModel("IB")) {
            initHiddenQrCode();
        } else {
            buildQrCode();
        }
    }

    private void buildQrCode() {
        ImageView qrImageView = (ImageView) findViewById(IdRes.iv_no_bind_watch_qr);
        qrImageView.setVisibility(VISIBLE);
        DeviceInfo5 deviceInfo5 = new DeviceInfo5(getContext());
        String icc = deviceInfo5.getDeviceCode();
        // An empty device code leaves the image view visible but without a bitmap.
        if (!TextUtils.isEmpty(icc)) {
            QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(180, 180);
            Bitmap bitmap = qrCodeEncoder.encode("http://watch.example" + "/d/" + icc);
            qrImageView.setImageBitmap(bitmap);
        }
    }
    private void initHiddenQrCode() {
        ImageView qrImageView = (ImageView) findViewById(IdRes.iv_no_bind_watch_qr);
        // The QR image is made clickable only on this path, where it is also hidden.
        qrImageView.setOnClickListener(clickListener);
        qrImageView.setVisibility(GONE);

        DeviceInfo5 deviceInfo5 = new DeviceInfo5(getContext());
        String imei = deviceInfo5.getDeviceCode();
        if (!TextUtils.isEmpty(imei)) {
            QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(216, 216);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        // These registrations are paired with the removals in onDetachedFromWindow, so callbacks
        // arrive only while the view is in a window.
        SignalHelper.getInstance(getContext()).setSimStateCallback(simStateCallback);
        ScreenReceiver.getInstance(getContext()).setScreenListener(screenListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        SignalHelper.getInstance(getContext()).removeSimStateCallback(simStateCallback);
        ScreenReceiver.getInstance(getContext()).removeScreenListener(screenListener);
        // Drops any pending MSG_DISMISS so a detached prompt is not hidden later, and then
        // releases the wake lock.
        if (promptHandler != null) {
            promptHandler.removeCallbacksAndMessages(null);
        }
        dealWakeLock(false);
    }

    /**
     * Entry point for showing a prompt: showType should be a BindStatus value and type a
     * PromptType value, and any other type hides the three main panels. The wake-lock decision
     * uses the type argument, so TYPE_NO_BIND_WATCH takes the lock even when showNoBindWatch
     * returns early in a CTA build.
     */
    public void dealPromptType(int showType, int type) {
        this.showType = showType;
        this.currentType = type;
        Logger.debug(TAG, "dealPromptType showType = " + showType);
        if (type == PromptType.TYPE_NO_SIM_CARD) {
            showSimCardPrompt(showType);
        } else if (type == PromptType.TYPE_NO_BIND_WATCH) {
            showNoBindWatch(showType);
        } else if (type == PromptType.TYPE_BIND_SUCCESS) {
            showBindSuccess(showType);
        } else if (type == PromptType.TYPE_NOTIFY_SIMCARD) {
            showNotifySimcard();
        } else {
            hideAllViews();
        }
        dealWakeLock(type == PromptType.TYPE_NO_BIND_WATCH);
    }

    private void showSimCardPrompt(int showType) {
        currentType = PromptType.TYPE_NO_SIM_CARD;
        noSimCardLayout.setVisibility(VISIBLE);
        noBindWatchView.setVisibility(GONE);
        bindSuccessLayout.setVisibility(GONE);
        // In the active status the jump-over text lets the user close the prompt; otherwise the
        // prompt closes itself after DELAY_MILLIS (1500 ms).
        if (showType == BindStatus.STATE_ACTIVE) {
            jumpOverText.setVisibility(View.VISIBLE);
        } else {
            jumpOverText.setVisibility(View.GONE);
            promptHandler.sendEmptyMessageDelayed(MSG_DISMISS, DELAY_MILLIS);
        }
    }

    private void showNoBindWatch(int showType) {
        // CTA version doesn't show the no binding status
        if (CtaPermissions.isCta()) {
            Logger.debug("showNoBindWatch", "CTA version do not show no binding status");
            return;
        }
        // Set here as well because onSimStateChange calls this method directly, without going
        // through dealPromptType.
        currentType = PromptType.TYPE_NO_BIND_WATCH;
        noSimCardLayout.setVisibility(GONE);
        noBindWatchView.setVisibility(VISIBLE);
        bindSuccessLayout.setVisibility(GONE);
        if (showType == BindStatus.STATE_ACTIVE) {
            noBindWatchText.setVisibility(View.VISIBLE);
        } else {
            noBindWatchText.setVisibility(View.GONE);
            promptHandler.sendEmptyMessageDelayed(MSG_DISMISS, DELAY_MILLIS);
        }
    }

    private void showBindSuccess(int showType) {
        // Ignores showType: the success panel has no auto-dismiss and closes only through its
        // button.
        currentType = PromptType.TYPE_BIND_SUCCESS;
        noSimCardLayout.setVisibility(GONE);
        noBindWatchView.setVisibility(GONE);
        bindSuccessLayout.setVisibility(VISIBLE);
    }

    private void hideAllViews() {
        noSimCardLayout.setVisibility(GONE);
        noBindWatchView.setVisibility(GONE);
        bindSuccessLayout.setVisibility(GONE);
    }

    /**
     * With light true, the method creates the lock on first use, releases it if held, then
     * acquires it with the 120000 ms timeout, so every call restarts the full two minutes.
     * FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP also turns the screen on. With light false, it
     * releases only an existing held lock, so a call with no lock does nothing.
     */
    private void dealWakeLock(boolean light) {
        Logger.debug(TAG, "dealWakeLock light = " + light);
        // 扫码页面（不含已绑定） 给个2min的wakeLock
        if (light) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
                int levelAndFlags = PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP;
                wakeLock = powerManager.newWakeLock(levelAndFlags, "qr_screen_timeout");
            }
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock.acquire(DISPLAY_TIMEOUT_MS);
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Opens the home activity with the given extras. NEW_TASK lets the start succeed from a
     * context outside an Activity.
     */
    public void startHome(Context context, Bundle bundle) {
        Logger.debug("HomePresenter", "startHome bundle = " + bundle);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (bundle != null) {
            homeIntent.putExtras(bundle);
        }
        context.startActivity(homeIntent);
    }

    private static boolean isBindStatus() {
        // Reads the persisted bind flag, which is false when the property is unset.
        return SystemProperties.getBoolean("persist.sys.bindstatus", false);
    }

    /**
     * 权限确认后：无卡时提示插卡，有卡但未绑定时提示绑定
     */
    public static void checkShowPrompt(Context context) {
        // isSimReady returns true for an absent or not-ready card, so this branch opens the
        // insert-card prompt. The binding prompt opens only when a card is usable and the watch is
        // unbound; otherwise nothing is shown.
        if (isSimReady(context)) {
            PopWindowManager.getInstance(context).showWindowPrompt(BindStatus.STATE_ACTIVE, PromptType.TYPE_NO_SIM_CARD);
        } else if (!isBindStatus()) {
            PopWindowManager.getInstance(context).showWindowPrompt(BindStatus.STATE_ACTIVE, PromptType.TYPE_NO_BIND_WATCH);
        }
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // True means no usable card: only SIM_STATE_ABSENT and SIM_STATE_NOT_READY return true.
        return simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_NOT_READY;
    }

    // 次数小于两次时，延迟10s后把首次使用次数加一
    public static void scheduleFirstUsedWatch(final Context context) {
        // The count is read at scheduling time and the runnable writes that value plus one; for
        // example, 0 becomes 1 after 10 s. At 2 or more, nothing is scheduled.
        final int count = LauncherPrefs.getFirstUsedWatchNumber(context);
        Logger.debug(TAG, "initFirstUsedWatch count = " + count);
        if (count < 2) {
            // Each call overwrites the static reference, so removeDelayMsg can cancel only the
            // most recently scheduled runnable.
            delayRunnable = new Runnable() {
                @Override
                public void run() {
                    LauncherPrefs.setFirstUsedWatchNumber(context, count + 1);
                }
            };
            mainHandler.postDelayed(delayRunnable, 10 * 1000L);
        }
    }

    public static void removeDelayMsg() {
        Logger.debug(TAG, "removeDelayMsg delayRunnable = " + delayRunnable);
        // Clears the reference after removal, so a repeated call does nothing.
        if (delayRunnable != null) {
            mainHandler.removeCallbacks(delayRunnable);
            delayRunnable = null;
        }
    }
}
