/*
 * Fixed dimensions, width then height, for the large (720x640) and small (360x320) sizes, held as
 * interface constants.
 */
package com.brirevan.i3launcher;

public class SizeConstants {
    interface LargeSizes{
        interface LargeSize{
            int width = 720;
            int height = 640;
        }
    }

    interface SmallSizes{
        interface SmallSize{
            int width = 360;
            int height = 320;
        }
    }
}
