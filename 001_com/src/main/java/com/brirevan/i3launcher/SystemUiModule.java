/*
 * Base for modules whose Context and shared service map are assigned by their creator before start
 * is called; subclasses implement start and may override onConfigurationChanged.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Configuration;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Map;

/**
 * 基类
 */
public abstract class SystemUiModule {
    public Context context;
    public Map<Class<?>, Object> services;

    /**
     * Until services is assigned, lookups return null and inserts are silently dropped.
     */
    public <T> T getService(Class<T> interfaceClass) {
        return services != null ? (T) services.get(interfaceClass) : null;
    }

    /**
     * The C extends T bound makes callers store, at compile time, an object of the key's type,
     * which keeps the unchecked cast in getService consistent.
     */
    public <T, C extends T> void putService(Class<T> interfaceClass, C service) {
        if (services != null) services.put(interfaceClass, service);
    }

    abstract public void start();

    protected void onConfigurationChanged(Configuration newConfig) {}

    public void dump(FileDescriptor fd, PrintWriter pw, String[] args) {

    }
}
