package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * SVG path data turned into a Path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgPathParserTest {

    @Test
    public void relativeCommandsMoveFromTheCurrentPoint() {
        // a 20x20 square drawn with relative commands from (10,10), then from its start (after z)
        // a relative move down 30 and a short line
        Path path = SvgPathParser.parsePath("M10,10l20,0v20h-20zm0,30l5,5");
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(new RectF(10, 10, 30, 45), bounds);
    }

    @Test
    public void smoothCurvesReflectThePreviousControlPoint() {
        // S after C starts from C's second control point (20,30) reflected about (20,0), and T
        // after Q from Q's control point (5,20) reflected about (10,0)
        RectF bounds = new RectF();
        SvgPathParser.parsePath("M0,0C0,20,20,30,20,0S40,-10,40,0").computeBounds(bounds, true);
        assertEquals(new RectF(0, -30, 40, 30), bounds);
        SvgPathParser.parsePath("M0,0Q5,20,10,0T20,0").computeBounds(bounds, true);
        assertEquals(new RectF(0, -20, 20, 20), bounds);
    }
}
