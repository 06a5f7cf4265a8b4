package com.brirevan.i3launcher;

/**
 * Progress listener.
 */
public interface ProgressListener {

    /**
     * Called on progress.
     *
     * @param progress The progress.
     */
    void onProgress(int progress);

}
