package com.brirevan.i3launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 插件的LayoutInflater：在插件的Context里加载布局，布局中的类从插件的ClassLoader加载（LayoutInflater
 * 取 Context.getClassLoader()）；短类名按 android.widget / android.webkit / android.app 查找
 */
public class PluginLayoutInflater extends LayoutInflater {

    private static final String TAG = "PluginLayoutInflater";

    private static final String[] CLASS_PREFIXES = {
            "android.widget.",
            "android.webkit.",
            "android.app."
    };

    private final String pluginPackageName;

    private PluginLayoutInflater(LayoutInflater original, Context newContext, String pluginPackageName) {
        super(original, newContext);
        this.pluginPackageName = pluginPackageName;
    }

    public static LayoutInflater create(LayoutInflater original, Context pluginContext, String pluginPackageName) {
        return new PluginLayoutInflater(original, pluginContext, pluginPackageName);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new PluginLayoutInflater(this, newContext, pluginPackageName);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : CLASS_PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // 换下一个前缀
            }
        }
        Logger.debug(TAG, "onCreateView " + name + " in plugin " + pluginPackageName);
        return super.onCreateView(name, attrs);
    }
}
