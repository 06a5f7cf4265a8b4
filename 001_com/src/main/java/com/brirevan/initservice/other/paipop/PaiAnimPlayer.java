/*
 * Plays the pat animation video over a caller-supplied ViewGroup using the alpha player library.
 * showPopAnimIn hands the parent to the controller and remembers it. The player's ready callback
 * triggers startAnim, which prepares the video file off the main thread and passes it to the
 * controller. The end callback gives the remembered parent back to the controller. The video lives
 * in an app folder and is copied there from assets on first use.
 */
package com.brirevan.initservice.other.paipop;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.ugc.android.alpha_player.controller.PlayerController;
import com.ss.ugc.android.alpha_player.model.AlphaVideoViewType;
import com.ss.ugc.android.alpha_player.model.ScaleType;
import com.brirevan.i3launcher.AlphaPlayerBuilder;
import com.brirevan.i3launcher.AlphaPlayerFactory;
import com.brirevan.i3launcher.AlphaPlayerListener;
import com.brirevan.i3launcher.AlphaVideoResource;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import android.arch.lifecycle.LifecycleOwner;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;
import java.util.concurrent.Callable;

public class PaiAnimPlayer {

	private static final String TAG = "PaiAnimPlayer";

	private static final String FOLDER_PATH = "anim";
	private static final String ANIM_VIDEO_NAME = "paiyipai.mp4";
	private static final String ASSET_ANIM_PATH = FOLDER_PATH + "/" + ANIM_VIDEO_NAME;

	private PlayerController mPlayerController;

	private Context context;

	private ViewGroup parent;

	public PaiAnimPlayer(Context context, LifecycleOwner playerLifecycle) {
		this.context = context;
		AlphaPlayerBuilder builder = new AlphaPlayerBuilder(context, playerLifecycle);
		builder.setViewType(AlphaVideoViewType.GL_SURFACE_VIEW);
		mPlayerController = PlayerController.a_4.a(builder, new AlphaPlayerFactory());
		// Only the ready and end callbacks do any work; size, first-frame and start events are
		// ignored.
		mPlayerController.a(new AlphaPlayerListener() {
			@Override
			public void onPlayerReady() {
				startAnim();
			}

			@Override
			public void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType) {

			}

			@Override
			public void onFirstFrameStart() {

			}

			@Override
			public void startAction(int ret) {

			}

			@Override
			public void endAction() {
				// This uses the parent stored by showPopAnimIn; if the animation ends before that
				// call, parent is still null here.
				mPlayerController.b(parent);
				mPlayerController.e();
			}
		});
	}

	private void startAnim() {
		Observable.fromCallable(new Callable<AlphaVideoResource>() {
			@Override
			public AlphaVideoResource call() throws Exception {
				AlphaVideoResource res = new AlphaVideoResource();
				// Example: for a folder path P, the file is P plus a separator plus paiyipai.mp4.
				// An existing file there is reused as is; only a missing one is copied from
				// anim/paiyipai.mp4 in the assets.
				String folderPath = FolderManager.getInstance().getFolderPath(FOLDER_PATH);
				res.dirPath = folderPath + File.separator;
				String sourcePath = String.format("%s%s", res.dirPath, ANIM_VIDEO_NAME);
				File dstFile = new File(sourcePath);
				boolean exists = dstFile.exists();
				Logger.debug(TAG, "startAnim:sourcePath=" + sourcePath + ",sourceExists=" + exists);

				if (!exists) {
					FileUtils.copyFilesFassets(context, ASSET_ANIM_PATH, sourcePath);
				}
				res.setVideoSource(ANIM_VIDEO_NAME, ScaleType.ScaleToFill.ordinal());
				res.setDisplayScale(ANIM_VIDEO_NAME, ScaleType.ScaleToFill.ordinal());
				return res;
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(MainThreadScheduler.mainThread())
				.subscribe(new Action1<AlphaVideoResource>() {
							   @Override
							   public void call(AlphaVideoResource resource) {
								   // This runs on the main thread. A resource that reports itself
								   // invalid is dropped silently, and errors thrown while
								   // preparing it go only to the log through RxUtils.logError.
								   if (!resource.isValid()) {
									   return;
								   }
								   mPlayerController.a(resource);
							   }
						   },

						RxUtils.logError("PaiAnimPlayer_startAnim"));
	}

	public void showPopAnimIn(ViewGroup pParent) {
		mPlayerController.a(pParent);
		// The parent is stored after the controller call so that endAction can pass the same
		// parent back later.
		parent = pParent;
	}

}
