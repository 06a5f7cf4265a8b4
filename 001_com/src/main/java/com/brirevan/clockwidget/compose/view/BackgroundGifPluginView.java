/*
 * Shows a full-size GIF background that Glide loads from a file under external storage, using a
 * name parsed from the element's extra data. The constructor parses the name and starts the
 * asynchronous load at once. When the drawable arrives, it is put on the single ImageView, played
 * for a fixed number of loops, and its start time is recorded. After that, the host drives replay
 * through sendMessage: a RESUME code restarts the GIF only when it has stopped and the last start
 * is more than the idle timeout in the past. The other plugin methods return null or do nothing.
 */
package com.brirevan.clockwidget.compose.view;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.brirevan.clockwidget.compose.bean.ThemeAssemblyElement;
import com.brirevan.diydial.iplugin.IMessageCallback;
import com.brirevan.diydial.iplugin.IPlugin;
import com.brirevan.i3launcher.ComposeElementUtils;
import com.brirevan.i3launcher.Logger;

import java.lang.reflect.InvocationTargetException;

/**
 * description：动图背景插件
 */

public class BackgroundGifPluginView extends FrameLayout implements IPlugin {
    private static final String TAG = "BackgroundGifPluginView";

    private static final String GIF_SUFFIX = ".gif";

    /**
     * Built once when the class loads. The load path is BASE_DIR + fileName + ".gif", so a name
     * "a" gives ".../xtc/dial/compose/a.gif".
     */
    private static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xtc/dial/compose/";

    //当前idle状态超时时间，10分钟
    private final int idleTimeout = 10 * 60 * 1000;

    private ImageView imageView;

    private String fileName;

    /**
     * Stays null until Glide delivers the resource. canRestartGif checks for this, so a RESUME
     * that arrives before loading finishes is ignored.
     */
    private GifDrawable gifDrawable;

    /**
     * Milliseconds since the epoch, 0 until the first start. Only canRestartGif reads it.
     */
    private long lastStartTime;

    public BackgroundGifPluginView(Context context, ThemeAssemblyElement element) {
        super(context);
        // fileName must be set before loadGif runs, because the load path is built from it.
        fileName = ComposeElementUtils.parseGifKey(element.getExtra());
        loadGif();
    }

    private void loadGif() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0,
            0, 0);

        imageView.setLayoutParams(params);
        addView(imageView);
        // The load is asynchronous. Both listener callbacks return false, so Glide carries on with
        // its default handling and the target below still gets the resource.
        Glide.with(getContext()).asGif().load(BASE_DIR+fileName+GIF_SUFFIX).
            listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            })
            .into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                    gifDrawable = resource;
                    // After three loops the animation stops and isRunning turns false, which is
                    // the state a later RESUME needs before it can restart it.
                    gifDrawable.setLoopCount(3);
                    imageView.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                    Logger.debug(TAG, "CanStart " + BASE_DIR+fileName + GIF_SUFFIX);
                    // Stamping the start here blocks any RESUME restart for the next ten minutes.
                    recordStartTime();
                }
            });
    }

    private boolean canRestartGif() {
        // All three conditions must hold, so a running or not yet loaded GIF is never restarted.
        // For example, with a start at t=0, a RESUME at 9 minutes is ignored and one at 10 min 1 s
        // restarts it.
        return System.currentTimeMillis() - lastStartTime > idleTimeout && gifDrawable != null && !gifDrawable.isRunning();
    }

    private void recordStartTime() {
        lastStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public Object sendMessage(int messageCode, Object bundle) {
        // Only RESUME is acted on; every other code falls through and null is returned.
        if(messageCode == GifMessageCode.RESUME) {
            if(canRestartGif()) {
                gifDrawable.start();
                Logger.debug(TAG,"CanStart "+BASE_DIR+fileName+GIF_SUFFIX);
                recordStartTime();
            }
        }
        return null;
    }

    @Override
    public View getView(String name) {
        return null;
    }

    @Override
    public void sendMessage(int messageCode, Object bundle, IMessageCallback callback) {

    }

    @Override
    public void registerCallback(IMessageCallback callback) {

    }

    @Override
    public void initPlugin(Context context, String versions) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {

    }

    /**
     * Only RESUME is read in this class; the other codes are declared but not acted on here.
     */
    interface GifMessageCode{
        int ATTACH = 18;
        /**
         * 重新播放
         */
        int RESUME = 19;
        int PAUSE = 20;
        int DETACH = 21;
        int REFRESH = 35;
        int RELOAD = 36;

    }
}
