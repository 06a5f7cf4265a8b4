package com.brirevan.i3launcher;

/**
 * 截屏预览页是否正在显示（ScreenshotShareActivity 在 onResume 打开、onDestroy 关闭）
 */
public class ScreenshotPreviewState {

    private static final ScreenshotPreviewState INSTANCE = new ScreenshotPreviewState();

    private volatile boolean enabled;

    public static ScreenshotPreviewState getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
