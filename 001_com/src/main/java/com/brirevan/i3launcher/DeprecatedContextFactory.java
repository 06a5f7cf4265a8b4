/*
 * Package-private deprecated marker interface adding nothing to GLSurfaceView.EGLContextFactory.
 */
package com.brirevan.i3launcher;

import android.opengl.GLSurfaceView;

@Deprecated
interface DeprecatedContextFactory extends GLSurfaceView.EGLContextFactory  {}
