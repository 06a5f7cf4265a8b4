// Stand-in for the Qiniu Android SDK (com.qiniu.android.*), no version of which the registry lookup found: upload configuration (the zone).
package com.qiniu.android.storage;

import com.qiniu.android.common.AutoZone;

public class Configuration {

    final AutoZone zone;

    private Configuration(Builder builder) {
        this.zone = builder.zone != null ? builder.zone : new AutoZone();
    }

    public static class Builder {

        private AutoZone zone;

        public Builder zone(AutoZone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
