package com.brirevan.common.resource.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * View 属性设置工具，view 为 null 时不做任何事
 */
public class ViewUtils {

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 按进度设置透明度：alpha = progress * maxAlpha
     */
    public static void setAlpha(View view, float progress, float maxAlpha) {
        if (view != null) {
            view.setAlpha(Math.max(0f, Math.min(1f, progress * maxAlpha)));
        }
    }

    public static void setScale(View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    public static void setScaleX(View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
        }
    }

    public static void setScaleY(View view, float scale) {
        if (view != null) {
            view.setScaleY(scale);
        }
    }

    /**
     * translationY = value + offset
     */
    public static void setTranslationY(View view, float value, float offset) {
        if (view != null) {
            view.setTranslationY(value + offset);
        }
    }

    /**
     * 直接子 View 列表，非 ViewGroup 返回空列表
     */
    public static List<View> getChildViews(View view) {
        List<View> children = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
        }
        return children;
    }
}
