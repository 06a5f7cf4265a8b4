/*
 * Converts a count of finished parts into a download percentage, rounded down to a multiple of 5
 * and capped at 100, for progress display.
 */
package com.brirevan.i3launcher;

/**
 * @description: --------------------进度条计算
 */
public class DownloadProgressCalculator {
    public long getProgressBucket(long cornerIndex,long totalIndex){
        // Integer division truncates. For example, 37 of 120 gives 3700/120 = 30, and 64% maps to
        // 60. totalIndex must not be zero, and any count above the total returns 100.
        long progress = (cornerIndex * 100) / totalIndex;
        Logger.info("dev======","progress = "+cornerIndex+",totalSize = "+totalIndex);
        if (progress >= 100) return 100;
        if (progress >= 95) return 95;
        if (progress >= 90) return 90;
        if (progress >= 85) return 85;
        if (progress >= 80) return 80;
        if (progress >= 75) return 75;
        if (progress >= 70) return 70;
        if (progress >= 65) return 65;
        if (progress >= 60) return 60;
        if (progress >= 55) return 55;
        if (progress >= 50) return 50;
        if (progress >= 45) return 45;
        if (progress >= 40) return 40;
        if (progress >= 35) return 35;
        if (progress >= 30) return 30;
        if (progress >= 25) return 25;
        if (progress >= 20) return 20;
        if (progress >= 15) return 15;
        if (progress >= 10) return 10;
        if (progress >= 5) return 5;
        return 0;
    }

}
