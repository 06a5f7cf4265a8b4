package com.brirevan.diydial.iplugin;

/**
 * Callback that the host registers on a compose-dial plugin (IPlugin.registerCallback); shared
 * with the plugin APKs, which PluginClassLoader loads parent-first. The plugins call it, the host
 * calls none of its members.
 */
public interface IMessageCallback {
}
