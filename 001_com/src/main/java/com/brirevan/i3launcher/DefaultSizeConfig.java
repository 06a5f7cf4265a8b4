/*
 * Fills a SizePair at construction with the large 720x640 and small 360x320 sizes from
 * SizeConstants.
 */
package com.brirevan.i3launcher;

public class DefaultSizeConfig extends SizePair {
    public DefaultSizeConfig() {
        setLargeSize(SizeConstants.LargeSizes.LargeSize.width, SizeConstants.LargeSizes.LargeSize.height);
        setSmallSize(SizeConstants.SmallSizes.SmallSize.width, SizeConstants.SmallSizes.SmallSize.height);
    }
}
