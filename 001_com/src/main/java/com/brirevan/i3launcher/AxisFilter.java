/*
 * Package-private pair: a delta from a spline value and an overflow, plus a bounds test.
 */
package com.brirevan.i3launcher;

interface AxisFilter {
    float computeDelta(float splineValue, float overflow);
    boolean isWithinBounds(float value, float overflow);
}
