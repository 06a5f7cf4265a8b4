/*
 * Marker interface that adds nothing to GLSurfaceView.GLWrapper.
 */
package com.brirevan.i3launcher;

import android.opengl.GLSurfaceView;

@Deprecated
interface GlWrapperCompat extends GLSurfaceView.GLWrapper {
}
