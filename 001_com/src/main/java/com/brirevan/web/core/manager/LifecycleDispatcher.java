package com.brirevan.web.core.manager;

import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把承载网页的 Activity 的生命周期转发给网页组件（WebManager 创建时注册，释放时注销）
 */
public class LifecycleDispatcher {

    /**
     * 关心页面生命周期的网页组件
     */
    public interface LifecycleListener {
        void onCreate(Bundle savedInstanceState);

        void onResume();

        void onStop();

        void onNewIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    private final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(LifecycleListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void disPatchOnCreate(Bundle savedInstanceState) {
        for (LifecycleListener listener : listeners) {
            listener.onCreate(savedInstanceState);
        }
    }

    public void disPatchOnResume() {
        for (LifecycleListener listener : listeners) {
            listener.onResume();
        }
    }

    public void dispatchOnStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public void dispatchOnNewIntent(Intent intent) {
        for (LifecycleListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
