package com.brirevan.themepackage;

public final class R {
    public static final class drawable {
        public static final int clock_thumb = 0x7f020000;
    }

    public static final class attr {
    }
}
