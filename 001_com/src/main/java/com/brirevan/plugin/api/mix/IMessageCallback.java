/*
 * Callback that takes an int command with any parameters and returns any result.
 */
package com.brirevan.plugin.api.mix;

public interface IMessageCallback {
    Object callback(int cmd, Object... param);
}
