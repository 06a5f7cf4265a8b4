package com.brirevan.i3launcher;

/**
 * description：Resource 关键词常量
 */
public final class ResourceQualifiers {
    /**
     * Android 资源目录中屏幕密度的关键词
     */
    public static final class DensityQualifiers {
        /**
         * These must match the density part of resource directory names exactly.
         */
        public static final String HDPI  = "hdpi";  // 高（dpi）
        public static final String XHDPI = "xhdpi"; // 超高（dpi）
    }

    /**
     *  Android 资源目录中API的关键词
     */
    public static final class ApiQualifiers {
        public static final String API19 = "api19"; // api 19
        public static final String API25 = "api25"; // api 25
    }

    /**
     * 是否为api25的源
     * @param apiVerQualifier
     * @return
     */
    public static boolean isApi25(String apiVerQualifier) {
        // The constant comes first, so a null qualifier returns false instead of throwing.
        return ApiQualifiers.API25.equals(apiVerQualifier);
    }

    /**
     * 是否为api19的源
     * @param apiVerQualifier
     * @return
     */
    public static boolean isApi19(String apiVerQualifier) {
        return ApiQualifiers.API19.equals(apiVerQualifier);
    }
}
