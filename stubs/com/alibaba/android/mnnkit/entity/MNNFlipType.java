// Stand-in for MNNKit's flip type enum (com.alibaba.android.mnnkit, not served by any registry).
package com.alibaba.android.mnnkit.entity;

public enum MNNFlipType {
    FLIP_NONE
}
