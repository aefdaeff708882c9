/*
 * Stand-in for the vendor YUV OpenGL renderer library (com.android.opengles), which no registry
 * serves. Plain Java on GLES 2.0, no native library.
 */
package com.android.opengles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one picture over the whole surface as a texture. Every method runs on the GL thread.
 * Also used by the camera SDK stand-in's player.
 */
public class FrameQuad {

	private static final String VERTEX_SHADER = "attribute vec4 aPos;\n" + "attribute vec2 aTex;\n"
			+ "varying vec2 vTex;\n" + "void main() {\n" + "  gl_Position = aPos;\n" + "  vTex = aTex;\n" + "}\n";
	private static final String FRAGMENT_SHADER = "precision mediump float;\n" + "varying vec2 vTex;\n"
			+ "uniform sampler2D uTex;\n" + "void main() {\n" + "  gl_FragColor = texture2D(uTex, vTex);\n" + "}\n";
	private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

	private final FloatBuffer positions = floats(8);
	private final FloatBuffer texCoords = floats(8);
	private int program;
	private int aPos;
	private int aTex;
	private int uTex;
	private int texture;

	public FrameQuad() {
		positions.put(POSITIONS).position(0);
	}

	private static FloatBuffer floats(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/** Builds the shaders and the texture; call from onSurfaceCreated. */
	public void init() {
		int vs = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fs = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vs);
		GLES20.glAttachShader(program, fs);
		GLES20.glLinkProgram(program);
		aPos = GLES20.glGetAttribLocation(program, "aPos");
		aTex = GLES20.glGetAttribLocation(program, "aTex");
		uTex = GLES20.glGetUniformLocation(program, "uTex");
		int[] tex = new int[1];
		GLES20.glGenTextures(1, tex, 0);
		texture = tex[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public void viewport(int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	/**
	 * Clears to black and draws the picture, if any.
	 *
	 * @param frame  the picture, or null for black
	 * @param crop   the part of the picture shown around its centre, in (0, 1]; 1 = all
	 * @param mirror whether to mirror left and right
	 */
	public void draw(Bitmap frame, float crop, boolean mirror) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (frame == null || program == 0) {
			return;
		}
		float c = Math.max(0.05f, Math.min(1f, crop));
		float s0 = 0.5f - c / 2;
		float s1 = 0.5f + c / 2;
		float t0 = 0.5f - c / 2;
		float t1 = 0.5f + c / 2;
		if (mirror) {
			float s = s0;
			s0 = s1;
			s1 = s;
		}
		// texture row 0 is the top of the picture, so the bottom vertices take t1
		texCoords.put(new float[] {s0, t1, s1, t1, s0, t0, s1, t0}).position(0);

		GLES20.glUseProgram(program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
		GLES20.glUniform1i(uTex, 0);
		GLES20.glEnableVertexAttribArray(aPos);
		GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, positions);
		GLES20.glEnableVertexAttribArray(aTex);
		GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(aPos);
		GLES20.glDisableVertexAttribArray(aTex);
	}
}
