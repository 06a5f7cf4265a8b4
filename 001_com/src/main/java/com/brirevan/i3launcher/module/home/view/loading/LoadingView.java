/*
 * Full-screen loading layout that picks its background once at construction and consumes every
 * touch. One device brand gets its own drawable; otherwise a system property marks the first
 * launch, which clears the property and sets a background, while any later launch shows the
 * ll_loading child instead and sets no background here.
 */
package com.brirevan.i3launcher.module.home.view.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.R;
import com.brirevan.ultraframework.os.SystemProperties;

import java.io.File;

/**
 * 功能描述:底部加载进度条布局
 */
public class LoadingView extends RelativeLayout {

    public static final String BACKGROUND_PATH = Environment.getRootDirectory() + "/vendor/res/theme/caremeos/bg_home_caremeos.png";

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        applyBackground();
    }

    private void applyBackground() {
        if (Build.BRAND.equals("imoo")) {//定制背景
            this.setBackgroundResource(R.drawable.bg_home_window_imoo);
        } else if (!SystemProperties.getBoolean("sys.first.launch.i3launcher", true)) {
            showLoadingLayout();
        } else {
            SystemProperties.setBoolean("sys.first.launch.i3launcher", false);
            if (FeatureFlags.isCareMeVersionPresent()) {
                File careMeBackgroundFile = new File(BACKGROUND_PATH);
                if (careMeBackgroundFile.exists()) {
                    Bitmap backgroundBitmap = BitmapFactory.decodeFile(careMeBackgroundFile.getAbsolutePath());
                    if (null != backgroundBitmap) {
                        this.setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
                        return;
                    }
                }
            }
            // Reached when the feature check fails, the file is missing, or it cannot be decoded.
            this.setBackgroundResource(R.drawable.bg_home_window);
        }
    }

    /**
     * 在下一次布局后显示加载布局
     */
    private void showLoadingLayout() {
        // post defers the lookup: when inflated from XML this view's children are added after the
        // constructor runs, so findViewById there would return null.
        LoadingView.this.post(new Runnable() {
            @Override
            public void run() {
                LoadingView.this.findViewById(R.id.ll_loading).setVisibility(VISIBLE);
            }
        });
    }

    /**
     * 阻断onTouchEvent事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch reaching this layout, so views behind it receive
        // none while it is shown.
        return true;
    }
}
