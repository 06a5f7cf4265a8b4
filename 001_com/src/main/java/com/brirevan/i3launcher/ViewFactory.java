package com.brirevan.i3launcher;

import android.content.Context;
import android.view.ViewGroup;

/**
 * //预览视图工厂
 */
public interface ViewFactory {

    /**
     * Return a new preview instance.
     *
     * @param context context
     * @param parent parent layout view group
     * @return new preview view instance.
     */
    VideoRenderer createPreview(Context context, ViewGroup parent);
}
