/*
 * Binds one AI dial item. bind shows the share button only when ThemeUtils.isShareImageSupported
 * is true, and shows either the create row or the edit row. It then loads a rounded preview, sets
 * the name and wires the buttons. prepareEntrance springs the name and the visible row into place.
 * The adapter calls bind before prepareEntrance, and prepareEntrance depends on that order because
 * it reads the isCustom flag that bind sets.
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
 * dial preview
 */

public class AiDialHolder extends BaseDialHolder {

    public final ImageView previewIcon;
    private final TextView createText;
    private final ImageView shareIcon;
    private final TextView editText;
    private final LinearLayout createLayout;
    private final LinearLayout editLayout;
    private final TextView nameText;
    private final Context context;
    private final RequestManager imageLoader;
    /**
     * Set by each bind from DefaultAiDialUtils.isDefaultAiDialByString. True shows createLayout
     * and false shows editLayout, and prepareEntrance animates that same layout.
     */
    private boolean isCustom;
    /**
     * Created on the first create or share click and then kept, so both buttons and any later
     * rebinds reuse one DiySharer.
     */
    private DiySharer dialActionHelper;
    /**
     * Written by bindPreview and read by the share listener at click time, so a share always uses
     * the path from the most recent bind.
     */
    private String previewUrl;

    AiDialHolder(Context context, @NonNull View itemView, RequestManager imageLoader) {
        super(itemView);
        previewIcon = itemView.findViewById(R.id.iv_item_preview_icon);
        createText = itemView.findViewById(R.id.tv_preview_create);
        shareIcon = itemView.findViewById(R.id.iv_item_share_icon);
        editText = itemView.findViewById(R.id.tv_preview_edit);
        createLayout = itemView.findViewById(R.id.ll_create);
        editLayout = itemView.findViewById(R.id.ll_edit);
        nameText = itemView.findViewById(R.id.tv_item_preview_name);

        this.imageLoader = imageLoader;
        this.context = context;
    }

    public void bind(final DialPreviewData dialPreviewData) {
        // A null item returns at once and leaves every view as the previous binding left it.
        if (dialPreviewData == null) {
            return;
        }
        if (!ThemeUtils.isShareImageSupported()) {
            shareIcon.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
        }
        isCustom = DefaultAiDialUtils.isDefaultAiDialByString(dialPreviewData.getSourceName());
        if (isCustom) {
            createLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        } else {
            createLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }
        bindPreview(dialPreviewData);
        nameText.setText(dialPreviewData.getDialConfig().getDialName());
    }

    private void bindPreview(final DialPreviewData dialPreviewData) {
        // The signature is the current time in milliseconds, so each bind forms a new cache key
        // and Glide never reuses a result stored by an earlier bind. The corner radius is
        // TypedValueCompat.dpToPx(10) truncated to int.
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners((int) TypedValueCompat.dpToPx(10)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
        // The config's source name must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException and the bind fails. For example, "12" passes 12 to
        // getCustomDialImagePath.
        previewUrl = ComposeDialUtils.getCustomDialImagePath(Integer.parseInt(dialPreviewData.getDialConfig().getSourceName()), dialPreviewData.getPreviewKey());
        imageLoader.load(previewUrl)
                .apply(options)
                .into(previewIcon);

        // All three listeners are replaced on every bind, so each click acts on the
        // DialPreviewData of the latest bind.
        createText.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (dialActionHelper == null) {
                    dialActionHelper = new DiySharer();
                }
                dialActionHelper.openAiPainting(context);
            }
        });
        shareIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (dialActionHelper == null) {
                    dialActionHelper = new DiySharer();
                }
                // Passes the config's raw source name string, not the integer parsed from it for
                // the image path.
                dialActionHelper.shareDiyToThemeApp(context, previewUrl, dialPreviewData.getDialConfig().getSourceName());
            }
        });
        editText.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                DialEditLauncher.openDialEditor(context, dialPreviewData);
            }
        });
    }

    @Override
    public void prepareEntrance() {
        //name animation
        nameText.setAlpha(0.5f);
        // The name starts at half alpha, 100 px above its rest position. The two springs started
        // together then act on its alpha and Y translation.
        nameText.setTranslationY(-100f);
        nameText.setTranslationX(0f);
        SpringAnimationUtils.startAnimations(
                SpringAnimationUtils.createSpring(nameText, PullUpState.ALPHA, 1.0f, 300f, 1.0f),
                SpringAnimationUtils.createSpring(nameText, PullUpState.TRANSLATION_Y, 0.0f, 300f, 1.0f)
        );

        //desc animation
        if (isCustom) {
            animateView(createLayout);
        } else {
            animateView(editLayout);
        }
    }

    private void animateView(View view) {
        if (view == null) {
            return;
        }
        // Rows start 100 px below their rest position, opposite to the name, at half alpha. A null
        // view is skipped.
        view.setAlpha(0.5f);
        view.setTranslationY(100f);
        view.setTranslationX(0f);
        SpringAnimationUtils.startAnimations(
                SpringAnimationUtils.createSpring(view, PullUpState.ALPHA, 1.0f, 300f, 1.0f),
                SpringAnimationUtils.createSpring(view, PullUpState.TRANSLATION_Y, 0.0f, 300f, 1.0f)
        );
    }
}
