package com.brirevan.diydial.iplugin;

import android.content.Context;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

/**
 * Contract of one compose-dial element (a plugin view); shared with the plugin APKs, which
 * PluginClassLoader loads parent-first.
 */
public interface IPlugin {

    String getSourceName();

    Object sendMessage(int messageCode, Object bundle);

    View getView(String name);

    void sendMessage(int messageCode, Object bundle, IMessageCallback callback);

    void registerCallback(IMessageCallback callback);

    void initPlugin(Context context, String versions) throws InvocationTargetException, NoSuchMethodException,
            InstantiationException, IllegalAccessException;
}
