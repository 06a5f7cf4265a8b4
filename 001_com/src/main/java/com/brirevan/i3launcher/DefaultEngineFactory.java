/*
 * Default engine: ignores the context and wraps the given preview renderer in a Camera1Engine.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * //默认引擎
 */

public class DefaultEngineFactory implements EngineFactory {

    @Override
    public CameraManager createEngine(Context context, VideoRenderer videoRenderer) {
        return new Camera1Engine(videoRenderer);
    }
}
