/*
 * Keeps one shared object that reads and sets Android stream volumes, converts between
 * percentages, four-step grades and per-model volume indexes, and plays short sounds. Volume
 * setters work in groups: media changes also go to the Bluetooth SCO stream, and ring changes also
 * go to the notification stream. Sounds go through one SoundPool created on the main thread. Play
 * requests wait on a latch until that pool exists, load the sample, and hand its sample ID to a
 * background HandlerThread that calls play. Volume-change broadcasts are forwarded to registered
 * callbacks while at least one callback is registered.
 */
package com.brirevan.initservice.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.DeviceUtil;
import com.brirevan.i3launcher.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class AudioHelper {
	/**
	 * Message code for the background handler; arg1 carries the SoundPool sample ID and obj the
	 * SoundPool to play it on.
	 */
	private static final int MSG_PLAY_PROMPT_TONE = 100;//播放提示音
	private static final String TAG = "AudioHelper";
	private static final String AUDIO_PLAY_THREAD_NAME = "AudioPlayThread";
	/**
	 * Holds the one shared instance; getInstance fills it with compareAndSet, so concurrent
	 * callers all end up with the same object.
	 */
	private static final AtomicReference<AudioHelper> INSTANCE = new AtomicReference<>();
	/** 音量变化监听 */
	public interface AudioCallback {
		void onAudioChanged();
	}
	private Context context;

	private AudioManager audioManager;
	/**
	 * Listeners told of volume changes; the broadcast receiver stays registered only while this
	 * list is non-empty.
	 */
	private List<AudioCallback> audioCallbacks;

	/**
	 * Bound to the AudioPlayThread looper, so SoundPool.play runs off the thread that asked for
	 * the sound.
	 */
	private Handler handler ;
	/**
	 * Created on the main thread by initNotificationSoundPool and allows one playing stream at a
	 * time.
	 */
	private SoundPool notificationSoundPool;
	/**
	 * Last fully loaded sample for each source kind, kept so that a repeat of the same resource ID
	 * or path plays without loading again.
	 */
	private SoundRes lastSoundRes = null;
	private RingRes lastRingRes = null;
	/**
	 * Request whose load has started but not yet finished; cacheLoadedSample moves it into the
	 * matching last field once the load-complete callback reports its sample ID.
	 */
	private SoundRes pendingSoundRes = null;
	private RingRes pendingRingRes = null;
	/**
	 * Starts at one and is counted down once the pool has been created; the play methods await it.
	 * It is never re-created, so after the first count-down every await returns at once.
	 */
	private CountDownLatch mCountDownLatch = new CountDownLatch(1);

	/**
	 * Forwards each VOLUME_CHANGED_ACTION broadcast to every non-null callback in registration
	 * order; other actions are ignored.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (AudioManager.VOLUME_CHANGED_ACTION.equals(action)){
				Logger.debug(TAG,"broadcastReceiver");
				for (AudioCallback audioCallback:audioCallbacks){
					if (audioCallback!=null){
						audioCallback.onAudioChanged();
					}
				}
			}
		}
	};

	/**
	 * Returns the stored instance if there is one; otherwise builds one and tries to store it, and
	 * if another thread stored first, loops and returns that one. The context matters only for the
	 * call whose instance gets stored.
	 */
	public static AudioHelper getInstance(Context context){
		for (;;){
			AudioHelper instance = INSTANCE.get();
			if (null != instance) {
				return instance;
			}
			instance = new AudioHelper(context);
			if (INSTANCE.compareAndSet(null, instance)) {
				return instance;
			}
		}
	}

	private AudioHelper(Context context) {
		// Keeping the application context rather than the caller's means the singleton does not
		// keep the caller alive.
		this.context = context.getApplicationContext();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioCallbacks = new ArrayList<>();
		HandlerThread audioPlayThread = new HandlerThread(AUDIO_PLAY_THREAD_NAME);
		audioPlayThread.start();
		// Plays a sample on the background thread at full left and right volume, priority 1, no
		// looping and normal rate; other message codes are ignored.
		handler = new Handler(audioPlayThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					case MSG_PLAY_PROMPT_TONE:
						Logger.debug(TAG,"MSG_PLAY_PROMPT_TONE msg.arg1 = "+msg.arg1);
						((SoundPool)msg.obj).play(msg.arg1, 1f, 1f, 1, 0, 1f);
						break;
					default:
						break;
				}
			}
		};
		// Pool creation is posted to the main thread, so the pool may not exist yet when the
		// constructor returns; the latch covers that gap.
		initNotificationSoundPool();
	}

	/**异步初始化 SoundPool
	 * */
	public void initNotificationSoundPool(){
		// The null check runs on the caller's thread before the posted runnable, so it skips the
		// post only once a pool has been assigned.
		if (null ==notificationSoundPool){
			RxUtils.runOnMain(new Runnable() {
				@Override
				public void run() {
					/*
					* streamType AudioManager.STREAM_NOTIFICATION
					maxStreams 同时播放音频的数量
					srcQuality 音频文件质量，目前不支持，传0
					* */
					notificationSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
					// Releases every play call waiting in playPromptTone or playChargeRing.
					mCountDownLatch.countDown();
					Logger.info(TAG," initNotificationSoundPool ok");
				}
			});
		}
	}
	@Deprecated
	public void releaseSoundPool(){
		// Releases the pool and clears the field, so a later play call re-creates it through
		// initNotificationSoundPool.
		if (null != notificationSoundPool){
			notificationSoundPool.release();
			notificationSoundPool = null;
		}
	}

	/**
	 * Caches a finished load under the request whose sample ID it matches.
	 */
	private void cacheLoadedSample(int sampleId) {
		// Called from the load-complete listener. The sound request is checked before the ring
		// request, and a sample ID matching neither leaves all fields unchanged.
		if (pendingSoundRes != null && pendingSoundRes.soundID == sampleId) {
			lastSoundRes = pendingSoundRes;
			pendingSoundRes = null;
		} else if (pendingRingRes != null && pendingRingRes.soundID == sampleId) {
			lastRingRes = pendingRingRes;
			pendingRingRes = null;
		}
	}

	public void setAudioCallback(AudioCallback audioCallback) {
		audioCallbacks.add(audioCallback);
		// Registers the receiver only for the first callback. Adding the same callback twice keeps
		// both entries, so it is notified twice per broadcast and must be removed twice.
		if (audioCallbacks.size()==1){
			registerReceiver();
		}

	}

	public void removeAudioCallback(AudioCallback audioCallback){
		// Unregisters only when a removal actually happened and left the list empty, so removing
		// an unknown callback never unregisters.
		if (audioCallbacks.remove(audioCallback) && (audioCallbacks.size()==0)){
			unregisterReceiver();
		}
	}

	private void registerReceiver(){
			IntentFilter filter = new IntentFilter();
			filter.addAction(AudioManager.VOLUME_CHANGED_ACTION);
			context.registerReceiver(broadcastReceiver,filter);
	}

	private void unregisterReceiver(){
		context.unregisterReceiver(broadcastReceiver);
	}
	public int getMaxMediaVolumeValue(){
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	public int getMaxAlarmVolumeValue(){
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
	}
	public int getMinMusicVolume() {
		return 0;
	}

	/**
	 * 获取当前系统媒体音量大小与最大音量的百分比
	 *
	 * @return 百分比
	 */
	public float getMediaVolumePercent (){
		// Ratio of the current to the maximum STREAM_MUSIC index; for example, 6 of 15 gives 0.4.
		final int maxVol = getMaxMediaVolumeValue();
		int currentVolume =getMediaVolumeValue();

		return (float) currentVolume / maxVol;
	}

	/**
	 * 获取当前系统媒体音量大小
	 */
	public int getMediaVolumeValue (){
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	/**
	 * 设置媒体音量
	 */
	public void setMediaVolumePercent (float percent){
		Logger.debug(TAG,"setMediaVolumePercent percent = "+percent);
		// The float overloads scale the percentage to each stream's own maximum, so music and
		// Bluetooth SCO can end up at different indexes.
		setMusicVolume(percent);
		setBluetoothVolume(percent);
	}

	/**
	 * 设置媒体音量
	 */
	public void setMediaVolumeValue (int value){
		Logger.debug(TAG,"setMediaVolumeValue value = "+value);
		// The int overloads pass the same raw index to both streams without scaling it to either
		// maximum.
		setMusicVolume(value);
		setBluetoothVolume(value);
	}

	public float addMediaVolume (){
		Logger.debug(TAG,"addCurrentVolume");
		int maxMediaVolumeValue = getMaxMediaVolumeValue();
		int mediaVolumeValue = getMediaVolumeValue();
		// Steps up one index and clamps at the maximum: with a maximum of 15 and a current value
		// of 15, 16 becomes 15 and the method returns 1.0.
		mediaVolumeValue++;
		if (mediaVolumeValue > maxMediaVolumeValue){
			mediaVolumeValue = maxMediaVolumeValue;
		}
		setMusicVolume(mediaVolumeValue);
		setBluetoothVolume(mediaVolumeValue);
		return (float) mediaVolumeValue / maxMediaVolumeValue;
	}

	public float subtractMediaVolume(){
		Logger.debug(TAG,"subtractMediaVolume");
		int maxMediaVolumeValue = getMaxMediaVolumeValue();
		int mediaVolumeValue = getMediaVolumeValue();
		// Steps down one index and clamps at zero: a current value of 0 stays 0 and the method
		// returns 0.0.
		mediaVolumeValue--;
		if (mediaVolumeValue < 0){
			mediaVolumeValue = 0;
		}
		setMusicVolume(mediaVolumeValue);
		setBluetoothVolume(mediaVolumeValue);
		return (float) mediaVolumeValue / maxMediaVolumeValue;
	}
	/**
	 * 获取系统铃声的最大音量
	 */
	public int getMaxRingVolumeValue(){
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
	}
	public float getRingVolumePercent(){
		final int maxVol =getMaxRingVolumeValue();
		int currentVolume =getRingVolumeValue();
		return (float) currentVolume / maxVol;
	}
	public void setMediaValue(int value){
		// Unlike setMediaVolumeValue, this changes only STREAM_MUSIC and leaves Bluetooth SCO as
		// it is.
		setMusicVolume(value);
	}

	public int getMaxMusicVolume(){
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void setOtherRingPercent(float percent){
		// Applies one percentage, scaled to each stream's maximum, to the Bluetooth SCO, ring,
		// notification (through setRingVolumePercent), alarm and system streams; media is left
		// alone.
		setBluetoothVolume(percent);
		setRingVolumePercent(percent);
		setAlarmVolume(percent);
		setSystemVolume(percent);

	}

	/**
	 * 音量等级转换成百分比
	 *
	 * @param voiceLevel 音量等级，0 为静音，4 为最大音量
	 * @return 音量等级对应的百分比
	 */
	private float getVolumePercent (int voiceLevel){
		// Fixed table from grade to fraction; grades outside 0 to 4 fall back to 0.5.
		switch (voiceLevel){
			case 0://静音
				return 0.f;
			case 1://最小音量
				return 0.25f;
			case 2:
				return 0.5f;
			case 3:
				return 0.85f;
			case 4://最大音量
				return 1.0f;
			default:
				return 0.5f;
		}
	}

	public int getRingVolumeValue (){
		return audioManager.getStreamVolume(AudioManager.STREAM_RING);
	}

	public int getSystemVolumeValue(){
		return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
	}

	public int getAlarmVolumeValue(){
		return audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
	}
	/**
	 * 设置音量
	 */
	public void setRingVolumePercent (float percent){
		Logger.debug(TAG,"setRingVolumePercent percent = "+percent);
		setRingVolume(percent);
		// Notification volume always follows ring volume here, scaled to its own maximum.
		setNotificationVolume(percent);
	}
	/**
	 * 设置音量
	 */
	public void setRingVolumeValue (int value){
		Logger.debug(TAG,"setRingVolumeValue value = "+value);
		setRingVolume(value);
		setNotificationVolume(value);
	}
	public float addRingVolume (){
		Logger.debug(TAG,"addRingVolume");
		int maxRingVolume = getMaxRingVolumeValue();
		int currentVolume = getRingVolumeValue();
		// Same clamped one-step change as addMediaVolume, applied to ring, with the raw index
		// copied to notification.
		currentVolume++;
		if (currentVolume > maxRingVolume){
			currentVolume = maxRingVolume;
		}
		setRingVolume(currentVolume);
		setNotificationVolume(currentVolume);
		return (float) currentVolume / maxRingVolume;
	}

	public float subtractRingVolume(){
		Logger.debug(TAG,"subtractRingVolume");
		int maxRingVolume = getMaxRingVolumeValue();
		int currentVolume = getRingVolumeValue();
		currentVolume--;
		if (currentVolume < 0){
			currentVolume = 0;
		}
		setRingVolume(currentVolume);
		setNotificationVolume(currentVolume);
		return (float) currentVolume / maxRingVolume;
	}

	public int getVolumeGrade(float volumePercent){
		Logger.debug(TAG,"获取音量百分比："+volumePercent);
		// Buckets a fraction into grades 0 to 4 with bounds 0, 0.35, 0.6 and 0.9, each upper bound
		// inclusive: 0.35 gives 1, 0.36 gives 2 and 0.95 gives 4. The listed models go through the
		// same bounds as every other model.
		if (DeviceUtil.isModel("I32")
				|| DeviceUtil.isModel("I25D")
				||DeviceUtil.isModel("ND01")
				||DeviceUtil.isModel("ND03")
				||DeviceUtil.isModel("ND07")){
			//控制四档音量
			if (volumePercent <= 0.0f) {  // 静音
				return 0;
			} else if (volumePercent <= 0.35f && volumePercent > 0f) {
				return 1;
			} else if (volumePercent > 0.35f && volumePercent <= 0.6f) {
				return 2;
			} else if (volumePercent > 0.6f && volumePercent <= 0.9f) {
				return 3;
			}else if (volumePercent > 0.9f ) {
				return 4;
			} else {
				// Reached only when no comparison holds, which is the case for NaN, giving grade
				// 1.
				return 1;
			}
		}
		//控制四档音量
		if (volumePercent <= 0.0f) {  // 静音
			return 0;
		} else if (volumePercent <= 0.35f && volumePercent > 0f) {
			return 1;
		} else if (volumePercent > 0.35f && volumePercent <= 0.6f) {
			return 2;
		} else if (volumePercent > 0.6f && volumePercent <= 0.9f) {
			return 3;
		}else if (volumePercent > 0.9f ) {
			return 4;
		} else {
			return 1;
		}
	}


	public int getVolumeValue (int volumeGrade){
		AudioHelper audioHelper = AudioHelper.getInstance(context);
		int volumeValue;
		// Grades 0 and 4 map to the STREAM_MUSIC minimum and maximum, grades 1 to 3 to per-model
		// indexes, and any other grade is treated as 3.
		switch (volumeGrade){
			case 0://静音
				volumeValue = audioHelper.getMinMusicVolume();
				break;
			case 1://最小音量
				volumeValue = setVoiceLevelByModel(1);
				break;
			case 2:
				volumeValue = setVoiceLevelByModel(2);
				break;
			case 3://中间音量
				volumeValue = setVoiceLevelByModel(3);
				break;
			case 4://最大音量
				volumeValue = audioHelper.getMaxMusicVolume();
				break;
			default:
				volumeValue = setVoiceLevelByModel(3);
				break;
		}
		return volumeValue;
	}


	/**
	 * 按手表型号把音量等级转换成具体音量值
	 *
	 * @param volValue 音量等级
	 */
	public int setVoiceLevelByModel (int volValue){
		// Checks models in order and the first match decides. Levels past the listed cases fall to
		// the default. In the branches without a case for 3, level 3 therefore gives 13: on I20
		// level 3 gives 13, while on I18 it gives 12.
		if (DeviceUtil.isModel("I12")) {//手表是z2y（i12）
			Logger.debug(TAG, "当前手表为z2y" + ",音量设置等级 level = " + volValue);
				switch (volValue) {
					case 1:
						volValue = 4;
						return volValue;
					case 2:
						volValue = 9;
						return volValue;
					default:
						volValue = 13;
						return volValue;
				}
		} else if (DeviceUtil.isModel("I20")){
			Logger.debug(TAG, "当前手表为 I20,音量设置等级 level = " + volValue);
				switch (volValue) {
					case 1:
						volValue = 4;
						return volValue;
					case 2:
						volValue = 8;
						return volValue;
					default:
						volValue = 13;
						return volValue;
				}
		} else if (DeviceUtil.isModel("I18")) {//手表是i18
			Logger.debug(TAG,"当前手表为I18,音量设置等级 level = "+volValue);
			switch (volValue) {
				case 1:
					volValue = 4;
					return volValue;
				case 2:
					volValue = 9;
					return volValue;
				case 3:
					volValue = 12;
					return volValue;
				default:
					volValue = 13;
					return volValue;
			}
		}else if (DeviceUtil.isModel("I19")) {//手表是i19
			Logger.debug(TAG,"当前手表为I19,音量设置等级 level = "+volValue);
				switch (volValue) {
					case 1:
						volValue = 4;
						return volValue;
					case 2:
						volValue = 8;
						return volValue;
					default:
						volValue = 13;
						return volValue;
				}
		}else if (DeviceUtil.isModel("I32")||
				DeviceUtil.isModel("I25D")||DeviceUtil.isModel("ND01")||
				DeviceUtil.isModel("ND03")||DeviceUtil.isModel("ND07")) {//手表是i32
			Logger.debug(TAG,"当前手表为I32,音量设置等级 level = "+volValue);
				switch (volValue) {
					case 1:
						volValue = 4;
						return volValue;
					case 2:
						volValue = 8;
						return volValue;
					default:
						volValue = 13;
						return volValue;
				}
		}else {
			// Any model not matched above uses this table, where level 3 gives 11.
			Logger.debug(TAG,"当前手表为z3,音量设置等级 level = "+volValue);
				switch (volValue) {
					case 1:
						volValue = 4;
						return volValue;
					case 2:
						volValue = 8;
						return volValue;
					case 3:
						volValue = 11;
						return volValue;
					default:
						volValue = 13;
						return volValue;
				}
		}
	}


	/**
	 * 设置媒体音量
	 */
	private void setMusicVolume(float percent){
		int max_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Rounds to the nearest index: 0.5 of a maximum of 15 is 7.5, which becomes 8.
		int volume_value = Math.round(percent * max_value);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * 设置媒体音量
	 */
	private void setMusicVolume(int value){
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * 设置蓝牙通话音量
	 */
	private void setBluetoothVolume(float percent){
		int max_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
		int volume_value = Math.round(percent * max_value);
		audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, volume_value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * 设置蓝牙通话音量
	 */
	private void setBluetoothVolume(int value){
		audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * 设置来电铃声
	 */
	private void setRingVolume(float percent){
		int max_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int volume_value = Math.round(percent * max_value);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, volume_value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	/**
	 * 设置来电铃声
	 */
	private void setRingVolume(int value){
		audioManager.setStreamVolume(AudioManager.STREAM_RING, value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	/**
	 * 设置通知音量
	 */
	private void setNotificationVolume(float percent){
		int max_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		int volume_value = Math.round(percent * max_value);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume_value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	/**设置通知音量
	 * */
	private void setNotificationVolume(int value){
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	/**
	 * 设置告警音量
	 */
	private void setAlarmVolume(float percent){
		int max_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		int volume_value = Math.round(percent * max_value);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume_value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * 设置系统音量
	 */
	private void setSystemVolume(float percent){
		int max_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		int volume_value = Math.round(percent * max_value);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume_value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * 设置告警音量
	 */
	public void setAlarmVolume(int volume_value){
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume_value,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}


	public void playScrollTone(final int resId) {
		// Both play entry points post playPromptTone to the main thread, where it waits for the
		// pool and then uses a cached sample or loads a new one.
		RxUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				playPromptTone(resId);
			}
		});
	}

	public void playPromptToneNotification(final int promptToneResId) {
		RxUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				playPromptTone(promptToneResId);
			}
		});

	}

	private void playPromptTone(final int promptToneResId){
		try {
			// Blocks the main thread until the pool has been created; an interrupt is only logged
			// and the method carries on.
			mCountDownLatch.await();
			Logger.info(TAG,"playPromptTone await ok");
		} catch (InterruptedException e) {
			Logger.info(TAG,"InterruptedException"+e);
		}
		if (audioManager != null) {
			// Nothing is loaded or played unless the ringer mode is normal.
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {       //正常模式下
				// This runs on the main thread, so the pool is created here before the lines
				// below use it.
				if (notificationSoundPool == null) {//尚未初始化时再次初始化
					initNotificationSoundPool();
				}
				// A repeat of the cached resource sends its sample ID straight to the handler,
				// with no load and no change of listener.
				if (lastSoundRes != null && lastSoundRes.resId == promptToneResId) {
					Logger.debug(TAG, "Used last SoundPool resources");
					Message msg = handler.obtainMessage(MSG_PLAY_PROMPT_TONE);
					msg.arg1 = lastSoundRes.soundID;
					msg.obj = notificationSoundPool;
					handler.sendMessage(msg);
				} else {
					// The previously cached sample is unloaded before the new one is loaded.
					if (lastSoundRes != null) {
						notificationSoundPool.unload(lastSoundRes.soundID);
						lastSoundRes = null;
						Logger.debug(TAG,"unload the SoundPool resources");
					}
					try {
						// load returns the sample ID at once while decoding goes on, and the
						// request stays pending until the load-complete callback reports that ID.
						// If load throws, pendingSoundRes keeps its earlier value.
						pendingSoundRes = new SoundRes(promptToneResId, notificationSoundPool.load(context, promptToneResId, 1));
					}catch (Exception e){
						Logger.debug(TAG,"SoundPool resources e:"+e);
					}
					// The pool holds one listener, so this replaces the one set by the last sound
					// or ring load. Both listeners do the same work, so a late callback of either
					// kind is still cached and played.
					notificationSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
							cacheLoadedSample(sampleId);
							Message msg = handler.obtainMessage(MSG_PLAY_PROMPT_TONE);
							msg.arg1 = sampleId ;
							msg.obj = soundPool;
							handler.sendMessage(msg);
						}
					});
				}
			} else {
				Logger.debug(TAG, "RingerMode is AudioManager.RINGER_MODE_NORMAL");
			}
		}else {
			Logger.error(TAG,"audioManager is null");
		}

	}

	/**
	 * Pairs a raw resource ID with the sample ID that SoundPool returned for it.
	 */
	class SoundRes {
		SoundRes(int resId,int soundID){
			this.resId = resId;
			this.soundID = soundID;
		}

		int resId;
		int soundID;
	}

	/**
	 * Pairs a file path with the sample ID that SoundPool returned for it.
	 */
	class RingRes {
		RingRes(String path,int soundID){
			this.path = path;
			this.soundID = soundID;
		}

		String path;
		int soundID;
	}
	/**初始化充电铃声音频
	 * */
	public void initChargeRing(final String path){
		// Posts playChargeRing to the main thread, which loads the file at path and plays it,
		// reusing the cached sample when the path repeats.
		RxUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				playChargeRing(path);
			}
		});
	}

	private void playChargeRing(final String path){
		try {
			mCountDownLatch.await();
			Logger.info(TAG,"playPromptTone await ok");
		} catch (InterruptedException e) {
			Logger.info(TAG,"InterruptedException"+e);
		}
		if (audioManager != null) {
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {       //正常模式下
				if (notificationSoundPool == null) {//尚未初始化时再次初始化
					initNotificationSoundPool();
				}
				// A null path stops here, after the pool check, so nothing is loaded or played.
				if (path == null){
					return;
				}
				// Ring sources are matched by path string rather than by resource ID.
				if (lastRingRes != null && path.equals(lastRingRes.path)) {
					Logger.debug(TAG, "Used last SoundPool resources");
					Message msg = handler.obtainMessage(MSG_PLAY_PROMPT_TONE);
					msg.arg1 = lastRingRes.soundID;
					msg.obj = notificationSoundPool;
					handler.sendMessage(msg);
				} else {
					if (lastRingRes != null) {
						notificationSoundPool.unload(lastRingRes.soundID);
						lastRingRes = null;
						Logger.debug(TAG,"unload the SoundPool resources");
					}
					try {
						pendingRingRes = new RingRes(path, notificationSoundPool.load(path, 1));
					}catch (Exception e){
						Logger.debug(TAG,"SoundPool resources e:"+e);
					}
					notificationSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
							cacheLoadedSample(sampleId);
							Message msg = handler.obtainMessage(MSG_PLAY_PROMPT_TONE);
							msg.arg1 = sampleId ;
							msg.obj = soundPool;
							handler.sendMessage(msg);
						}
					});
				}
			} else {
				Logger.debug(TAG, "RingerMode is AudioManager.RINGER_MODE_NORMAL");
			}
		}else {
			Logger.error(TAG,"audioManager is null");
		}

	}
}
