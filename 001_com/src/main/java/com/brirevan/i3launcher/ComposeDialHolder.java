/*
 * Binds one composed dial item. bind toggles the share button, loads a rounded preview whose path
 * comes from the config's numeric source name, sets the name, and wires the edit and share clicks.
 * prepareEntrance springs the name down and the edit row up. There is no create row and no null
 * check, so bind needs a non-null item with a non-null config.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.clockwidget.module.data.DialPreviewData;
import com.brirevan.clockwidget.module.utils.ThemeUtils;
import com.bumptech.glide.request.RequestOptions;

/**
 * new create clock icon and bottom icons
 */

public class ComposeDialHolder extends BaseDialHolder {

    public ImageView previewIcon;
    public TextView nameText;
    public TextView editText;
    private Context context;
    private RequestManager imageLoader;
    private LinearLayout editLayout;
    private ImageView shareIcon;
    /**
     * Created lazily on the first share click, then kept for later clicks and rebinds.
     */
    private DiySharer dialActionHelper;

    ComposeDialHolder(Context context, @NonNull View itemView, RequestManager imageLoader) {
        super(itemView);
        this.context = context;
        this.imageLoader = imageLoader;
        previewIcon = itemView.findViewById(R.id.iv_item_preview_icon);
        nameText = itemView.findViewById(R.id.tv_item_preview_name);
        editLayout = itemView.findViewById(R.id.ll_edit);
        editText = itemView.findViewById(R.id.tv_preview_edit);
        shareIcon = itemView.findViewById(R.id.iv_item_share_icon);
    }

    @Override
    public void prepareEntrance() {
        //name animation
        nameText.setAlpha(0.5f);
        // The name starts at half alpha 100 px up, and the edit row at half alpha 100 px down.
        // Each pair of springs then acts on alpha and Y translation from there.
        nameText.setTranslationY(-100f);
        nameText.setTranslationX(0f);
        SpringAnimationUtils.startAnimations(
                SpringAnimationUtils.createSpring(nameText, PullUpState.ALPHA, 1.0f, 300f, 1.0f),
                SpringAnimationUtils.createSpring(nameText, PullUpState.TRANSLATION_Y, 0.0f, 300f, 1.0f)
        );

        //desc animation
        editLayout.setAlpha(0.5f);
        editLayout.setTranslationY(100f);
        editLayout.setTranslationX(0f);
        SpringAnimationUtils.startAnimations(
                SpringAnimationUtils.createSpring(editLayout, PullUpState.ALPHA, 1.0f, 300f, 1.0f),
                SpringAnimationUtils.createSpring(editLayout, PullUpState.TRANSLATION_Y, 0.0f, 300f, 1.0f)
        );

    }

    public void bind(final DialPreviewData dialPreviewData) {
        if (!ThemeUtils.isShareImageSupported()) {
            shareIcon.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
        }
        // The lambda captures this bind's item, and a rebind replaces it. Edit uses a plain
        // listener while share uses DebouncedClickListener.
        editText.setOnClickListener(view -> onEditClicked(dialPreviewData, view));
        // A timestamp signature gives each bind a fresh cache key, so Glide fetches the preview
        // again instead of reusing an entry cached by an earlier bind.
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners((int) TypedValueCompat.dpToPx(10)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
        // Integer.parseInt throws NumberFormatException unless the source name is a decimal
        // integer; for example, "7" becomes 7. This local is captured by the share listener below.
        String previewUrl = ComposeDialUtils.getCustomDialImagePath(Integer.parseInt(dialPreviewData.getDialConfig().getSourceName()), dialPreviewData.getPreviewKey());
        imageLoader.load(previewUrl)
                .apply(options)
                .into(previewIcon);
        nameText.setText(dialPreviewData.getDialConfig().getDialName());
        shareIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (dialActionHelper == null) {
                    dialActionHelper = new DiySharer();
                }
                // Shares the path and raw source name string captured at bind time.
                dialActionHelper.shareDiyToThemeApp(context, previewUrl, dialPreviewData.getDialConfig().getSourceName());
            }
        });
    }

    private void onEditClicked(final DialPreviewData dialPreviewData, View v) {
        DialEditLauncher.openDialEditor(context, dialPreviewData);
    }
}
