/*
 * Default preview: each call creates a new TextureViewRenderer for the given context and parent
 * group.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.ViewGroup;

/**
 * //默认预览视图
 */
public class DefaultViewFactory implements ViewFactory {

    @Override
    public VideoRenderer createPreview(Context context, ViewGroup parent) {
        return new TextureViewRenderer(context, parent);
    }
}
