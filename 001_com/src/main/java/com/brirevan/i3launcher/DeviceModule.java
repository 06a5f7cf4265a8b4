/*
 * Base for a named module that handles the directives of one namespace. The manager keys modules
 * by getName, adds the payload classes from getPayloads to the shared payload config, and calls
 * handle on the main thread.
 */
package com.brirevan.i3launcher;

import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;

import java.util.HashMap;

public abstract class DeviceModule {
    protected final String name;

    public DeviceModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract HashMap<String, Class<?>> getPayloads();

    /**
     * 注意：此方法已在UI线程执行
     */
    public abstract void handle(Directive directive) throws HandleDirectiveException;

    public abstract void release();
}
