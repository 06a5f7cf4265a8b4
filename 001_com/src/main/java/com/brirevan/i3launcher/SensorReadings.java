/*
 * Declares a read-only interface of indices, counts, time values, flags, scores, labels and type
 * fields, plus four mode constants valued 1 to 4.
 */
package com.brirevan.i3launcher;

public interface SensorReadings {

    interface Mode2 {
        int MODE_1 = 1;
        int MODE_2 = 2;
        int MODE_3 = 3;
        int MODE_4 = 4;
    }

    int getIndex();

    int getCount();

    long getOffset();

    long getLimit();

    long getStartMillis();

    long getEndMillis();

    long getDurationMillis();

    long getTimeMillis();

    boolean isActive();

    boolean isEnabled();

    boolean isVisible();

    int getMode();

    float getAccuracy();

    float getWeight();

    long getSeed();

    long getTotal();

    String getLabel();

    /**
     * Takes an index argument whose valid range is left to the implementation.
     */
    String getLabelAt(int i);

    float getScore();

    int getSize();

    int getType();

    int getLevel();
}
