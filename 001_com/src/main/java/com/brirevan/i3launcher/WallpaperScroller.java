/*
 * Tracks the launcher's horizontal wallpaper offset in static state and passes changes to
 * registered listeners, scaled to 80 percent. Moves away from zero are reported on the next
 * Choreographer frame, and only if no other offset was set in between. Moves toward zero, or
 * across it, are reported at once.
 */
package com.brirevan.i3launcher;

import android.view.Choreographer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 滑动监听器
 */
    public class WallpaperScroller {
    private static final String TAG = "WallpaperScroller";
    /**
     * Copy-on-write, so listeners can be added or removed while notifyListeners iterates over the
     * list.
     */
    public static final List<ScrollListener> listeners=new CopyOnWriteArrayList<>();

    private static float currentOffset = 0;
    private static float currentVerticalOffset = 0;
    public static void setOffset(float offset) {
        if (offset == currentOffset) {

            return; // No change

        }

        // Moving further away from zero: notify on the next frame
        if ((currentOffset <= 0 && offset < currentOffset) ||
                (currentOffset >= 0 && offset > currentOffset)) {
            // Example: from 0.5 to 0.7, listeners get 0.56 on the next frame; from 0.7 back to
            // 0.5, they get 0.4 at once.
            final float scaledOffset = scaleOffset(offset);
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    // A callback whose offset has since been replaced by a newer setOffset call
                    // does nothing, so only the latest outward value is reported.
                    if (offset == currentOffset) {
                        notifyListeners(scaledOffset);
                    }
                }
            });
            // The new offset is stored at once, before the frame runs, so getOffset already
            // returns it.
            currentOffset = offset;
        } else {
            notifyListeners(scaleOffset(offset));
            currentOffset = offset;
        }
    }

    private static void notifyListeners(float offset) {
        for (ScrollListener listener : listeners) {
            listener.onScroll(offset, currentVerticalOffset);
        }

    }

    public static float getOffset() {
        return currentOffset;
    }
    public static float getVerticalOffset() {
        return currentVerticalOffset;
    }
    private static float scaleOffset(float offset) {
        return offset * 0.8f;
    }
    public interface ScrollListener {
        void onScroll(float horizontalOffset, float verticalOffset);
    }
}
