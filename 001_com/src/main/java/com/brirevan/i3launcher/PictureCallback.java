package com.brirevan.i3launcher;

/**
 * Capture single picture callback.
 */
public interface PictureCallback {

    /**
     * Called when capture succeed with image data.
     *
     * @param data Image data.
     */
    void onPictureData(byte[] data);

    /**
     * Called when capture failed.
     *
     * @param error The occurred error.
     */
    void onFailure(Throwable error);
}
