/*
 * Stand-in for the vendor YUV OpenGL renderer library (com.android.opengles), which no registry
 * serves. Plain Java on GLES 2.0, no native library.
 */
package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The surface an {@link OpenglesRender} draws the pictures of one stream on.
 */
public class OpenglesView extends GLSurfaceView {

	public OpenglesView(Context context) {
		super(context);
	}

	public OpenglesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the renderer (on a GLES 2.0 context); call once, before setRenderMode. */
	public void setRenderer(OpenglesRender renderer) {
		setEGLContextClientVersion(2);
		super.setRenderer(renderer);
	}
}
