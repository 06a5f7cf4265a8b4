/*
 * Carries the host package name and Context into plugin setup; building it through Builder is what
 * starts initialization.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class PluginConfig {

    public String packageName;
    public Context context;

    public PluginConfig(Builder builder) {
        context = builder.context;
        packageName = builder.packageName;
    }


    public static class Builder {

        private String packageName;
        public Context context;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }


        /**
         * Stores the context and hands a new config straight to PluginManager.init, so build
         * returns nothing and each call passes a fresh config to init.
         */
        public void build(Context context) {
            this.context = context;
            PluginManager.init(new PluginConfig(this));
        }
    }


    /**
     * Get the context passed to {@link Builder#build(Context)}
     *
     * @return context given when the config was built
     */
    public Context getContext() {
        return context;
    }
}
