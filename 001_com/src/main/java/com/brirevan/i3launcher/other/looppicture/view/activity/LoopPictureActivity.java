/*
 * Runs a full-screen screensaver that plays a single looping video in a VideoView added at
 * runtime, or cycles images through LoopPicture, and can close on touch. onCreate reads the launch
 * extras and switches, sets screen and unlock state, builds the video view and calls initData,
 * which picks video or image mode. dispatchTouchEvent then either finishes on any touch, blocks
 * input in video mode, or passes touches through. The static isActive and canExit flags are shared
 * with other code through canLoop; onCreate sets them and onDestroy resets them to their idle
 * values.
 */
package com.brirevan.i3launcher.other.looppicture.view.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.LoopPictureExitEvent;
import com.brirevan.i3launcher.LoopPictureUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MachineTypeUtil;
import com.brirevan.i3launcher.MomentRouter;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.PowerUtil;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ScreenPresenter;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.i3launcher.UnlockControllerProvider;
import com.brirevan.i3launcher.other.looppicture.view.LoopPicture;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：屏保界面主入口
 *
 */
public class LoopPictureActivity extends BaseActivity {

	private static final String TAG = "LoopPictureActivity";

	private static final String EXTRA_EXIT_ON_TOUCH_KEY = "EXTRA_EXIT_ON_TOUCH";

	/**
	 * start() always sets this to true, so only launches through start() trigger the
	 * unplugged-charger check in onCreate.
	 */
	private static final String EXTRA_FROM_CHARGE_KEY = "EXTRA_FROM_CHARGE";


	/**
	 * 在{@link LoopPictureActivity#dispatchTouchEvent}中用到,用来标识
	 * 轮播图显示状态下是否禁止所有交互
	 */
	private boolean banAllInput;

	/**
	 * 屏保是否可以退出，创建时取触摸退出的设置，销毁时恢复为true
	 * <p>
	 * 通过{@link #start(Context, boolean)}启动时，由第二个参数决定
	 */
	public static boolean canExit = true;

	private LinearLayout  rootLayout;
	private VideoView     videoView;
	private LoopPicture   loopPicture;
	/**
	 * When true, any touch closes the screen; it takes precedence over banAllInput.
	 */
	private boolean exitOnTouch;

	private Toast toast;

	/**
	 * True from onCreate until onDestroy of an instance; read by canLoop.
	 */
	public static boolean isActive = false;
	@Override
	public BasePresenter createPresenter() {
		return buildPresenter();
	}

	/**
	 * Returns true when no instance is showing, or when the showing one may be exited; for example
	 * isActive=true and canExit=false gives false.
	 */
	public static boolean canLoop() {
		return !isActive || canExit;
	}

	public static void start(Context context, boolean exitOnTouch) {
		context.startActivity(new Intent(context, LoopPictureActivity.class)
				.putExtra(EXTRA_EXIT_ON_TOUCH_KEY, exitOnTouch)
				.putExtra(EXTRA_FROM_CHARGE_KEY,   true));
	}

	public ScreenPresenter buildPresenter() {
		return new ScreenPresenter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loop_main);
		// Wakes the screen and keeps it on; onDestroy clears the keep-on flag again.
		PowerUtil.wakeUpScreen(this, 0L);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registered here and unregistered in onDestroy, so onExitEvent only reaches an instance
		// between those calls.
		EventBus.getDefault().register(this);
		isActive = true;
		Intent intent = getIntent();
		// 隐藏完美解锁入口
		UnlockControllerProvider.getInstance(this).hideWithReason(TAG);
		//通知launcher返回解锁界面时，不唤起完美解锁
		MomentRouter.setUnlockOverride(true);
		// Set to true here and back to false in onDestroy.
		SystemProperties.setBoolean("persist.sys.unlock.hidden", true);
		boolean loopModuleSwitchState = PolicyHelper.isFeatureEnabled(this, 2717, false);
		boolean isDarkSwitchOpen =  SharedManager.getInstance(this).getBoolean("switchIsOpen", false);
		Logger.d(TAG,"enterLoopPictureIfNeed:isLoopModuleSwitchOpen="+loopModuleSwitchState+",isDarkCodeOpen="+isDarkSwitchOpen);
		if (intent!=null){
			// If the launch carries no touch-exit extra, the feature switch value is used; show
			// machines always get true.
			exitOnTouch = intent.getBooleanExtra(EXTRA_EXIT_ON_TOUCH_KEY, loopModuleSwitchState);
			exitOnTouch = exitOnTouch || MachineTypeUtil.isShowMachine();
			canExit = exitOnTouch;
			// When the activity was launched from charging but the charger is already unplugged,
			// the screen closes at once.
			boolean fromCharge = intent.getBooleanExtra(EXTRA_FROM_CHARGE_KEY, false);
			boolean pluggedIn = BatteryHelper.getInstance(this).isPluggedIn();
			if (fromCharge && !pluggedIn) {
				Logger.d(TAG, "onCreate:在activity启动之前就把充电拔掉了");
				finish();
			}
		}
		// finish() only schedules the close, so the setup below still runs and onDestroy can rely
		// on rootLayout and videoView being set.
		if (!loopModuleSwitchState && !isDarkSwitchOpen && !MachineTypeUtil.isShowMachine()) {
			finish();
		}

		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		loopPicture = (LoopPicture) findViewById(R.id.loopPicture);
		// The video view is created with the application context, hidden, and added to the root;
		// playVideo makes it visible.
		videoView = new VideoView(getApplicationContext());
		videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoView.setVisibility(View.GONE);
		rootLayout.addView(videoView);

		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
		videoView.setOnPreparedListener(null);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		rootLayout.removeView(videoView);
		// Resets the shared statics, so canLoop returns true once no instance is active.
		isActive = false;
		canExit = true;
		EventBus.getDefault().unregister(this);
		MomentRouter.setUnlockOverride(true);
		SystemProperties.setBoolean("persist.sys.unlock.hidden", false);
		Logger.i(TAG, "onDestroy");
	}

	/**
	 * Delivered on the main thread, so finish() is called there.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onExitEvent(LoopPictureExitEvent event) {
		finish();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		PopWindowManager.getInstance(this).hideWindowPrompt();
		String[] imgPaths = LoopPictureUtil.getLoopPictureFiles(this);
		Logger.d(TAG, "initData: imgPaths:" + Arrays.toString(imgPaths));
		// A null or empty file list closes the screen without showing anything.
		if (imgPaths == null || imgPaths.length == 0) {
			finish();
			return;
		}
		String filePath = imgPaths[0];
		// Video mode only when there is exactly one file ending in ".mp4"; ["a.mp4"] plays a
		// video, while ["a.mp4","b.jpg"] goes to the image carousel.
		if (imgPaths.length == 1 && filePath.endsWith(".mp4")) {
			playVideo(filePath);
		} else {
			showImages(imgPaths);
		}
	}

	private void showImages(String[] images) {
		int screenWidth = ScreenUtil.getScreenWidth(this);
		loopPicture.setVisibility(View.VISIBLE);
		loopPicture.setScreenWidth(screenWidth);
		loopPicture.setImageRes(images);
	}

	private void playVideo(String filePath) {
		videoView.setVisibility(View.VISIBLE);
		// Only video mode sets this, so touches are blocked during playback unless exitOnTouch is
		// set.
		banAllInput = true;
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Looping is set on each prepare, so the single video repeats without end.
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger.e(TAG, "轮播图播放异常 what:" + what + ", extra : " + extra);
				// Returning true marks the error as handled, so VideoView does not show its
				// default error dialog; playback just stops.
				return true;
			}
		});
		videoView.setVideoPath(filePath);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Logger.d(TAG, "dispatchTouchEvent:exitOnTouch=" + exitOnTouch +",banAllInput="+banAllInput);
		if (exitOnTouch) {
			finish();
			return true;
		}else if(banAllInput){
			// The toast is shown only on ACTION_DOWN, and the previous one is cancelled first so
			// repeated taps do not queue toasts; every event is still consumed.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				if(toast!=null){
					toast.cancel();
				}
				toast = Toast.makeText(this,R.string.use_after_getdown_watch,Toast.LENGTH_SHORT);
				toast.show();
			}
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
