// Stand-in for MNNKit's image format enum (com.alibaba.android.mnnkit, not served by any registry).
package com.alibaba.android.mnnkit.entity;

public enum MNNCVImageFormat {
    RGBA,
    RGB
}
