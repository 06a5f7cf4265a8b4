package com.brirevan.i3launcher;

public class OptionsHolder {

    private static RoundedCornersTransform memoryCache = new RoundedCornersTransform(12);
    public static ImageOptions requestOptions;

    static {
        new ImageOptions()
                .setDiskStrategy(DiskStrategy.ALL)
                .setCacheEnabled(true);

        // 以当前时间作为签名
        requestOptions = ImageOptions.withTransform(memoryCache)
                .setSignature(new TimestampSignature(String.valueOf(System.currentTimeMillis())));

    }

    public static void resetOptions() {

        new ImageOptions()
                .setDiskStrategy(DiskStrategy.ALL)
                .setCacheEnabled(true);

        // 以当前时间作为签名
        requestOptions = ImageOptions.withTransform(memoryCache)
                .setSignature(new TimestampSignature(String.valueOf(System.currentTimeMillis())));
    }
}
