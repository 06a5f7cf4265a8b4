/*
 * Runs the lock-screen unlock view. The constructor inflates the layout, reads the shared static
 * observer and the permission flag, and wires slide-to-unlock and the notification card so that
 * both end in the callback's onDismiss. changeBackground picks a background or plugin dial from
 * the dial config's clock type and builds either a normal or a dial inner view, swapping one for
 * the other when the kind changes. Battery, time and step values that arrive before any inner view
 * exists are buffered and replayed once one is built. While attached to a window the view listens
 * on EventBus, and each PowerEvent refreshes the dial component, the clock-page state and the
 * notification area.
 */
package com.brirevan.keyguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirevan.common.BaseDial;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.AodSettings;
import com.brirevan.i3launcher.ComponentResBean;
import com.brirevan.i3launcher.Consumer2;
import com.brirevan.i3launcher.DialBackgroundCache;
import com.brirevan.i3launcher.DialBackgroundPaths;
import com.brirevan.i3launcher.DialInnerView;
import com.brirevan.i3launcher.DialPluginService;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.HeadViewProvider;
import com.brirevan.i3launcher.Disposable;
import com.brirevan.i3launcher.IntUtils;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NormalInnerView;
import rx.Observable;
import com.brirevan.i3launcher.PowerEvent;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.UnlockStepData;
import com.brirevan.i3launcher.UnlockTimeData;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.provider.watch.util.SystemUiUtils;
import com.brirevan.keyguard.unlock.UnlockNotificationView;
import com.brirevan.systemui.statusbar.DialComponentView;
import com.brirevan.systemui.statusbar.NotificationCountView;
import com.brirevan.systemui.statusbar.notification.component.NotificationCardView;
import com.brirevan.systemui.statusbar.phone.StatusBarView;
import com.brirevan.themelib.common.dial.DialConfig;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements UnlockContract.UnlockView and also handles clicks on the notification count view and
 * the dial component view. isClockPage is only as current as the last read of watchStateObserver.
 */
public class UnlockViewImpl extends RelativeLayout implements View.OnClickListener, UnlockContract.UnlockView {
    private final static String TAG = "UnlockViewImpl";
    /**
     * Holds battery values that showBattery received before an inner view existed. Its enabled
     * flag marks them as waiting for showCaCheDataIfHave.
     */
    private final AodSettings unlockBatteryData = new AodSettings();
    private final UnlockTimeData unlockTimeData = new UnlockTimeData();
    private final UnlockStepData unlockStepData = new UnlockStepData();
    /**
     * A full-size overlay tinted with color_overlay. The code hides it on the clock page, whenever
     * a dial inner view is in use, and shows it otherwise.
     */
    private final View template_layout;
    private final SlideUnlockView slideUnlockView;
    private Context mContext;
    private DialComponentView componentView;
    private NotificationCountView ncvNotification;
    private NotificationCardView ncvCardView;
    private UnlockNotificationView unvNotification;
    private StatusBarView mStatusBarView;
    private ImageView ivBlur;
    private boolean mHasNotification;
    /**
     * The code assigns only a NormalInnerView or a DialInnerView here, and null after
     * clearInnerView. Every show call falls back to the buffers while it is null.
     */
    private InnerView innerView;
    private UnlockContract.UnlockView.ViewCallback callback;
    /**
     * The last background passed to useNormalView. showUnlockNotification reuses it when it has to
     * build an inner view without a new background.
     */
    private Drawable currentBg;
    private LinearLayout llUnlockComponent;
    /**
     * Static, so one observer is shared by every instance. Each null check in this class turns the
     * related feature off when no observer has been set.
     */
    private static UnlockContract.ComponentController watchStateObserver;
    /**
     * 未完成设置解锁密码的logo
     */
    private View vNotSettingUnlock;
    private RelativeLayout rlUnlockSet;

    /**
     * 是否为时钟界面
     */
    private boolean isClockPage;

    /**
     * 手表是否已经完成开机向导，并且已经授予全部必须权限
     */
    private boolean isHadAllowedPermission;

    /**
     * The constructor reads the observer only once, so it must be set before the view is inflated,
     * or isClockPage starts as false until refreshInnerView runs.
     */
    public static void setWatchStateObserver(UnlockContract.ComponentController watchStateObserver) {
        UnlockViewImpl.watchStateObserver = watchStateObserver;
    }

    public UnlockViewImpl(Context context) {
        this(context, null);
    }

    public UnlockViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(
                R.layout.layout_unlock_unlock, this);
        unvNotification = (UnlockNotificationView)findViewById(R.id.unv_notification);
        ncvNotification = (NotificationCountView)findViewById(R.id.ncv_notification);
        ncvNotification.setOnClickListener(this);
        llUnlockComponent = (LinearLayout)findViewById(R.id.ll_unlock_component);
        ncvCardView = (NotificationCardView)findViewById(R.id.ncv_card);
        ncvCardView.setOnClickCallBack(clickCallBack);

        rlUnlockSet = (RelativeLayout)findViewById(R.id.rl_unlock_set);
        vNotSettingUnlock = findViewById(R.id.v_not_setting_unlock);

        // With no lock screen set, the unlock-settings group is removed and the logo for a missing
        // unlock password is shown in its place.
        boolean isLockScreenSet = SystemUiUtils.isLockScreenSet(context);
        Logger.debug(TAG,"UnlockViewImpl:lockScreenSet=" + isLockScreenSet);
        //如果没有解锁密码
        if (!isLockScreenSet) {
            rlUnlockSet.setVisibility(GONE);
            vNotSettingUnlock.setVisibility(VISIBLE);
        }

        slideUnlockView = (SlideUnlockView)findViewById(R.id.slide_unlock_view);

        ivBlur = (ImageView)findViewById(R.id.iv_blur);
        template_layout = findViewById(R.id.template_layout);
        template_layout.setBackgroundColor(getResources().getColor(R.color.color_overlay));

        // If no observer is set, isClockPage keeps its default of false.
        if (watchStateObserver != null) {
            this.isClockPage = watchStateObserver.isUnlockVisible();
        }
        isHadAllowedPermission = LauncherPrefs.isPermissionAllowed(context);
        Logger.info(TAG, "isClockPage = " + isClockPage
                + ", isHadAllowedPermission = " + isHadAllowedPermission);

        // The component row appears only when this is the clock page and permissions are granted.
        // If either is false, it is GONE and takes up no space.
        if (isClockPage && isHadAllowedPermission) {
            if (llUnlockComponent != null) {
                llUnlockComponent.setVisibility(VISIBLE);
            }
        } else {
            if (llUnlockComponent != null) {
                llUnlockComponent.setVisibility(GONE);
            }
        }

        slideUnlockView.setOnTriggerCallback(slideUnlockCallback);
        // The first call inflates the dial component stub. Later calls, such as the one in
        // playAnimation, find no stub and do nothing.
        inflateDialComponent();

    }

    /**
     * onTrigger stops any notification content before dismissing. onProgress fades the
     * notification view in step with the slide's progress.
     */
    private SlideUnlockView.TriggerCallback slideUnlockCallback = new SlideUnlockView.TriggerCallback() {
        @Override
        public void onTrigger() {
            unvNotification.stopCurrentContent();
            dealUnlock();
        }

        @Override
        public void onProgress(float progress) {
            unvNotification.setViewAlpha(progress);
        }
    };

    private NotificationCardView.ClickCallBack clickCallBack = new NotificationCardView.ClickCallBack() {
        @Override
        public void onClick() {
            dealUnlock();
        }
    };

    /**
     * Does nothing until setCallback has provided a callback, so an unlock gesture made before
     * then is dropped.
     */
    private void dealUnlock() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    @Override
    public void changeBackground(UnlockContract.Model model) {
        Logger.debug(TAG, "changeBackground called with: model=" + model);
        // Casts whatever the model holds under BaseDialsState to DialConfig. A null value resets
        // to a normal view with no background.
        DialConfig baseDialData = (DialConfig) model.getObservable("BaseDialsState").get();
        Logger.info(TAG, "changeBackground baseDialData=" +
                baseDialData);
        if (baseDialData == null) {
            useNormalView(null);
            return;
        }
        int clockType = baseDialData.getClockType();
        // Types 2, 3, 6, 7, 8 and 10 load a photo background asynchronously. For example,
        // clockType 6 goes to dealPhotoBackground, and the inner view updates only when the bitmap
        // arrives. A type that matches no branch leaves the current view unchanged.
        if (IntUtils.contains(clockType, 2, 3, 6, 7, 10, 8)) {
            dealPhotoBackground(baseDialData);
            return;
        }
        if (clockType == -2) {
            dealCodeWallPaperDial(baseDialData);
            // Runs even when the named drawable could not be resolved and the background was left
            // unchanged.
            refreshInnerView();
            return;
        }
        if (clockType == 1) {
            dealViewDial(baseDialData);
            return;
        }
        if (clockType == 9) {//头像作为背景
            // Starts with a black background and replaces it only if the head provider returns a
            // bitmap.
            Drawable firstPiece = new ColorDrawable(Color.BLACK);
            HeadViewProvider headViewProvider = SingletonRegistry.get(HeadViewProvider.class);
            Bitmap contactPhoto = headViewProvider.getIcon();
            if (contactPhoto != null) {
                firstPiece = new BitmapDrawable(contactPhoto);
            }
            Logger.debug(TAG, "changeBackground:background=" + firstPiece);
            useNormalView(firstPiece);
            refreshInnerView();
        }
    }


    /**
     * Both plugin lookups run on the main thread. A non-null power-save dial takes precedence and
     * the regular dial lookup is skipped. Either result is then handed to a background runnable.
     */
    private void dealViewDial(final DialConfig baseDialData) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                final BaseDial powerSaveDialView = DialPluginService.getInstance(getContext()).getPowerSaveDialView(baseDialData);
                if(powerSaveDialView != null) {
                  RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            useDialClockView(powerSaveDialView);
                        }
                    });
                    return;
                }
                final BaseDial dialView = DialPluginService.getInstance(getContext()).getDialView(baseDialData);
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        dealNormalDial(dialView);
                    }
                });
            }
        });
    }

    /**
     * A null dial gives a normal view with a null background. Otherwise the dial's own background
     * drawable is used.
     */
    private void dealNormalDial(final BaseDial dialView) {
        if (dialView == null) {
            useNormalView(null);
            return;
        } else {
            useNormalView(dialView.getBackground());
        }
    }

    private void dealCodeWallPaperDial(DialConfig baseDialData) {
        Drawable background = null;
        if (mContext != null){
            try {
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws. The
                // exception is logged and background stays null, so the current view is kept.
                int comp = getResources().getIdentifier(baseDialData.getSourceName(), "drawable", mContext.getPackageName());
                background = getResources().getDrawable(comp);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        if (background != null){
            useNormalView(background);
        }
    }

    /**
     * Re-reads the clock-page flag before the null check. That way a later initNormalInnerView
     * also sees the fresh value even when no inner view exists yet.
     */
    public void refreshInnerView() {
        if (watchStateObserver != null) {
            this.isClockPage = watchStateObserver.isUnlockVisible();
        }
        if (innerView == null) {
            return;
        }
        innerView.setClockPage(isClockPage);
        template_layout.setVisibility(isClockPage ? GONE : VISIBLE);
        Logger.info(TAG, "isClockPage = " + isClockPage
                + ", currentBg = " + currentBg
                + ", innerView : " + innerView);
    }

    private void dealPhotoBackground(DialConfig baseDialData) {
        // The path lookup and bitmap load run on the io scheduler, and the result arrives on the
        // main thread. A null bitmap leaves the view as it was, and errors are only logged under
        // the given tag.
        Observable.fromCallable((Callable<String>) () -> DialBackgroundPaths.getPhotoBackgroundPath(mContext, baseDialData))
                .map(path -> DialBackgroundCache.getInstance().getBackground(mContext, path))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(bitmap -> {
                    if (bitmap == null) {
                        Logger.debug(TAG, "dealPhotoBackground:bitmap is null");
                        return;
                    }
                    Drawable firstPiece = new BitmapDrawable(getResources(), bitmap);
                    useNormalView(firstPiece);
                    refreshInnerView();
                }, RxUtils.logError("UnlockViewImpl_dealPhotoBackground"));
    }

    /**
     * Replaces a NormalInnerView with a DialInnerView. If a DialInnerView already exists, it is
     * kept, the new baseDial is not used, and only start is called again.
     */
    private void useDialClockView(BaseDial baseDial) {
        if (innerView == null) {
            template_layout.setVisibility(GONE);
            innerView = new DialInnerView(this, baseDial);
        } else if (innerView instanceof NormalInnerView) {
            innerView.dispose();
            template_layout.setVisibility(GONE);
            innerView = new DialInnerView(this, baseDial);
        }
        showCaCheDataIfHave();
        innerView.start();
    }

    /**
     * currentBg is stored first, so the notification path can rebuild with the same drawable. An
     * existing NormalInnerView just gets the new background rather than being recreated.
     */
    private void useNormalView(Drawable background) {
        currentBg = background;
        if (innerView == null) {
            initNormalInnerView(background);
        } else if (innerView instanceof DialInnerView) {
            innerView.dispose();
            initNormalInnerView(background);
        } else {
            innerView.setBackground(background);
        }
        showCaCheDataIfHave();
    }

    /**
     * Each buffered group is shown once and then disabled, so later swaps of the inner view do not
     * replay stale values.
     */
    private void showCaCheDataIfHave() {
        if (innerView == null) {
            return;
        }
        if (unlockBatteryData.isEnabled()) {
            innerView.showBattery2(unlockBatteryData.getDisplayMode(), unlockBatteryData.isHallEnabled(), unlockBatteryData.isAutoAnswerEnabled(), unlockBatteryData.isCameraEnabled());
            unlockBatteryData.setEnabled(false);
        }
        if (unlockTimeData.isEnabled()) {
            innerView.showTime2(unlockTimeData.getHour(), unlockTimeData.getMinute(), unlockTimeData.getDayOfWeek(), unlockTimeData.isTwelveHour());
            unlockTimeData.setEnabled(false);
        }
        if (unlockStepData.isEnabled()) {
            innerView.showStep2(unlockStepData.getSteps(), unlockStepData.getGoal());
            unlockStepData.setEnabled(false);
        }
    }

  /**
   * The new view receives the current notification flag, so a notification shown earlier stays
   * reflected after a background change.
   */
  private void initNormalInnerView(Drawable background) {
    template_layout.setVisibility(isClockPage ? GONE : VISIBLE);
    innerView = new NormalInnerView(this, background, isClockPage, isHadAllowedPermission);
    innerView.setNotification(mHasNotification, isClockPage);
  }

    /**
     * With no inner view, the values go into the battery buffer and wait for the next inner view.
     */
    @Override
    public void showBattery(int displayMode, boolean isHallEnabled, boolean isAutoAnswerEnabled,
                            boolean isCameraEnabled, boolean isOnlyGravity) {
        if (innerView != null) {
            innerView.showBattery2(displayMode, isHallEnabled, isAutoAnswerEnabled, isCameraEnabled);
        } else {
            unlockBatteryData.setDisplayMode(displayMode);
            unlockBatteryData.setHallEnabled(isHallEnabled);
            unlockBatteryData.setAutoAnswerEnabled(isAutoAnswerEnabled);
            unlockBatteryData.setCameraEnabled(isCameraEnabled);
            unlockBatteryData.setLoopMoveEnabled(isOnlyGravity);
            unlockBatteryData.setEnabled(true);
        }
    }

    @Override
    public void showTime(int hour, int minute, int dayOfWeek, boolean isTwelveHour) {
        Logger.debug(TAG, "showTime called with: hour = [" + hour + "], minute = [" + minute + "], dayOfWeek = [" + dayOfWeek + "]");
        if (innerView != null) {
            innerView.showTime2(hour, minute, dayOfWeek, isTwelveHour);
        } else {
            unlockTimeData.setHour(hour);
            unlockTimeData.setMinute(minute);
            unlockTimeData.setDayOfWeek(dayOfWeek);
            unlockTimeData.setTwelveHour(isTwelveHour);
            unlockTimeData.setEnabled(true);
        }
    }

    @Override
    public void setVisibility(boolean isVisible, UnlockContract.Model model) {
        setVisibility(isVisible);
    }

    @Override
    public void setVisibility(boolean isVisible) {
        Logger.debug(TAG, "setVisibility called with: isVisible = [" + isVisible + "]");
        // false maps to GONE rather than INVISIBLE, so the view also gives up its layout space.
        super.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void setCallback(UnlockContract.UnlockView.ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showStep(int steps, int goal) {
        if (innerView != null) {
            innerView.showStep2(steps, goal);
        } else {
            unlockStepData.setSteps(steps);
            unlockStepData.setGoal(goal);
            unlockStepData.setEnabled(true);
        }
    }

    @Override
    public void playAnimation(int duration, boolean isHadNotification, final Consumer2<Void> notificationListener) {
        showUnlockNotification();
        if (notificationListener != null) {
            notificationListener.accept(null);
        }
        inflateDialComponent();
    }

    @Override
    public void cancelAnimation() {
        slideUnlockView.cancelAnimation();
    }

    @Override
    public void showOta(int otaState, boolean umengOn, boolean appUpDownload, String umengFlag, boolean clockSwitch) {
    }

    /**
     * Registration here pairs with unregistration in onDetachedFromWindow. The unlock callbacks
     * are re-attached because detaching clears them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
        EventBus.getDefault().register(this);
        slideUnlockView.setOnTriggerCallback(slideUnlockCallback);
        ncvCardView.setOnClickCallBack(clickCallBack);
    }

    /**
     * Clearing both callbacks means a slide or card tap cannot dismiss the lock while the view is
     * detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        EventBus.getDefault().unregister(this);
        slideUnlockView.setOnTriggerCallback(null);
        ncvCardView.setOnClickCallBack(null);
    }

    /**
     * Mirrors onPause by restoring the same two callbacks that onPause clears.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "设置解锁回调");
        slideUnlockView.setOnTriggerCallback(slideUnlockCallback);
        ncvCardView.setOnClickCallBack(clickCallBack);
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "取消解锁回调");
        slideUnlockView.setOnTriggerCallback(null);
        ncvCardView.setOnClickCallBack(null);
    }


    @Override
    public void showUnlock() {
        slideUnlockView.playAnimation();
    }

    /**
     * Unlike clearInnerView, this keeps the disposed inner view referenced, so later show calls
     * still go to it instead of the buffers.
     */
    @Override
    public void dispose() {
        cancelAnimation();
        unvNotification.stopCurrentContent();
        if (innerView != null) {
            innerView.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof NotificationCountView) {
            if (watchStateObserver != null) {
                watchStateObserver.showComponent(UnlockContract.ComponentType.NOTIFICATION_COUNT_VIEW);
                dealUnlock();
                return;
            }

        }
        if (watchStateObserver != null && v instanceof DialComponentView) {
            watchStateObserver.showComponent(UnlockContract.ComponentType.DIAL_COMPONENT_VIEW);
            dealUnlock();
        }
    }

    @Override
    public void clearUnlockNotification() {
        Logger.debug(TAG, "clearUnlockNotification");
    }

    /**
     * Setting the field to null makes the next background change build a fresh inner view and
     * makes show calls buffer again.
     */
    @Override
    public void clearInnerView() {
        if (innerView != null) {
            innerView.dispose();
            innerView = null;
        }
    }

    /**
     * showContentIfNeeded decides whether a notification is showing. When one is, an inner view is
     * created from currentBg if needed so the notification has somewhere to appear. When none is,
     * the status bar and blur layer are hidden.
     */
    public void showUnlockNotification() {
        mHasNotification = this.unvNotification.showContentIfNeeded();
        Logger.debug(TAG, "showUnlockNotification mHasNotification =" + mHasNotification);
        if (mHasNotification) {
            if (innerView == null) {
                initNormalInnerView(currentBg);
            } else {
                template_layout.setVisibility(!isClockPage ? VISIBLE : GONE);
                innerView.setNotification(true, isClockPage);
            }
            slideUnlockView.setShowType(false);
        } else {
            if (mStatusBarView != null) {
                mStatusBarView.setShowing(false, 0, false);
                mStatusBarView.setVisibility(GONE);
            }
            ivBlur.setVisibility(GONE);
            if (innerView != null) {
                innerView.setNotification(false, isClockPage);
            }
            slideUnlockView.setShowType(false);
            template_layout.setVisibility(!isClockPage ? VISIBLE : GONE);
        }

    }

    /**
     * A ViewStub removes itself once inflated, so only the first call inflates. Later calls keep
     * the existing StatusBarView reference and set its show context again.
     */
    private void inflateStatusBar() {
        ViewStub vs = (ViewStub)findViewById(R.id.vs_status_bar_view);
        if (vs != null) {
            vs.inflate();
            mStatusBarView = (StatusBarView)findViewById(R.id.status_bar_view);
        }
        if (mStatusBarView != null) {
            mStatusBarView.setShowContext(1);
        }
    }

    /**
     * 如果有拨号组件就显示
     */
    private void inflateDialComponent() {
        // The component starts GONE, and refreshDialComponent then decides whether it should be
        // visible.
        ViewStub vs = (ViewStub)findViewById(R.id.vs_dial_component);
        if (vs != null) {
            vs.inflate();
            componentView = (DialComponentView)findViewById(R.id.dial_component_view);
            componentView.setVisibility(GONE);
            refreshDialComponent();
        } else {
            Logger.debug(TAG, "vs == null: ");
        }
    }

    /**
     * Needs the observer, its component resource and the inflated view. If any of these is
     * missing, nothing changes, including the notification card.
     */
    private void refreshDialComponent() {
        if (watchStateObserver == null || watchStateObserver.getComponentView() == null ||
                componentView == null) {
            Logger.debug(TAG, "watchStateObserver: " + watchStateObserver + ",componentView ：" + componentView);
            return;
        }
        // Any mode other than NORMAL hides the dial component and returns early. In that case the
        // notification card below is not refreshed either.
        boolean isComponentGone = ModeManager.getInstance().getCurrentMode() != Mode.NORMAL;
        if (isComponentGone) {
            componentView.setVisibility(GONE);
            return;
        }
        boolean isComponentShown = watchStateObserver.isComponentShown(UnlockContract.ComponentType.DIAL_COMPONENT_VIEW);
        componentView.setVisibility(isComponentShown ? VISIBLE : GONE);
        if (isComponentShown) {
            ComponentResBean componentResBean = watchStateObserver.getComponentView();
            componentView.showPrompt(componentResBean.getDrawableId(), componentResBean.getTextId(), componentResBean.getBgDrawableId());
            // The component is made visible but fully transparent here, and it is made clickable
            // so taps reach onClick.
            componentView.setAlpha(0);
            componentView.setOnClickListener(this);
        }
        // The notification card and count are refreshed only on Android M (API 23) or later, and
        // only when the observer marks the card as shown.
        if (watchStateObserver.isComponentShown(UnlockContract.ComponentType.NOTIFICATION_CARD_VIEW) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ncvCardView.showByType(watchStateObserver.getComponentView().getCardType());
            ncvNotification.refreshCount();
        }
    }

    /**
     * Delivered on the main thread. The order matters: the clock-page flag is refreshed before
     * showUnlockNotification uses it to set overlay visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(PowerEvent event) {
        Logger.info(TAG, "UpdateUnlockContent...");
        refreshDialComponent();
        refreshInnerView();
        showUnlockNotification();

    }

    /**
     * Defines the calls made on whichever inner view is active. dispose comes from Disposable and
     * is called before a view is replaced or cleared.
     */
    public interface InnerView extends Disposable {
        void setBackground(Drawable resource);

        void setClockPage(boolean isClockPage);

        void start();

        void showBattery2(int displayMode, boolean isHallEnabled, boolean isAutoAnswerEnabled, boolean isCameraEnabled);

        void showTime2(int hour, int minute, int dayOfWeek, boolean isTwelveHour);

        void showStep2(int steps, int goal);

        void setNotification(boolean hasNotification, boolean isClockPage);
    }
}
