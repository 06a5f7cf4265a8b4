/*
 * Birthday shortcut tile, shown only while a remote feature switch is on and the server reports an
 * active birthday activity. Each refresh is driven by onVisibleChanged and by regaining window
 * focus. A refresh reads the switch, fetches birthday info for the current watch id off the main
 * thread, and caches it as JSON in shared storage. It then applies the title and content on the
 * main thread. When the fetch fails the cached copy is used, and the tile is hidden if none
 * exists. Tapping anywhere on the tile starts WebActivity with WEB_REQUEST_CODE.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirevan.business.iot.view.webview.WebActivity;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.BirthdayService;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.BirthdayInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.WatchIdDto;
import com.brirevan.utils.storage.SharedManager;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * <p>
 * 生日快捷入口View
 */
public class BirthdayEntranceCutView extends BaseShortCutView {

    private static final String TAG31 = "BirthdayEntranceCutView";

    private Context context;
    private LayoutInflater inflater;

    private TextView reminderText;
    private TextView giftText;
    private ImageView arrowImage;
    private ImageView cakeImage;
    /**
     * Source of getBirthdayInfo; built once in the constructor.
     */
    private final BirthdayService birthdayApi;
    /**
     * 上次更新的时间
     */
    private long lastUpdateTime;
    private Resources resources;

    public static final String WISH_URL = "https://static.example/watch/birthday-activities/#/wish";

    public static final int WEB_REQUEST_CODE = 21;
    private boolean requesting;

    /**
     * Alias of this, used inside the anonymous Rx callbacks.
     */
    private BirthdayEntranceCutView birthdayView;
    String cachedText;
    /**
     * Last value read from FeatureSwitch2; the error path checks it again.
     */
    public boolean birthdaySwitchOn;

    private boolean initialized;
    private boolean enterFlag;
    private boolean pendingShow;

    public BirthdayEntranceCutView(Context context) {
        this(context, null);
    }

    public BirthdayEntranceCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BirthdayEntranceCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.birthdayView = this;
        // The layout is inflated with this view as parent, so its children are found below with
        // findViewById.
        setBackgroundResource(R.drawable.bg_app_list_shortcut);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_birthday_shortcut, this);
        reminderText = (TextView) findViewById(R.id.tv_birthday_reminder);
        giftText = (TextView) findViewById(R.id.tv_gift);
        arrowImage = (ImageView) findViewById(R.id.tv_arrows);
        cakeImage = (ImageView) findViewById(R.id.iv_cake);

        // The whole tile is the click target. The base class wires no add/sub button here because
        // getAddSubImageView returns null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG31, "onClick: 点击入口");
                launchWebActivity();
            }
        });
        this.birthdayApi = new BirthdayService(context);
    }

    private void launchWebActivity() {
        WebActivity.startWithType(context,WEB_REQUEST_CODE);
        Logger.debug(TAG31, "launchApp: 启动h5了");
    }

    @Override
    public View getAddSubImageView() {
        // Returning null makes the base class skip the add/sub button and its click handling; the
        // name and content view below are null as well.
        return null;
    }

    @Override
    public String getShortcutName() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }


    /**
     * 获得焦点时重新刷新生日入口
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus, for example on returning from the web page, reruns the refresh with
        // enterFlag as the enter argument.
        if (hasWindowFocus) {
            onVisibleChanged(enterFlag);
            Logger.debug(TAG31, "onWindowFocusChanged: if ");
        }
        Logger.debug(TAG31, "onWindowFocusChanged:  else ");
    }

    /**
     * Only used in a log line.
     */
    public static int exitCounter = 1;

    /**
     * 进入时从后台拉取生日祝福信息
     */
    @Override
    public void onVisibleChanged(final boolean enter) {
        // Reads the switch through RxUtils.callOnMain, stores it in birthdaySwitchOn and hides the
        // tile when it is off. The subscriber only logs values and errors.
        RxUtils.callOnMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                birthdaySwitchOn = FeatureSwitch2.isSwitchOn(context, 2901, false);
                Logger.debug(TAG31, "enter: birthdayEntranceCutsSwitch  ：" + birthdaySwitchOn);
                return birthdaySwitchOn;
            }
        }).observeOn(MainThreadScheduler.mainThread())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean enabled) {
                        if (!enabled) {
                            Logger.info(TAG31, "全网开关没有打开不显示");
                            birthdayView.setVisibility(GONE);
                        }
                    }
                })
                .subscribe(RxUtils.logNext(TAG31), RxUtils.logNext(TAG31));
        // Checks the field that the read above assigns. A closed switch hides the tile and skips
        // the fetch.
        if (!this.birthdaySwitchOn) {
            Logger.info(TAG31, "上拉快捷栏 全网开关关闭");
            birthdayView.setVisibility(GONE);
            return;
        } else if (!enter) {
            Logger.debug(TAG31, "enter:  !isEnter  退出页面的" + exitCounter);
            // Leaving the panel does no network work.
            return;
        } else if (requesting) {
            Logger.debug(TAG31, "enter: isRequesting");
            return;
        }
        Logger.debug(TAG31, "enter:上拉进入页面=" + (System.currentTimeMillis() - lastUpdateTime));
        // Stops overlapping requests while one is in flight; it is cleared on every outcome of the
        // request.
        requesting = true;
        // The request carries the current watch id.
        birthdayApi.getBirthdayInfo(new WatchIdDto(WatchUtil.getWatchId()))
                .map(new Func1<BirthdayInfo, BirthdayInfo>() {
                    @Override
                    public BirthdayInfo call(BirthdayInfo birthdayInfo) {
                        // The map also runs on the io scheduler, because subscribeOn applies to
                        // the whole upstream chain. Each successful response is therefore cached
                        // as JSON before it reaches the main thread.
                        String birthdayInfoString = new Gson().toJson(birthdayInfo);
                        SharedManager.getInstance(context).saveString("birthday_info_from_server", birthdayInfoString);
                        return birthdayInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<BirthdayInfo>() {
                    @Override
                    public void call(BirthdayInfo birthdayInfo) {
                        Logger.debug(TAG31, "enter 网络返回生日的数据: " + birthdayInfo);
                        lastUpdateTime = System.currentTimeMillis();
                        // Success clears the in-flight flag before the UI update, so a later enter
                        // can fetch again.
                        requesting = false;
                        updateBirthdayInfo(birthdayInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG31, "enter updateBirthdayInfo#onError: ", throwable);
                        // The switch field is read as it stands when the error arrives. If it is
                        // off, the tile is hidden and the cache is not consulted.
                        if (!birthdaySwitchOn) {
                            requesting = false;
                            birthdayView.setVisibility(GONE);
                            return;
                        }
                        BirthdayInfo localBirthdayInfo = getLocalBirthdayInfo();
                        // With nothing cached from an earlier success, the tile is hidden.
                        if (localBirthdayInfo == null) {
                            requesting = false;
                            lastUpdateTime = System.currentTimeMillis();
                            birthdayView.setVisibility(GONE);
                        } else {
                            requesting = false;
                            Logger.error(TAG31, "enter updateBirthdayInfo#onError:  使用本地数据");
                            updateBirthdayInfo(localBirthdayInfo);
                        }
                    }
                });
    }


    private void updateBirthdayInfo(BirthdayInfo birthdayInfo) {
        Logger.debug(TAG31, "update:birthdayInfo=" + birthdayInfo);
        // Shown only for non-null info with the activity flag set; any other result hides the
        // tile. The VISIBLE call goes through the base setVisibility override, so the tile appears
        // only when localVisibility is VISIBLE or the state is STATE_ADD.
        if (birthdayInfo != null && birthdayInfo.isActivityFlag()) {
            Logger.debug(TAG31, "is in birthday" + birthdayInfo);
            birthdayView.setVisibility(VISIBLE);
            // Sizes are reset before each conditional bump, so a size left from an earlier title
            // does not carry over. Example: a six-character title gets 14.5, and any other length
            // gets 13.5.
            reminderText.setTextSize(13.5f);
            String title = birthdayInfo.getTitle();
            if (title.length() == 6) {
                reminderText.setTextSize(14.5f);
            }

            reminderText.setText(title);
            giftText.setTextSize(12f);
            // Content longer than eight characters shrinks to 10, so nine characters give 10 and
            // eight give 12.
            if (birthdayInfo.getContent().length() > 8) {
                giftText.setTextSize(10f);
            }
            giftText.setText(birthdayInfo.getContent());
        } else {
            Logger.debug(TAG31, "not in birthday" + birthdayInfo);
            birthdayView.setVisibility(GONE);
        }

    }

    public BirthdayInfo getLocalBirthdayInfo() {
        // Reads the JSON cached by the success path and returns null when the lookup yields its
        // default.
        String birthdayString = SharedManager.getInstance(getContext()).getString("birthday_info_from_server", "");
        if (Objects.equals(birthdayString, "")) {
            Logger.debug(TAG31, "获取生日sp数据为空");
            return null;
        }
        // Gson parses the stored JSON back into a BirthdayInfo.
        BirthdayInfo birthdayInfo = new Gson().fromJson(birthdayString, BirthdayInfo.class);
        Logger.debug(TAG31, "getLocalBirthdayInfo json转bean " + birthdayInfo);
        return birthdayInfo;
    }
}
