package com.brirevan.i3launcher;

/**
 * The listener for notifying when preview and output sizes are determined.
 */
public interface SizeListener {

    /**
     * Called when preview size is determined.
     *
     * @param size The preview size.
     */
    void onPreviewSize(CameraSize size);

    /**
     * Called when picture size is determined.
     *
     * @param size The picture size.
     */
    void onPictureSize(CameraSize size);

}
