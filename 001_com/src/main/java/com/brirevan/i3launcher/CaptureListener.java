package com.brirevan.i3launcher;

/**
 * Capture a single picture.
 */
public interface CaptureListener {

    /**
     * When capture succeed.
     *
     * @param orientation Picture orientation.
     */
    void onResult(int orientation);

    /**
     * When capture failed.
     *
     * @param error The occurred exception.
     */
    void onFailure(Throwable error);
}
