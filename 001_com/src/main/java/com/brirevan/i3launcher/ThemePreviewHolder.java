/*
 * Binds one theme package preview item. It shows a preview image loaded through Glide and the
 * package name, and plays a short entrance animation on the name. The image path is derived from
 * the item's dial config, and the image goes into the inherited previewIcon view.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirevan.clockwidget.module.data.ThemePackagePreviewData;

public class ThemePreviewHolder extends PreviewLastHolder {

    private TextView nameView;
    private Context context;
    private RequestManager imageLoader;
    private RequestOptions displayOptions;

    ThemePreviewHolder(Context context, View itemView, RequestManager imageLoader,
            RequestOptions options, RequestOptions lastOptions, boolean isLastPosition) {
        super(itemView);
        this.context = context;
        this.imageLoader = imageLoader;
        this.displayOptions = options;
        // Looked up once per holder so that bindData can reuse it for every item bound.
        nameView = itemView.findViewById(R.id.tv_item_preview_name);
    }

    @Override
    public void prepareEntrance() {
        // Start pose for the entrance. The springs below then drive scale X to 1.0 and alpha to
        // 1.0, while translation Y returns to 0.
        nameView.setAlpha(0.5f);
        nameView.setTranslationY(-100f);
        nameView.setTranslationX(0);
        // translationY animates with the default ViewPropertyAnimator duration, separately from
        // the two springs.
        nameView.animate().translationY(0f);
        SpringAnimationUtils.startAnimations(
                SpringAnimationUtils.createSpring(nameView, PullUpState.SCALE_X, 1.0f, 300, 1),
                SpringAnimationUtils.createSpring(nameView, PullUpState.ALPHA, 1.0f, 300, 1));
    }

    public void bindData(ThemePackagePreviewData previewData) {
        loadPreviewImage(previewData);
        nameView.setText(previewData.getThemePackConfig().getName());
    }

    private void loadPreviewImage(ThemePackagePreviewData previewData) {
        String image = DialPreviewPathUtil.getCommonPreviewLauncherPath(context, previewData.getDialConfig());
        // displayOptions is the options argument passed at construction, and it is applied to
        // every load.
        imageLoader.load(image)
                .apply(displayOptions)
                .into(previewIcon);
    }

}
