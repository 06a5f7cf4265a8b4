/*
 * Package-private deprecated marker interface adding nothing to GLSurfaceView.EGLConfigChooser.
 */
package com.brirevan.i3launcher;

import android.opengl.GLSurfaceView;

@Deprecated
interface DeprecatedConfigChooser extends GLSurfaceView.EGLConfigChooser {}
