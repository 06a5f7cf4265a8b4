package com.brirevan.dial.iplugin;

/**
 * Callback that the host registers on a dial plugin (IDialPlugin.i3RegisterCallback); shared with
 * the plugin APKs. The plugin calls it with a message type and its data.
 */
public interface DialHostHolder {

    Object i1Callback(int type, Object... data);
}
