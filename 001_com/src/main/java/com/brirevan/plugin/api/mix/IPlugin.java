/*
 * Plugin contract: the plugin is initialized with a context, supplies a view, and exchanges
 * int-command messages in both directions through a registered callback.
 */
package com.brirevan.plugin.api.mix;

import android.content.Context;
import android.view.View;

public interface IPlugin {
    void contextInit(Context pluginContext);

    View getView();

    void registerCallback(IMessageCallback messageCallback);

    Object sendMessage(int command, Object... param);
}
