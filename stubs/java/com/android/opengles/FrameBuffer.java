/*
 * Stand-in for the vendor YUV OpenGL renderer library (com.android.opengles), which no registry
 * serves. Plain Java on GLES 2.0, no native library.
 */
package com.android.opengles;

/**
 * One decoded picture in YUV 4:2:0 planar form (I420): the Y plane (width x height), then the
 * U and V planes (width/2 x height/2 each).
 */
public class FrameBuffer {

	public final int width;
	public final int height;
	public byte[] fData;

	public FrameBuffer(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
