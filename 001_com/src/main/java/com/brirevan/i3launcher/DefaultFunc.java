/*
 * Fallback for unknown function types: execute() only logs and reports not started, so nothing
 * runs and no restriction is consulted.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 默认功能，不启动任何功能
 */

public class DefaultFunc extends BaseFunction {
    private static DefaultFunc instance;
    private static final String TAG = "DefaultFunction";

    /**
     * No default restrictions are added, since execute() never asks the checker.
     */
    public DefaultFunc(Context context, FuncCallback callback) {
        super(context, callback);
    }

    public static DefaultFunc getInstance(Context context, FuncCallback callback) {
        if(instance == null){
            synchronized (DefaultFunc.class){
                if(instance == null){
                    instance = new DefaultFunc(context, callback);
                }
            }
        }
        return instance;
    }

    @Override
    public void execute() {
        Logger.info(TAG,"deal");
        setStarted(false);
    }
}
