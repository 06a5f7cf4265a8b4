package com.brirevan.i3launcher;

import android.content.Context;

/**
 * //引擎工厂
 */
public interface EngineFactory {

    /**
     * Return a new camera engine instance.
     *
     * @param context         context.
     * @param videoRenderer preview view.
     * @return new camera instance.
     */
    CameraManager createEngine(Context context, VideoRenderer videoRenderer);
}
