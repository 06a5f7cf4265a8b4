/*
 * Callback a renderer fires after its surface receives a new size.
 */
package com.brirevan.i3launcher;

public interface SizeListener2 {
    
    void onSizeChanged(VideoRenderer renderer);
}
