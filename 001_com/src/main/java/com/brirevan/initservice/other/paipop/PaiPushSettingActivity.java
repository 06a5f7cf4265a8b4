/*
 * Screen opened from the pat notification. It shows the photos of senders queued since it was last
 * opened and offers two ways to mute pats. Each button saves a preference read by
 * PaiPopNotification.onPaiPush and then closes the screen.
 */
package com.brirevan.initservice.other.paipop;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.initservice.R;
import com.brirevan.utils.storage.SharedManager;

import java.util.HashSet;
import java.util.Set;

public class PaiPushSettingActivity extends FragmentActivity {

	private static final String TAG = "PaiPushSettingActivity";

	/**
	 * Filled by PaiPopNotification.onPaiPush and emptied in onCreate. As a HashSet, it holds each
	 * path once and iterates in no fixed order.
	 */
	public static final Set<String> sPhotoPaths = new HashSet<>();

	private LinearLayout llPhotos;
	private TextView tvNoDisturbToday;
	private TextView tvNoDisturbAlways;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pai_push_setting);

		llPhotos = findViewById(R.id.ll_photos);

		// The corner radius uses the same dimension as the image side set in createPhotoImageView.
		RequestOptions options = new RequestOptions()
				.transform(new RoundedCorners(getResources().getDimensionPixelOffset(R.dimen.dp_22)));

		Set<String> photoPathSet = sPhotoPaths;
		for (String photoPath : photoPathSet) {
			ImageView imageView = createPhotoImageView();
			llPhotos.addView(imageView);
			Glide.with(PaiPushSettingActivity.this)
					.load(photoPath)
					.apply(options)
					.into(imageView);
		}
		// The set is cleared after display, so the next opening shows only senders who patted
		// since then; a recreated screen shows no photos.
		sPhotoPaths.clear();

		tvNoDisturbToday = findViewById(R.id.tv_no_disturb_today);
		tvNoDisturbAlways = findViewById(R.id.tv_no_disturb_always);

		tvNoDisturbAlways.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedManager.getInstance(PaiPushSettingActivity.this).saveBoolean("KEY_PAI_NOT_DISTURB_ALWAYS", true);
				finish();
			}
		});

		tvNoDisturbToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the current time; onPaiPush drops pats that fall on the same day as this
				// stamp, so muting lapses once the day changes.
				SharedManager.getInstance(PaiPushSettingActivity.this).saveLong("KEY_PAI_NOT_DISTURB_TODAY", System.currentTimeMillis());
				finish();
			}
		});
	}

	private ImageView createPhotoImageView() {
		ImageView imageView = new ImageView(PaiPushSettingActivity.this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp_22),
				getResources().getDimensionPixelOffset(R.dimen.dp_22));
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

}
