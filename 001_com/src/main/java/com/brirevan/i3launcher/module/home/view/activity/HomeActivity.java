/*
 * Runs the launcher's home screen: a frame view group hosts the paged fragments managed by
 * DynamicPageManager plus lazily added pull-down, pull-up and preview fragments, and the activity
 * decides the window wallpaper flag, where posted notifications appear and which panels may slide.
 * Launch goes through DelayTaskAspect into performOnCreate, then the first window focus schedules
 * finishLaunchTask, which ChangeDialCompleteEvent may pull forward or push back; finishLaunch
 * removes the loading view, stops swallowing touches and checks the SIM lock. The static
 * simpleMode, read once, stops setup after setContentView, and many lifecycle and navigation
 * methods return early on it. The static instance, interceptTouch and firstFocusTime fields expose
 * launch state to other code.
 */
package com.brirevan.i3launcher.module.home.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brirevan.architecture.mvp.BaseFragmentActivity;
import com.brirevan.clockwidget.module.mvp.PreviewFragment;
import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.common.widget.viewpager.ViewPager;
import rx.functions.Action1;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.PackageUtils;
import com.brirevan.i3launcher.AsyncLayoutInflaterManager;
import com.brirevan.i3launcher.BigDataPrefs;
import com.brirevan.i3launcher.BootLoadingViewData;
import com.brirevan.i3launcher.BootRecordTask;
import com.brirevan.i3launcher.ChangeDialCompleteEvent;
import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.i3launcher.DefaultSecurityCheck;
import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.DialConfigManager;
import com.brirevan.i3launcher.DirectiveManager;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DisplayUtil;
import com.brirevan.i3launcher.DoubleFlatBtnWithTitleBean;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.HomePresenter;
import com.brirevan.i3launcher.HomeView;
import com.brirevan.i3launcher.IntUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.LiftUpLightOnServiceTask;
import com.brirevan.i3launcher.LongSolidBtnBean;
import com.brirevan.i3launcher.LongSolidBtnDialog;
import com.brirevan.i3launcher.MomentRouter;
import com.brirevan.i3launcher.NetSpeedMonitor;
import com.brirevan.i3launcher.OsStyleConfigManager;
import com.brirevan.i3launcher.PersonalCenterController;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.PowerFuncManager;
import com.brirevan.i3launcher.PowerKeyReceiverInitTask;
import com.brirevan.i3launcher.PowerOffModeUtils;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.ApiVersionChecker;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SpecialDialEvent;
import com.brirevan.i3launcher.SpecialPresenter;
import com.brirevan.i3launcher.SpsInitManager;
import com.brirevan.i3launcher.StartPluginEvent;
import com.brirevan.i3launcher.StyleConfigListener;
import com.brirevan.i3launcher.SystemBehaviorReporter;
import com.brirevan.i3launcher.ThemeInstallChecker;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.UnlockController;
import com.brirevan.i3launcher.UnlockControllerProvider;
import com.brirevan.i3launcher.ViewProvider;
import com.brirevan.i3launcher.WallPaperBlurHelper;
import com.brirevan.i3launcher.DynamicPageManager;
import rx.Subscriber;
import rx.Observable;
import com.brirevan.i3launcher.frame.PullDownFragment;
import com.brirevan.i3launcher.module.home.page.widget.FrameViewGroup;
import com.brirevan.i3launcher.module.home.view.activity.simState.SimCardStateActivity;
import com.brirevan.i3launcher.module.home.view.fragment.PersonalCenterFragment;
import com.brirevan.i3launcher.module.home.view.widget.HomeViewPager;
import com.brirevan.i3launcher.other.more.AppFragment;
import com.brirevan.i3launcher.other.newContact.view.OSContactFragment;
import com.brirevan.i3launcher.other.pullupshortcuts.PullUpContainerFragment;
import com.brirevan.initservice.SyncData;
import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.initservice.other.auto.reboot.AutoRebootHelper;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.config.ModeConfig;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.paipop.PaiAnimPlayer;
import com.brirevan.initservice.other.paipop.PaiPopNotification;
import com.brirevan.initservice.serve.helper.IScreenDataService;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.SimCardLockLayout;
import com.brirevan.systemui.pop.serve.SimTipServe;
import com.brirevan.systemui.statusbar.notification.ClockNotificationLayout;
import com.brirevan.systemui.statusbar.notification.PopNotificationView;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.i3launcher.DelayTaskAspect;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.Callable;

import leakcanary.xtc.XtcLeakManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the MVP view for HomePresenter and as the listener for style config, mode changes,
 * screen on and off, and SIM state; the presenter reads and drives this activity through the
 * HomeView methods below.
 */
public final class HomeActivity extends BaseFragmentActivity<HomeView, HomePresenter>
        implements ViewProvider, HomeView, StyleConfigListener, OnModeChangedCallBack,
        IScreenDataService.IScreenListener, SimTipServe.SimStateListener {

	private static final String TAG = "HomeActivity";
	public static final int DEFAULT_PAGE = 1;

	/**
	 * Assigned in performOnCreate right after super.onCreate, in simple mode too, so it refers to
	 * the most recently created home activity.
	 */
	public static HomeActivity instance;
	/**
	 * Starts true, so from class load until finishLaunch sets it false, dispatchTouchEvent returns
	 * false for every event and nothing below the window sees touches.
	 */
	public static boolean interceptTouch = true;
	/**
	 * Computed once when the class loads; when true, performOnCreate stops before initView, so
	 * frameViewGroup, launchTimer and the fragments stay null and the guarded methods must not
	 * reach them.
	 */
	public static boolean simpleMode = PowerOffModeUtils.isShutdownPositionMode();
	/**
	 * While true, the mode's rotatable setting is ignored and rotation stays forbidden.
	 */
	public static boolean isForbidRotate;

	protected PullDownFragment pullDownFragment;
	protected PullUpContainerFragment pullUpFragment;
	protected OSContactFragment contactFragment;
	private CommonDialog2 activeDialog;
	private FrameViewGroup frameViewGroup;
	private FrameLayout contentFrame;
	private HomeViewPager viewPager;
	private ClockNotificationLayout clockNotificationLayout;
	protected boolean isLocked = false;
	/**
	 * Created only in non-simple mode; supplies the min and max launch delays and records when the
	 * loading view was shown and whether it was removed.
	 */
	private BootLoadingViewData launchTimer;
	/**
	 * Elapsed-realtime mark taken at the start of full setup; onResume passes it to
	 * reportAppStartCost on every resume.
	 */
	private long startRealtime;
	/**
	 * Stored by setModeForbidPullUp and only read inside computePullUpForbid on the IO scheduler,
	 * so a change takes effect at the next updatePullUpState.
	 */
	private boolean modeForbidPullUp;

	/**
	 * One shared Runnable instance so HandlerUtil.removeMainCallbacks can cancel the pending post
	 * before onChangeDialComplete reschedules it.
	 */
	private final Runnable finishLaunchTask = () -> finishLaunch();

	/**
	 * Ensures the boot timestamps, pop window setup and finishLaunch scheduling in
	 * onWindowFocusChanged happen on the first focus gain only.
	 */
	boolean hasFocusedOnce = false;
	/**
	 * Set by the first touch even while touches are intercepted; onResume only checks the beta
	 * invitation once it is true.
	 */
	boolean hasTouched = false;

	private PopNotificationView popNotificationView;
	private SimCardLockLayout simCardLockLayout;

	/**
	 * Wall-clock millis of the first focus gain; the same value is stored as a string in
	 * BootRecordTask.bootTimestamp.
	 */
	public static long firstFocusTime = 0L;

	/**
	 * The finally block runs even if removing the loading view or the leak tip throws, so the
	 * launch always completes. Order matters: removeLoadingView sets loadingPaused first, and
	 * onLockedChanged at the end only opens the SIM screen once that flag is set.
	 */
	private void finishLaunch() {
		try {
			removeLoadingView();

			// The leak flag is consumed here: it is cleared before the tip is sent, so the
			// notification appears for a single launch only.
			if (BigDataPrefs.getInstance().getBoolean("leak_state_checking",
					false)) {
				BigDataPrefs.getInstance().saveBoolean("leak_state_checking",
						false);
				new XtcLeakManager().sendNotificationTips();
				Logger.debug(TAG, "因为内存分析导致ANR，请忽略本次ANR");
			}
		} finally {
			sendLaunchCompletedBroadcast();
			PowerFuncManager.getInstance(this).setBootCompleted(true);
			interceptTouch = false;
			// Reverses the keep-screen-on flag that performOnCreate added for the launch period.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Clears FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, which performOnCreate added through
			// setInterLock(false).
			setInterLock(true);
			onLockedChanged(presenter.isSimCardLock());

			//初始化路由框架
			new RouterFactory().init(getApplicationContext());
		}
	}

	@Override
	public HomePresenter createPresenter() {
		return new HomePresenter(this);
	}

	/**
	 * Static join point description of onCreate, built once in the static block and reused for
	 * each JoinPoint made in onCreate.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		Factory factory = new Factory("HomeActivity.java", HomeActivity.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate",
				"com.brirevan.i3launcher.module.home.view.activity.HomeActivity", "android.os.Bundle",
				"savedInstanceState", "", "void"), 195);
	}

	/**
	 * onCreate 由切面 DelayTaskAspect 环绕：页面创建在 performOnCreate 中执行，之后切面开始场景2的任务
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hands performOnCreate to DelayTaskAspect as an AroundClosure; the closure's state array
		// holds this activity, the bundle and the join point, and run reads state[0] and state[1],
		// so both sides must keep that order. Checked throwables from the advice are wrapped in
		// RuntimeException because onCreate cannot declare them, while runtime exceptions and
		// errors pass through unchanged.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
		try {
			DelayTaskAspect.getInstance().aroundHomeActivityOnCreate(
					new AroundClosure(new Object[]{this, savedInstanceState, joinPoint}) {
						@Override
						public Object run(Object[] args) {
							((HomeActivity) state[0]).performOnCreate((Bundle) state[1]);
							return null;
						}
					}.linkClosureAndJoinPoint(69648));
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	private void performOnCreate(Bundle savedInstanceState) {
		DefaultSecurityCheck.performCheck(this);

		// Adds FLAG_ALLOW_LOCK_WHILE_SCREEN_ON for the launch period; finishLaunch clears it
		// again.
		setInterLock(false);
		getWindow().setBackgroundDrawable(null);
		// Keeps the screen on while booting in full mode only; finishLaunch clears the flag.
		if (!simpleMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		super.onCreate(savedInstanceState);
		ApiVersionChecker.checkApiLevel(this);
		instance = this;
		// The content view is set before the simple-mode return, so simple mode shows only the
		// bare frame layout with none of the views or fragments below wired up.
		setContentView(R.layout.layout_frame);
		if (simpleMode) {
			return;
		}
		startRealtime = SystemClock.elapsedRealtime();
		// launchTimer must exist before EventBus registration, because onChangeDialComplete
		// dereferences it as soon as an event arrives.
		launchTimer = new BootLoadingViewData();
		initView();
		initData();
		EventBus.getDefault().register(this);
		NetSpeedMonitor.startServiceIfEnabled(this);
		// The property defaults to true; when it reads false, openLauncher restarts home with the
		// current page id as the launcher type.
		boolean firstLaunch = SystemProperties.getBoolean(
				"sys.first.launch.i3launcher", true);
		if (!firstLaunch) {
			openLauncher();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.debug(TAG, this + " onWindowFocusChanged() called "
				+ "with: hasFocus = [" + hasFocus + "]");
		if (simpleMode) {
			return;
		}
		if (!hasFocusedOnce && hasFocus) {
			hasFocusedOnce = true;
			firstFocusTime = System.currentTimeMillis();
			AutoRebootHelper.firstWindowFocusTimeInMillis = SystemClock.elapsedRealtime();
			BootRecordTask.bootElapsedTime = SystemClock.elapsedRealtime();
			BootRecordTask.bootTimestamp = firstFocusTime + "";
			PopWindowManager.initPopWindow(this,true);
			final MessageQueue queue = Looper.myQueue();
			RxUtils.runOnMain(new Runnable() {
				@Override
				public void run() {
					onLaunchIdle(queue);
					presenter.reportBootTime(SystemClock.elapsedRealtime());
				}
			});
			// Fallback: if no ChangeDialCompleteEvent with ready data arrives, finishLaunch still
			// runs after the timer's maximum delay.
			HandlerUtil.postOnMainDelayed(finishLaunchTask, launchTimer.getMaxDelayTime());
			// The show time recorded here is subtracted from System.currentTimeMillis in
			// onChangeDialComplete, so it must be in the same wall-clock units.
			launchTimer.recordShowTime();
		}

		if (hasFocus) {
			showPaiAnim();
		}
	}

	private void sendLaunchCompletedBroadcast() {
		sendBroadcast(new Intent("com.brirevan.i3launcher.ACTION_LAUNCH_COMPLETED"));
	}

	/**
	 * Does nothing in simple mode or once the loading view is gone; loadingPaused is set only when
	 * a view was actually removed, and that flag gates the SIM card screen.
	 */
	public void removeLoadingView() {
		if (frameViewGroup != null) {
			View loadingView = findViewById(R.id.loading_view);
			if (loadingView != null) {
				Logger.debug(TAG, "removeLoadingView");
				frameViewGroup.removeView(loadingView);
				launchTimer.setLoadingPaused(true);
			}
		}
	}

	/**
	 * Runs once after the first focus: evaluates pull-up without forcing a forbid, registers SIM
	 * tip and mode callbacks on the presenter and turns off the screen-awake setting.
	 */
	public void onLaunchIdle(MessageQueue queue) {
		updatePullUpState(false);
		presenter.setSimTipListener(this);
		presenter.registerModeChangedCallback();
		DisplayUtil.setScreenAwake(getApplicationContext(), false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!hasTouched) {
			hasTouched = true;
			SyncData.touchWatchSync(this);
		}
		if (interceptTouch) {
			Logger.info(TAG, "interceptTouchEvent: true");
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			SpsInitManager.getInstance(this).onFreeTimeTick();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void initView() {
		frameViewGroup = findViewById(R.id.fvg_root);
		frameViewGroup.setHomeActivity(this);
		viewPager = findViewById(R.id.viewpager);
		contentFrame = findViewById(R.id.fl_frame_main);
		clockNotificationLayout = findViewById(R.id.cnl_clock_notification);
		frameViewGroup.setStateChangeListener(stateChangeListener);
		addPullDownFragment();
		AsyncLayoutInflaterManager.getInstance().init(this);
	}

	@Override
	public void initData() {
		presenter.onAttach(this);
		presenter.registerNotificationListener();
		DynamicPageManager.getInstance().init(this, frameViewGroup);
		viewPager.setOffscreenPageLimit(6);
		viewPager.addOnPageChangeListener(pageChangeListener);
		ModeManager.getInstance().registerModeChangedCallback(this, false);
		OsStyleConfigManager.getInstance().addListener(this);
	}

	/**
	 * Fades the clock page during horizontal scrolls. Example: settled on CLOCK at offset 0.25
	 * gives the clock alpha 0.75; scrolling from the page before CLOCK at offset 0.25 gives the
	 * incoming clock alpha 0.25. From CLOCK toward CUSTOM_EDIT the clock alpha is not faded. The
	 * wallpaper flag and contentFrame follow whether the clock is involved.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			HomeBaseFragment currFragment = DynamicPageManager.getInstance().getFragment(position);
			String currFragmentTitle = currFragment.getTitle();
			HomeBaseFragment nextFragment = null;
			String nextFragmentTitle = null;
			// An offset of 0 means the pager is settled, so position + 1 is never requested and
			// the next title stays null.
			if (positionOffset != 0) {
				nextFragment = DynamicPageManager.getInstance().getFragment(position + 1);
				nextFragmentTitle = nextFragment.getTitle();
			}
			boolean isWallpaperFragment;
			if (TextUtils.equals("CLOCK", currFragmentTitle)
					&& TextUtils.equals("CUSTOM_EDIT", nextFragmentTitle)) {
				setFragmentAlpha(currFragment, 0xff);
				isWallpaperFragment = true;
			} else if (TextUtils.equals("CLOCK", currFragmentTitle)) {
				setFragmentAlpha(currFragment, 1.0f - positionOffset);
				isWallpaperFragment = true;
			} else if (TextUtils.equals("CLOCK", nextFragmentTitle)) {
				setFragmentAlpha(nextFragment, positionOffset);
				isWallpaperFragment = true;
			} else {
				isWallpaperFragment = false;
			}
			updateWallpaperFlag(isWallpaperFragment);
			ViewUtils.setVisibility(contentFrame, isWallpaperFragment ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * getView is null before the fragment has created its view, so the alpha change is skipped
	 * then.
	 */
	private void setFragmentAlpha(HomeBaseFragment fragment, float alpha) {
		View v = fragment.getView();
		if (v != null) {
			v.setAlpha(alpha);
		}
	}

	/**
	 * Reuses one popup view while it is showing; the hide listener clears the field so the next
	 * notification builds a new view.
	 */
	private void showPopNotification(StatusBarNotification osn) {
		if (popNotificationView == null) {
			popNotificationView = new PopNotificationView(HomeActivity.this);
			popNotificationView.setOnHideViewListener(() -> hidePopNotificationView());
		}
		popNotificationView.showNotification(osn);
	}

	private void hidePopNotificationView() {
		popNotificationView = null;
	}


	/**
	 * Drives fragment visibility from the frame's slide state: state 13 marks the pull-up fragment
	 * visible, 3 the pull-down, 0 the clock page, and any other state hides all three.
	 */
	private final FrameViewGroup.StateChangeListener stateChangeListener = new FrameViewGroup.StateChangeListener() {
		@Override
		public void onPullDownOffsetChanged(int state, int offset) {
			// Passing false does not force the flag off; updateWallpaperFlag recomputes it from
			// the current page and frame state.
			updateWallpaperFlag(false);
			pullDownFragment.onDrawerScrolled(state, offset);
		}

		@Override
		public void onPullUpOffsetChanged(int state, int offset) {
			updateWallpaperFlag(false);
			if (pullUpFragment != null) {
				pullUpFragment.onScrollChanged(state, offset);
			}
		}

		@Override
		public void onStateChanged(int state) {
			if (state == 0) {
				showPaiAnim();
			}
			boolean isShowPullUpFragment = state == 13;
			boolean isShowClockFragment = state == 0;
			boolean isShowPullDownFragment = state == 3;
			updateFragmentVisibility(isShowPullUpFragment, isShowClockFragment, isShowPullDownFragment);
		}
	};

	/**
	 * commitAllowingStateLoss lets the add go through even after state would have been saved,
	 * without throwing.
	 */
	protected void addPullDownFragment() {
		pullDownFragment = new PullDownFragment();
		pullDownFragment.setHomeData(this);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_pull_down, pullDownFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void setImmediatelyClose() {
		Logger.debug(TAG, "setImmediatelyClose");
		showPreview(false);
		frameViewGroup.resetFromClock();
	}

	@Override
	public void showBetaVersionDialog(String msg) {
		if (activeDialog != null && activeDialog.isShowing()) {
			return;
		}
		activeDialog = DialogUtils.createDialog(this,
				new DoubleFlatBtnWithTitleBean(this, true,
						getString(R.string.beta_version_title),
						msg, R.string.beta_version_refuse, R.string.beta_version_accept));

		DoubleFlatButton buttonBar = activeDialog.getButtonBar();
		buttonBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.onBetaVersionChoice(false);
				DialogUtils.dismiss(activeDialog);
			}
		});
		buttonBar.getRightArea().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				presenter.onBetaVersionChoice(true);
				DialogUtils.dismiss(activeDialog);
				showBetaConfirmDialog();
			}
		});
		DialogUtils.show(activeDialog);
	}

	private void showBetaConfirmDialog() {
		LongSolidBtnDialog dialog = DialogUtils.showLongSolidDialog(this,
				new LongSolidBtnBean(this, true,
						getString(R.string.beta_version_confirmed),
						R.string.string_i_know
				));
		dialog.getBottomButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtils.dismiss(dialog);
			}
		});
		DialogUtils.show(dialog);
	}

	@Override
	public void lockOn() {
	}

	@Override
	public void lockOff() {
		if (activeDialog != null && activeDialog.isShowing()) {
			return;
		}
		presenter.checkBetaVersionInvitation();
	}

	@Override
	public void onLongBatteryPreparedChanged(boolean prepared) {
	}

	@Override
	public void showPaiAnim() {
		if(!PaiPopNotification.shouldShowPaiAnim()) {
			return;
		}
		boolean isActivityResumed = presenter.isActivityResumed();
		boolean isOnClockFragment = isClockFragmentShowing();
		if (isActivityResumed && isOnClockFragment) {
			PaiPopNotification.finishCurrent();
			new PaiAnimPlayer(this, this).showPopAnimIn(frameViewGroup);
		}
	}

	@Override
	public void dealPostedNotification(StatusBarNotification osn, boolean isAnimation) {
		boolean isOnClockFragment = isClockFragmentShowing();
		boolean isActivityResumed = presenter.isActivityResumed();
		boolean modeShowClockNotification = ModeManager.getInstance().getCurrentConfig().showClockNotificationLayout();
		Logger.debug(TAG, "dealPostedNotification:onClockFragment=" + isOnClockFragment
				+ ",isAnimation=" + isAnimation + ",showClockNotificationLayout=" + modeShowClockNotification);
		if (isActivityResumed && isOnClockFragment && modeShowClockNotification && !DeviceFeature.isLocked()) {
			if (PaiPopNotification.isPaiyiPaiNotification(osn)) {
				showPaiAnim();
				return;
			}
			// The window guide page is cancelled before binding so it does not cover the clock
			// notification.
			PopWindowManager.getInstance(this).cancelWindowGuidePage();
			clockNotificationLayout.bind(osn, isAnimation);
		} else {
			UnlockController uc = UnlockControllerProvider.getInstance(this);
			boolean keyguardShow = uc.isActive();
			boolean chargeShow = uc.isFinished();
			Logger.debug(TAG, "dealPostedNotification:keyguardShow="
					+ keyguardShow + ",chargeShow=" + chargeShow);
			if (!keyguardShow || !chargeShow) {
				showPopNotification(osn);
			}
		}
	}

	@Override
	public void showClockNotification(StatusBarNotification osn) {
		if(popNotificationView != null) {
			popNotificationView.hideView("hidePopNotification");
		}
		clockNotificationLayout.bind(osn, true);
	}

	@Override
	public void dealRemovedNotification(StatusBarNotification osn) {
		clockNotificationLayout.hide(osn);
	}

	@Override
	public void setTopPageScrollable(boolean scrollable) {
		// Inverted on purpose: a scrollable top page means pull-down is not forbidden.
		frameViewGroup.setForbidPullDown(!scrollable);
	}

	@Override
	public void setRotatable(boolean rotatable) {
		setRequestedOrientation(rotatable ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void refreshView() {
		dealLongClick(false);
	}

	@Override
	public View getView() {
		return frameViewGroup;
	}

	@Override
	public void setSlideForbidden(boolean left, boolean right, boolean title, boolean bottom) {
		Logger.debug(TAG, "setForbidSlide:left=" + left
				+ ",right=" + right + ",top=" + title + ",bottom=" + bottom);
		frameViewGroup.setForbidSlideLeft(left);
		frameViewGroup.setForbidSlideRight(right);
		frameViewGroup.setForbidPullDown(bottom);
		updatePullUpState(title);
	}

	/**
	 * setUserVisibleHint is called only when the value changes, so fragments get no repeated
	 * visibility callbacks; pullDownFragment is assumed to exist from initView.
	 */
	private void updateFragmentVisibility(boolean showPullUpFragment, boolean showClockFragment, boolean showPullDownFragment) {
		if (pullUpFragment != null) {
			boolean visiblePullUp = pullUpFragment.getUserVisibleHint();
			if (showPullUpFragment != visiblePullUp) {
				pullUpFragment.setUserVisibleHint(showPullUpFragment);
			}
		}
		HomeBaseFragment clockFragment = DynamicPageManager.getInstance().findFragment("CLOCK");
		if (clockFragment != null) {
			boolean visibleClock = clockFragment.getUserVisibleHint();
			if (showClockFragment != visibleClock) {
				clockFragment.setUserVisibleHint(showClockFragment);
			}
		}
		boolean visiblePullDown = pullDownFragment.getUserVisibleHint();
		if (showPullDownFragment != visiblePullDown) {
			pullDownFragment.setUserVisibleHint(showPullDownFragment);
		}
	}

	/**
	 * Compares with the flag already on the window so unchanged calls skip the window update and
	 * the log line.
	 */
	private void setWallpaperFlag(boolean show) {
		Window window = getWindow();
		boolean alreadySet = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0;
		if(alreadySet == show) {
			return;
		}
		Logger.debug(TAG, "setWallpaperFlag:visible=" + show);
		if (show) {
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		}
	}

	/**
	 * Checks run in order: the mode must allow long-pressing the clock (an optional tip is
	 * toasted), then the theme package must be installed, then dial resources decide between edit
	 * mode and a self-start check.
	 */
	public void dealLongClickSelectDial() {
		Logger.debug(TAG, "dealLongClickSelectDial:");
		ModeConfig config = ModeManager.getInstance().getCurrentConfig();
		if(!config.canLongPressClock()) {
			Logger.info("[module_mode]HomeActivity", "当前禁用模式不可长按表盘");
			String tip = config.unSupportEditTip();
			// The tip is shown only when it is non-empty and the config enables it.
			if(!TextUtils.isEmpty(tip) && config.unSupportEditTipEnable()) {
				ToastUtil.show(this, tip);
			}
			return;
		}
		//若没有安装个性主题则弹出toast提示用户安装
		if(!PackageUtils.isPackageInstalled(this, "com.brirevan.theme")) {
			ToastUtil.show(this, getString(R.string.theme_not_install));
			Logger.info(TAG, "个性主题未安装");
		} else {
			// Readiness is read on the calling thread; startSelectDial touches views, so it runs
			// on the main thread.
			final boolean isResourceReady = DialConfigManager.getInstance(this).isResourceReady();
			RxUtils.runOnMain(() -> startSelectDial(isResourceReady));
		}
	}

	/**
	 * Ready resources enter dial edit mode; otherwise ThemeInstallChecker is asked, and a false
	 * result shows a not-ready toast.
	 */
	private void startSelectDial(boolean isResourceReady) {
		//若资源已准备好则启动编辑子模式
		if(isResourceReady) {
			dealLongClick(true);
		} else {
			ThemeInstallChecker.checkSelfStart(this, "com.brirevan.theme",
					getString(R.string.theme_not_self_start_permission), new Action1<Boolean>() {
						@Override
						public void call(Boolean b) {
							if(!b) {
								Logger.info(TAG, "表盘资源未准备好");
								ToastUtil.show(HomeActivity.this, getString(R.string.dial_resource_not_ready));
							}
						}
					});
		}
	}

	/**
	 * Entering: vibrate, close panels, lock sliding, then show the preview. Leaving: remove the
	 * preview first, then reset panels and unlock sliding.
	 */
	protected void dealLongClick(boolean isPress) {
		Logger.info(TAG, "dealLongClick isPress:" + isPress);
		if (isPress == true) {
			VibrateHelper.getInstance(this).shortVibrate();
			frameViewGroup.resetFromClock();
			frameViewGroup.setForbidSlide(true);
			showPreview(true);
		} else {
			showPreview(false);
			frameViewGroup.resetFromClock();
			frameViewGroup.setForbidSlide(false);
		}
	}

	@Override
	public void showPreview(boolean isShow) {
		if (isShow) {
			SystemBehaviorReporter.reportLongPressDial(this);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		String className = PreviewFragment.class.getSimpleName();
		PreviewFragment previewFragment = (PreviewFragment) fragmentManager.findFragmentByTag(className);
		boolean resumed = presenter.isOnClockFragment();
		Logger.debug(TAG, "showPreview:isPreviewShow=" + resumed + ",shouldShow=" + isShow);
		if (isShow && (!resumed)) {
			previewFragment = new PreviewFragment();
			previewFragment.setHomeData(this);
			setWallpaperFlag(false);
			fragmentManager.beginTransaction().add(android.R.id.content, previewFragment, className)
					.commitAllowingStateLoss();
		}
		if (resumed && (!isShow)) {
			setWallpaperFlag(true);
			FragmentManager fm = fragmentManager;
			PreviewFragment fragment = previewFragment;
			HandlerUtil.postOnMainDelayed(() -> fm.beginTransaction().remove(fragment).commitAllowingStateLoss(), 500);
		}
	}

	@Override
	public void setInterLock(boolean isAllow) {
		Logger.info(TAG, "setInterLock, isAllow: " + isAllow);
		if (isAllow) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}
	}

	@Override
	public void screenOn() {
		presenter.onScreenOn();
	}

	@Override
	public void screenOff() {
		presenter.onScreenOff();
		showPreview(false);
	}

	@Override
	public void onStateChanged(String state) {
		onLockedChanged(TextUtils.equals(state, "LOCKED"));
	}

	@Override
	public void onLockedChanged(boolean isLocked) {
		if (!isLocked) {
			return;
		}
		if (LauncherPrefs.getSimAutoVerify(this)) {
			return;
		}
		if (launchTimer.isLoadingPaused()) {
			startActivity(new Intent(this, SimCardStateActivity.class)
					.putExtra("show_card_state", presenter.getSimState()));
		}
	}

	/**
	 * Example: isContact and navigateTOClock both true while on APP selects CLOCK; every other
	 * combination selects APP. All panels are closed first.
	 */
	public void switchFragment(boolean smooth, boolean navigateTOClock, boolean isContact) {
		if (simpleMode) {
			return;
		}
		frameViewGroup.closeAll();
		String targetId = (isContact && navigateTOClock
				&& DynamicPageManager.getInstance().isCurrentPage("APP"))
				? "CLOCK" : "APP";
		DynamicPageManager.getInstance().selectPageAnimated(targetId, smooth);
	}

	public void showClockFragment(boolean smooth) {
		if (simpleMode) {
			return;
		}
		frameViewGroup.resetFromClock();
		DynamicPageManager.getInstance().selectPageAnimated("CLOCK", smooth);
	}

	/**
	 * 页面状态异常时回到首页（表盘页），收起下拉和上拉
	 */
	public void backToHome() {
		showClockFragment(false);
	}

	public void showContactFragment(boolean smooth) {
		if (simpleMode) {
			return;
		}
		frameViewGroup.resetFromClock();
		DynamicPageManager.getInstance().selectPageAnimated("CONTACT", smooth);
	}

	/**
	 * True only when the frame state is 0 and the current page is CLOCK; always false in simple
	 * mode.
	 */
	public boolean isClockFragmentShowing() {
		if (simpleMode) {
			return false;
		}
		return frameViewGroup.getFrameViewState() == 0
				&& DynamicPageManager.getInstance().isCurrentPage("CLOCK");
	}

	public boolean isContactFragmentShown() {
		return DynamicPageManager.getInstance().isCurrentPage("CONTACT");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setWallpaperVisible(SpecialDialEvent event) {
		updateWallpaperFlag(false);
	}

	/**
	 * Precedence: a special dial turns the wallpaper off; scrolling turns it on; otherwise it is
	 * on only on CLOCK with the frame state neither 13 nor 3.
	 */
	public void updateWallpaperFlag(boolean isInScrolling) {
		//在特殊表盘显示时不显示壁纸
		if (SpecialPresenter.getInstance(this).hasSpecialDial()) {
			setWallpaperFlag(false);
			return;
		}
		if (isInScrolling) {
			setWallpaperFlag(true);
			return;
		}

		boolean isClockFragment = DynamicPageManager.getInstance().isCurrentPage("CLOCK");
		boolean isSlideClosed = !IntUtils.contains(frameViewGroup.getFrameViewState(),
				13,
				3);
		if (isClockFragment && isSlideClosed) {
			setWallpaperFlag(true);
			return;
		}
		setWallpaperFlag(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Intentionally saves no state.
	}

	@Override
	public void onStart() {
		super.onStart();
		MomentRouter router = RouterFactory.getService(MomentRouter.class);
		if (router != null) {
			router.resetPendingRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (simpleMode) {
			return;
		}
		updateWallpaperFlag(false);
		RxUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("com.brirevan.i3launcher.action.updateTime");
				sendBroadcast(intent);
			}
		});
		// Drawable lookup by id through getDrawable exists from Lollipop on; older releases clear
		// the background resource instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setBackground(getDrawable(R.color.color_transparent));
		} else {
			getWindow().getDecorView().setBackgroundResource(0);
		}
		presenter.setActivityResumed(true);
		presenter.reportAppStartCost(startRealtime);

		if (hasTouched && !(activeDialog != null && activeDialog.isShowing())) {
			presenter.checkBetaVersionInvitation();
		}
		WallPaperBlurHelper.getInstance().loadBlurredWallpaper(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeDialComplete(ChangeDialCompleteEvent event) {
		WallPaperBlurHelper.getInstance().loadBlurredWallpaper(true);
		if (launchTimer.isDataReady()) {
			long curr = System.currentTimeMillis();
			long elapsedSinceShow = curr - launchTimer.getShownAt();
			Logger.debug(TAG, "cur " + curr + ",gap " + elapsedSinceShow);
			if (elapsedSinceShow < launchTimer.getMinDelayTime()) {
				HandlerUtil.removeMainCallbacks(finishLaunchTask);
				HandlerUtil.postOnMainDelayed(finishLaunchTask, launchTimer.getMinDelayTime()
						- elapsedSinceShow);
			} else {
				HandlerUtil.removeMainCallbacks(finishLaunchTask);
				HandlerUtil.postOnMain(finishLaunchTask);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (simpleMode) {
			return;
		}
		presenter.releaseExecutor();
		presenter.setActivityResumed(false);
	}

	/**
	 * True when the frame is absent, as in simple mode, or neither pull-down nor pull-up is open.
	 */
	public boolean isFrameIdle() {
		return frameViewGroup == null || (!frameViewGroup.isPullDownOpen() && !frameViewGroup.isPullUpOpen());
	}

	/**
	 * Returns the presenter's resumed state.
	 */
	public boolean isPreviewShowing() {
		return presenter.isActivityResumed();
	}

	/**
	 * 表盘预览页（长按表盘后的表盘选择）是否正在显示
	 */
	public boolean isClockPreviewShowing() {
		return presenter.isOnClockFragment();
	}

	/**
	 * 桌面的语音助手指令入口；InitAssistantTask 设置分发者之前为 null
	 */
	public DirectiveManager getAssistant() {
		return DirectiveManager.getInstance();
	}

	/**
	 * All three conditions must hold: the contact fragment exists, the CONTACT page is current and
	 * its contacts are ready.
	 */
	public boolean isContactFragmentAvailable() {
		return contactFragment != null && isContactFragmentShown() && contactFragment.isContactReady();
	}

	public boolean isClockNotificationShowing() {
		return (clockNotificationLayout != null) && clockNotificationLayout.getVisibility() == View.VISIBLE;
	}

	public void refreshContactFragment() {
		if(contactFragment != null) {
			contactFragment.refresh();
		}
	}

	public boolean isAppPageVisible() {
		AppFragment appFragment = DynamicPageManager.getInstance().getAppFragment();
		return (appFragment != null) && (appFragment.isPageVisible());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PopWindowManager.releasePopWindowManager();
		presenter.onDetach();
		if (DialogUtils.isDialogShowing(activeDialog)) {
			DialogUtils.dismiss(activeDialog);
			activeDialog = null;
		}
		LiftUpLightOnServiceTask.startLiftUpLightService();
		PowerKeyReceiverInitTask.releasePowerKey();
		EventBus.getDefault().unregister(this);
		ModeManager.getInstance().unRegisterModeChangedCallback(this);
		OsStyleConfigManager.getInstance().removeListener(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(simpleMode) {
			return;
		}
		presenter.dealLauncherType(intent);
		presenter.dealFragmentJump(intent, frameViewGroup);
		isAppPageVisible();
		PersonalCenterFragment pcf = (PersonalCenterFragment) DynamicPageManager.getInstance().findFragment("PERSONAL_CENTER");
		if(pcf != null) {
			PersonalCenterController controller = pcf.getController();
			if(controller != null) {
				controller.handleNewIntent(intent);
			}
		}
	}

	@Override
	public void setModeForbidPullUp(boolean isForbid) {
		modeForbidPullUp = isForbid;
	}

	@Override
	public void updatePullUpState(boolean forceForbid) {
		Observable.fromCallable((Callable<Boolean>) () -> computePullUpForbid(forceForbid))
				.subscribeOn(RxUtils.getIoScheduler())
				.observeOn(MainThreadScheduler.mainThread())
				.subscribe(new Subscriber<Boolean>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						Logger.error(TAG, "updatePullUpState error: " + e.getMessage());
					}

					@Override
					public void onNext(Boolean forbid) {
						if(!forbid) {
							addPullUpFragment();
						}
						Logger.debug(TAG, "updatePullUpState:forbid=" + forbid);
						frameViewGroup.setForbidPullUp(forbid);
					}
				});
	}

	/**
	 * Forbidden when the style shows a title, the caller forces it or the mode forbids it;
	 * otherwise allowed only on Nougat or later when policy 2799 passes. Example: no title, no
	 * force, no mode block, Nougat and policy passing gives false.
	 */
	private Boolean computePullUpForbid(boolean forceForbid) throws Exception {
		boolean isOsStyleForbidPullUp = OsStyleConfigManager.getInstance().isShowTitle();
		Logger.debug(TAG, "updatePullUpState:forceForbid=" + forceForbid +
				",isModeForbidPullUp=" + modeForbidPullUp + ", isOsStyleForbidPullUp = " + isOsStyleForbidPullUp);
		if(isOsStyleForbidPullUp || forceForbid || modeForbidPullUp) {
			return true;
		} else {
			return !(FeatureFlags.isAndroidNougatOrLater()
					&& PolicyHelper.checkPolicy(this, 2799, Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT));
		}
	}

	/**
	 * Guarded so repeated allowed results add the fragment at most once.
	 */
	protected void addPullUpFragment() {
		if(pullUpFragment != null) {
			return;
		}
		Logger.info(TAG, "init pullUpContainerFragment");
		pullUpFragment = new PullUpContainerFragment();
		pullUpFragment.setHomeData(this);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_pull_up, pullUpFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		Logger.warning(TAG, "onBackPressed return.");
	}

	@Override
	public void onModeChanged(Mode mode) {
		DynamicPageManager.getInstance().changePageState(this, true);

		if(ModeManager.getInstance().getCurrentConfig().backToLauncher()) {
			openLauncher();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventStartPlugin(StartPluginEvent event) {
		showClockFragment(false);
	}

	/**
	 * Passes the current page state id as the launcher-type extra so the restarted home can return
	 * to it.
	 */
	private void openLauncher() {
		Bundle bundle = new Bundle();
		DynamicPageManager manager = DynamicPageManager.getInstance();
		int currPageId = manager.getCurrentStateId();
		bundle.putInt("com.brirevan.i3launcher.extra.LAUNCHER_TYPE", currPageId);
		HomePresenter.startHome(this, bundle);
	}

	@Override
	public void onConfigChanged() {
		updatePullUpState(false);
	}
}
