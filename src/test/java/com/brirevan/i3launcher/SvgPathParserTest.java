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
}
