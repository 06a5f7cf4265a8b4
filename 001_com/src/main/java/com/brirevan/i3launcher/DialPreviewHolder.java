/*
 * Binds an ordinary dial item. bind branches on the config's clock type and source name to choose
 * which optional views are shown, which preview path and Glide options load the image, and what
 * the custom button does. The button either carries the shared customClickListener with the item
 * stored as its tag, or, for clock type 6, a per-bind listener that opens the photo store. The
 * shared listener opens the dial editor or the custom-dial switch screen. Editor and photo-store
 * intents go through startOrShowHint, which shows a toast when no activity resolves.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.clockwidget.data.EventDialEditing;
import com.brirevan.clockwidget.module.data.DialPreviewData;
import com.brirevan.clockwidget.view.HundredClockView;
import com.brirevan.themelib.common.dial.DialConfig;

import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.request.RequestOptions;

/**
 * dial preview
 */

public class DialPreviewHolder extends PreviewLastHolder {

    private TextView nameText;
    private Context context;
    private RequestManager imageLoader;
    private RequestOptions roundedOptions;
    private RequestOptions plainOptions;
    private ImageView multiTagIcon;
    private TextView descText;
    /**
     * Decided once by the adapter. It only controls whether the custom button shows for dials
     * whose config source name starts with "editable".
     */
    private boolean supportsEditing;
    private TextView customButton;
    private RelativeLayout multiPhotoLayout;
    /**
     * One instance serves every bind. It finds the item through the clicked view's tag, so bind
     * must set that tag whenever it installs this listener.
     */
    private View.OnClickListener customClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_preview_custom) {
                final DialPreviewData dialPreviewData = (DialPreviewData) view.getTag();
                // Nothing happens unless the tag is a DialPreviewData whose config exists and
                // whose source DialManager.checkSourceExist confirms.
                if (dialPreviewData != null && dialPreviewData.getDialConfig() != null && DialManager.getInstance(context).checkSourceExist(dialPreviewData.getDialConfig())) {
                    // This reads DialPreviewData.getSourceName. "editable" items open the editor.
                    // Otherwise, clock type 8 launches the switch screen, logs the click and then
                    // posts EventDialEditing. Any other type does nothing.
                    if (dialPreviewData.getSourceName().startsWith("editable")) {
                        startDialEditor(dialPreviewData.getDialConfig());
                    } else if (dialPreviewData.getDialConfig().getClockType() == 8) {
                        launchCustomDialSwitch(view);
                        trackDialClick(view);
                        EventBus.getDefault().post(new EventDialEditing());
                    }
                }
            }
        }
    };

    /**
     * previewIcon is looked up by the PreviewLastHolder constructor, so the image loaders below
     * can use it.
     */
    DialPreviewHolder(Context context, @NonNull View itemView, RequestManager imageLoader,
                      RequestOptions roundedOptions, RequestOptions plainOptions, boolean supportsEditing) {
        super(itemView);
        this.context = context;
        this.imageLoader = imageLoader;
        this.roundedOptions = roundedOptions;
        this.plainOptions = plainOptions;
        this.supportsEditing = supportsEditing;

        customButton = itemView.findViewById(R.id.tv_preview_custom);
        nameText = itemView.findViewById(R.id.tv_item_preview_name);
        descText = itemView.findViewById(R.id.tv_preview_desc);
        multiPhotoLayout = itemView.findViewById(R.id.rl_multi_photo);
        multiTagIcon = itemView.findViewById(R.id.iv_multi_tag);
    }

    @Override
    public void prepareEntrance() {
        //name animation
        nameText.setAlpha(0.5f);
        // The name starts 100 px up and the custom button 100 px down, both at half alpha, and
        // each then springs on alpha and Y translation.
        nameText.setTranslationY(-100f);
        nameText.setTranslationX(0f);
        SpringAnimationUtils.startAnimations(
                SpringAnimationUtils.createSpring(nameText, PullUpState.ALPHA, 1.0f, 300f, 1.0f),
                SpringAnimationUtils.createSpring(nameText, PullUpState.TRANSLATION_Y, 0.0f, 300f, 1.0f)
        );

        //custom button animation
        customButton.setAlpha(0.5f);
        customButton.setTranslationY(100f);
        customButton.setTranslationX(0f);
        SpringAnimationUtils.startAnimations(
                SpringAnimationUtils.createSpring(customButton, PullUpState.ALPHA, 1.0f, 300f, 1.0f),
                SpringAnimationUtils.createSpring(customButton, PullUpState.TRANSLATION_Y, 0.0f, 300f, 1.0f)
        );
    }

    public void bind(final DialPreviewData dialPreviewData, int position) {
        // The config is read without a null check, so bind needs a non-null item and config. Every
        // branch sets the custom button, description and multi-photo layout visibility, because a
        // recycled holder keeps whatever the previous item left.
        final int clockType = dialPreviewData.getDialConfig().getClockType();

        // Hidden first so that only the clock type 3 branch shows it.
        multiTagIcon.setVisibility(View.GONE);
        // Clock type 3 shows only the multi tag, and loadDialImage picks the path by list
        // position.
        if (clockType == 3) {
            multiTagIcon.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
            customButton.setVisibility(View.GONE);

            loadDialImage(dialPreviewData, position);
        } else if (clockType == 4) {
            multiTagIcon.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
            customButton.setVisibility(View.GONE);

            loadHundredClockImage(dialPreviewData, position);
        } else if (clockType == 2) {
            hideExtras();
            loadPlainImage(dialPreviewData);
            customButton.setVisibility(View.GONE);
        } else {
            // For the remaining types, a config source name starting with "editable" is checked
            // first. An editable dial of type 8 or 6 therefore still takes this branch.
            if (dialPreviewData.getDialConfig().getSourceName().startsWith("editable")) {
                if (supportsEditing) {
                    customButton.setVisibility(View.VISIBLE);
                } else {
                    customButton.setVisibility(View.GONE);
                }
                hideExtras();
                customButton.setOnClickListener(customClickListener);
                // The tag carries the item to customClickListener, which reads it back with
                // getTag.
                customButton.setTag(dialPreviewData);
                loadPlaceholderImage(dialPreviewData);
            } else {
                // Clock type 8 always shows the custom button, with the shared listener and tag as
                // in the editable case.
                if (clockType == 8) {
                    hideExtras();
                    loadPlaceholderImage(dialPreviewData);

                    customButton.setVisibility(View.VISIBLE);
                    customButton.setOnClickListener(customClickListener);
                    customButton.setTag(dialPreviewData);
                } else if (clockType == 6) {
                    multiPhotoLayout.setVisibility(View.VISIBLE);
                    descText.setVisibility(View.GONE);
                    customButton.setVisibility(View.VISIBLE);
                    customButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPhotoStore(dialPreviewData);
                            // Logs the edit entry under the dial name, whereas trackDialClick logs
                            // the source name.
                            LauncherBehavior.sendEditEnter(context, "launcher", dialPreviewData.getDialConfig().getDialName());
                        }
                    });

                    loadMultiPhotoImage(dialPreviewData);
                } else {
                    customButton.setVisibility(View.GONE);
                    hideExtras();
                    loadDefaultImage(dialPreviewData);
                }
            }
        }

        // Only clock type 6 outside zh_CN shows the custom_photo string. For example, type 6 under
        // en_US gets it, while type 6 under zh_CN gets the dial name.
        if (isChineseLocale() || clockType == 2 || clockType == 3) {
            nameText.setText(dialPreviewData.getDialConfig().getDialName());
        } else {
            if (clockType == 6) {
                nameText.setText(context.getString(R.string.custom_photo));
            } else {
                nameText.setText(dialPreviewData.getDialConfig().getDialName());
            }
        }
    }

    /**
     * Position 0 uses the common launcher preview path and any other position uses the main
     * preview path. The multi-photo layout is hidden either way.
     */
    private void loadDialImage(DialPreviewData dialPreviewData, int position) {
        String previewPath;
        if (position == 0) {
            multiPhotoLayout.setVisibility(View.GONE);
            previewPath = DialPreviewPathUtil.getCommonPreviewLauncherPath(context, dialPreviewData.getDialConfig());
        } else {
            previewPath = DialPreviewPathUtil.getMainPreviewPath(dialPreviewData.getDialConfig());
            multiPhotoLayout.setVisibility(View.GONE);
        }
        imageLoader.load(previewPath)
                .apply(roundedOptions)
                .into(previewIcon);
    }

    private void loadMultiPhotoImage(DialPreviewData dialPreviewData) {
        String previewPath = DialPreviewPathUtil.getPreviewPath(context, dialPreviewData.getDialConfig());
        // Builds its own Glide request from context instead of using the shared loader. It uses a
        // radius of 20 raw pixels, no memory cache and a timestamp signature, so each bind decodes
        // the photo preview again.
        RequestOptions photoOptions = new RequestOptions().transform(new RoundedCorners(20))
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
        Glide.with(context).load(previewPath).apply(photoOptions).into(previewIcon);
    }

    private void loadPlainImage(DialPreviewData dialPreviewData) {
        String previewPath = DialPreviewPathUtil.getMainPreviewPath(dialPreviewData.getDialConfig());
        imageLoader.load(previewPath).apply(roundedOptions).into(previewIcon);
    }

    private void loadPlaceholderImage(DialPreviewData dialPreviewData) {
        String previewPath = DialPreviewPathUtil.getMainPreviewPath(dialPreviewData.getDialConfig());
        // Uses the shared OptionsHolder.requestOptions rather than the adapter's rounded options.
        imageLoader.load(previewPath)
                .apply(OptionsHolder.requestOptions)
                .into(previewIcon);
    }

    private void loadDefaultImage(DialPreviewData dialPreviewData) {
        String previewPath = DialPreviewPathUtil.getCommonPreviewLauncherPath(context, dialPreviewData.getDialConfig());
        imageLoader.load(previewPath).apply(roundedOptions).into(previewIcon);
    }

    private boolean isChineseLocale() {
        // Locale.equals also compares script and variant, so only a default locale of exactly
        // zh_CN matches; zh_TW or plain zh does not.
        return Locale.getDefault().equals(new Locale("zh", "CN"));
    }


    /**
     * Hides the three optional views; callers set the custom button themselves.
     */
    private void hideExtras() {
        multiPhotoLayout.setVisibility(View.GONE);
        multiTagIcon.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
    }

    private void loadHundredClockImage(DialPreviewData dialPreviewData, int position) {
        String previewPath;
        // At position 0, with a non-empty HundredClockView.getCurrentPath, the multi-photo layout
        // shows and the path is requested with false. Otherwise the path is requested with true
        // and the layout is hidden.
        if (position == 0 && !TextUtils.isEmpty(HundredClockView.getCurrentPath())) {
            multiPhotoLayout.setVisibility(View.VISIBLE);
            previewPath = DialPreviewPathUtil.getCurrentPreviewPath(context, dialPreviewData.getDialConfig(), false);
        } else {
            previewPath = DialPreviewPathUtil.getCurrentPreviewPath(context, dialPreviewData.getDialConfig(), true);
            multiPhotoLayout.setVisibility(View.GONE);
        }
        imageLoader.load(previewPath)
                .apply(roundedOptions)
                .into(previewIcon);
    }

    private void openPhotoStore(DialPreviewData dialPreviewData) {
        // Posted before the intent is built, so subscribers hear of the edit even when the toast
        // path is taken.
        EventBus.getDefault().post(new EventDialEditing());
        Intent intent = new Intent("com.brirevan.theme.dial.store.photo");
        intent.putExtra("sourceName", dialPreviewData.getDialConfig().getSourceName());
        intent.putExtra("useState", dialPreviewData.getDialConfig().getUseState());
        intent.putExtra("dialId", dialPreviewData.getDialConfig().getSourceId());
        // NEW_TASK allows starting from a context that may not be an Activity. CLEAR_TASK then
        // clears the target's existing task before the activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startOrShowHint(intent);
    }

    private void startDialEditor(DialConfig dialConfig) {
        // The component is resolved before starting, so a toast is shown instead of an
        // ActivityNotFoundException if it is absent.
        EventBus.getDefault().post(new EventDialEditing());
        // The extras carry the external dial directory, the source name, a fixed plugin target,
        // entry way "launcher" and show_loading set to true.
        String path = DialConstants.EXTERNAL_DIAL_DIR;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.brirevan.theme", "com.brirevan.dialstore.view.ProxyActivity"));
        intent.putExtra("dial_path", path);
        intent.putExtra("dial_source_name", dialConfig.getSourceName());
        intent.putExtra("dial_target_plugin_activity", "first_activity");
        intent.putExtra("enter_way", "launcher");
        intent.putExtra("show_loading", true);
        startOrShowHint(intent);
    }

    /**
     * Resolved first so that, when no activity handles the intent, a toast is shown instead of an
     * ActivityNotFoundException.
     */
    private void startOrShowHint(Intent intent) {
        final List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        // A null list is treated like an empty one and leads to the theme_version_hint toast.
        if (resolveInfos != null && resolveInfos.size() > 0) {
            context.startActivity(intent);
        } else {
            ToastUtil.show(context, context.getString(R.string.theme_version_hint));
        }
    }

    /**
     * Accepts either a DialPreviewData or a DialConfig tag and logs an edit entry under its source
     * name. Any other tag is ignored.
     */
    private void trackDialClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof DialPreviewData) {
            tag = ((DialPreviewData) tag).getDialConfig();
        }
        if (null != tag && tag instanceof DialConfig) {
            DialConfig dialConfig = (DialConfig) tag;
            String dialSourceName = dialConfig.getSourceName();
            LauncherBehavior.sendEditEnter(context, "launcher", dialSourceName);
        }
    }

    /**
     * Resolves the tag the same way as trackDialClick. When buildCustomDialSwitchIntent returns
     * null, the click does nothing and shows no toast.
     */
    private void launchCustomDialSwitch(View v) {
        Object tag = v.getTag();
        if (tag instanceof DialPreviewData) {
            tag = ((DialPreviewData) tag).getDialConfig();
        }
        if (!(tag instanceof DialConfig)) {
            return;
        }
        DialConfig dialConfig = (DialConfig) tag;
        Intent intent = buildCustomDialSwitchIntent(context, dialConfig.getSourceName());
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     *
     * @param context 上下文对象
     * @param dialSourceName 表盘资源的标识
     * @return 跳转到自定义表盘参数设置页所需的intent
     */
    @Nullable
    public Intent buildCustomDialSwitchIntent(@NonNull Context context, String dialSourceName) {
        // Returns null unless the com.brirevan.theme package is installed, so callers must check before
        // starting it.
        Intent intent = new Intent();
        if (AppUpdateUtil.hasPackageInstalled(context, "com.brirevan.theme")) {
            ComponentName component = new ComponentName("com.brirevan.theme",
                    "com.brirevan.dialstore.module.custom.activity.CustomDialSwitchActivity");
            intent.putExtra("source_name", dialSourceName);
            intent.setComponent(component);
            return intent;
        }
        return null;
    }

}
