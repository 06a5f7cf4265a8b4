/*
 * Shows a background inside a flipper placed at the element's own bounds. If the element's extra
 * lists image keys, each key is read as a JPG, or as a PNG when no JPG file exists, and added as
 * one page; more than one key turns on fade transitions. Otherwise the element's thumbnail file is
 * shown, either as a GIF played through Glide or as a still bitmap. Afterwards the host moves
 * through pages and restarts a stopped GIF by sending RESUME or NEXT codes to sendMessage.
 */
package com.brirevan.clockwidget.compose.view;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.brirevan.clockwidget.compose.bean.ThemeAssemblyElement;
import com.brirevan.common.widget.viewanim.ViewFlipper;
import com.brirevan.diydial.iplugin.IMessageCallback;
import com.brirevan.diydial.iplugin.IPlugin;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.ComposeDialUtils;
import com.brirevan.i3launcher.ComposeElementUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 普通图片、动图分拆插件
 */
public class BackgroundPluginView extends ViewFlipper implements IPlugin {
    private static final String TAG = "BackgroundPluginView";

    /**
     * Compared case-sensitively with the text after the last dot in isGifPath.
     */
    public static final String GIF_EXTENSION = "gif";
    public static final String DOT = ".";

    //当前idle状态超时时间，10分钟
    private final int idleTimeout = 10 * 60 * 1000;

    /**
     * Kept so views and Glide requests can still be created after construction.
     */
    private Context context;
    private ThemeAssemblyElement element;

    private long lastStartTime;
    private GifDrawable gifDrawable;

    public BackgroundPluginView(Context context, ThemeAssemblyElement element) {
        super(context);
        this.context = context;
        this.element = element;

        // TimeUnit turns 3 seconds into 3000 ms, cast to int for the flipper's interval.
        setFlipInterval((int) TimeUnit.SECONDS.toMillis(3));

        // Width, height and the x/y offset (as left and top margins) come from the element; the
        // right and bottom margins stay zero.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(element.getWidth(), element.getHeight());
        params.setMargins(element.getX(),
                element.getY(),
                0,
                0);
        setLayoutParams(params);

        // A non-empty key list takes priority over the thumbnail; an empty result falls back to
        // showBackground.
        List<String> paths = ComposeElementUtils.parseImageKeys(element.getExtra());
        if (!CollectionUtils2.isEmpty(paths)) {
            showCustomBackground(paths);
        } else {
            showBackground();
        }
    }

    private void showCustomBackground(List<String> paths) {
        Logger.debug(TAG, "showCustomBackground:imageKeys=" + paths);

        // This counts keys, not pages actually added. A key whose file cannot be decoded is
        // skipped by showPicture but still counts here.
        int pathSize = paths.size();
        for (String previewKey : paths) {
            String localPreviewPath = ComposeDialUtils.getComposeJpgPath(previewKey);
            File file = new File(localPreviewPath);
            // The JPG is preferred. The PNG path is used as it is; if that file cannot be read
            // either, showPicture logs it and adds nothing.
            if (!file.exists()) {
                localPreviewPath = ComposeDialUtils.getComposePngPath(previewKey);
            }
            ImageView imageView = createImageView();
            showPicture(imageView, localPreviewPath);
        }

        // With only one image, no fade animations are set.
        if (pathSize > 1) {
            //在有轮播的情况下才播放动画效果
            setInAnimation(context, android.R.anim.fade_in);
            setOutAnimation(context, android.R.anim.fade_out);
            // This class never calls startFlipping, so pages change only through showNext in
            // sendMessage.
            stopFlipping();
        }
    }

    private void showBackground() {
        String url = element.getThumbnailUrl();
        // The local file is found by the component, the version code and the file name taken from
        // the thumbnail URL.
        String localPreviewPath = ComposeDialUtils.getElementFile(element.getComponent(), element.getVersionCode(), ComposeDialUtils.getFileNameFromPath(url));
        ImageView imageView = createImageView();
        if (isGifPath(localPreviewPath)) {
            Glide.with(context).asGif().load(localPreviewPath).
                    listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            gifDrawable = resource;
                            gifDrawable.setLoopCount(3);
                            imageView.setImageDrawable(gifDrawable);
                            gifDrawable.start();
                            recordStartTime();
                        }
                    });
            // Unlike showPicture, the view is added right away, before the GIF arrives, so its
            // page exists while loading and even if loading fails.
            addView(imageView);
        } else {
            showPicture(imageView, localPreviewPath);
        }
    }

    private void showPicture(ImageView imageView, String localPreviewPath) {
        // A null bitmap means the view is never added, so that image gives no page.
        Bitmap bitmap = FileUtils.readBitmap(localPreviewPath);
        if (bitmap == null) {
            Logger.error(TAG, "showPicture bitmap is null localPreviewPath:" + localPreviewPath);
            return;
        }

        imageView.setImageBitmap(bitmap);
        addView(imageView);
    }

    private boolean canRestartGif() {
        // Uses the same rule as the GIF plugin: more than ten minutes since the last start, the
        // GIF has loaded, and it is not running.
        return System.currentTimeMillis() - lastStartTime > idleTimeout && gifDrawable != null && !gifDrawable.isRunning();
    }

    private void recordStartTime() {
        lastStartTime = System.currentTimeMillis();
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public Object sendMessage(int messageCode, Object messageBody) {
        switch (messageCode) {
            // RESUME may restart a stopped GIF and then always moves on one page; NEXT only moves
            // on. Any other code is ignored, and null is always returned.
            case PluginMessageCode.RESUME:
                if (canRestartGif()) {
                    gifDrawable.start();
                    recordStartTime();
                }
                // This runs even when there is no GIF, so with custom images each RESUME also
                // shows the next picture.
                showNext();
                break;
            case PluginMessageCode.NEXT:
                showNext();
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public View getView(String name) {
        return null;
    }

    @Override
    public void sendMessage(int messageCode, Object messageBody, IMessageCallback callback) {

    }

    @Override
    public void registerCallback(IMessageCallback callback) {

    }

    @Override
    public void initPlugin(Context context, String versions) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {

    }

    private boolean isGifPath(String path) {
        // The extension is the text after the last dot. For ".../a.gif" this gives "gif", which
        // matches, while "a.GIF" does not. With no dot, lastIndexOf returns -1 and the whole path
        // is compared. The path must not be null.
        String gifEx = path.substring(path.lastIndexOf(DOT) + 1);
        if (gifEx.equals(GIF_EXTENSION)) {
            return true;
        } else {
            return false;
        }
    }

    private ImageView createImageView() {
        // Each page gets its own ImageView that fills the flipper and is cropped to fill.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * sendMessage acts only on RESUME and NEXT; the other codes are declared but not handled here.
     */
    interface PluginMessageCode {
        int ATTACH = 18;
        /**
         * 重新播放
         */
        int RESUME = 19;
        int PAUSE = 20;
        int DETACH = 21;
        int REFRESH = 35;
        int RELOAD = 36;

        /**
         * 下一张图
         */
        int NEXT = 39;
    }
}
