/*
 * Collects settings for an AvatarHost through a fluent Builder that fills a PortraitConfig and a
 * separate DisplayOptions. build() requires a context and a default drawing strategy. It attaches
 * the DisplayOptions only when applyOptions is true, then hands the config to a new AvatarHost.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;

public class PortraitConfig {

    public Context context = null;
    public boolean showDefaultPortrait = true;
    public boolean cacheEnabled = true;
    public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    public AvatarDrawCallback defaultStrategy = null;
    /**
     * Stays null unless build() runs with applyOptions true.
     */
    public DisplayOptions options;
    /**
     * When false, build() leaves options null, so every setMemoryCache, setDiskCache,
     * setDecodeConfig and setLoadListener call is dropped.
     */
    public boolean applyOptions = true;

    public static class Builder {
        /**
         * Created once per Builder; each setter changes it in place, and build() passes this same
         * instance on.
         */
        private PortraitConfig config;
        private DisplayOptions options;

        public Builder() {
            config = new PortraitConfig();
            options = new DisplayOptions();

        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setShowDefaultPortrait(boolean show) {
            config.showDefaultPortrait = show;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            config.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * The parameter hides the field, hence this.config; this sets the PortraitConfig field,
         * while setDecodeConfig sets the DisplayOptions one.
         */
        public Builder setBitmapConfig(Bitmap.Config config) {
            this.config.bitmapConfig = config;
            return this;
        }

        public Builder setDefaultStrategy(AvatarDrawCallback strategy) {
            config.defaultStrategy = strategy;
            return this;
        }

        public Builder setApplyOptions(boolean applyOptions) {
            config.applyOptions = applyOptions;
            return this;
        }

        public Builder setMemoryCache(boolean memoryCache) {
            options.memoryCache = memoryCache;
            return this;
        }

        public Builder setDiskCache(boolean diskCache) {
            options.diskCache = diskCache;
            return this;
        }

        public Builder setDecodeConfig(Bitmap.Config bitmapConfig) {
            options.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder setLoadListener(DressCallback listener) {
            options.listener = listener;
            return this;
        }

        public AvatarHost build() {
            // The checks run in order, so a missing context is reported before a missing strategy,
            // and options are not attached when either throws.
            if (config.context == null) {
                throw new NullPointerException("config context is null");
            } else if (config.defaultStrategy == null) {
                throw new NullPointerException(
                        "config showDefaultPortraitStrategy is null,you must implements IShowDefaultPortraitStrategy");
            } else {
                if (config.applyOptions) {
                    config.options = options;
                }
                return new AvatarHost(config);
            }
        }
    }
}
