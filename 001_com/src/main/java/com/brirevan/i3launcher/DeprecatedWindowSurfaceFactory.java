/*
 * Package-private deprecated marker interface adding nothing to
 * GLSurfaceView.EGLWindowSurfaceFactory.
 */
package com.brirevan.i3launcher;

import android.opengl.GLSurfaceView;

@Deprecated
interface DeprecatedWindowSurfaceFactory extends GLSurfaceView.EGLWindowSurfaceFactory {}
