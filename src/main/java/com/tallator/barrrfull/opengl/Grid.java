package com.tallator.barrrfull.opengl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A mesh of w x h vertices, drawn as two triangles for every quad between them; a sprite is a
 * 2 x 2 grid. Each vertex has a position, texture coordinates and a color, in floats or, when
 * fixed, in 16.16 fixed point.
 */
public class Grid {

	/** One in 16.16 fixed point. */
	private static final int FIXED_ONE = 0x10000;

	private int mW;
	private boolean mFixed;
	private int mCoordinateType;
	private Buffer mVertexBuffer;
	private Buffer mTexCoordBuffer;
	private Buffer mColorBuffer;
	private ShortBuffer mIndexBuffer;
	private int mIndexCount;

	public Grid(int w, int h, boolean fixed) {
		mW = w;
		mFixed = fixed;
		int size = w * h;
		if (fixed) {
			mCoordinateType = GL10.GL_FIXED;
			// Ints and floats both take 4 bytes, so the sizes match in either mode: a 2 x 2 sprite
			// has 48 bytes of positions.
			mVertexBuffer = newBuffer(size * 3 * 4).asIntBuffer();
			mTexCoordBuffer = newBuffer(size * 2 * 4).asIntBuffer();
			mColorBuffer = newBuffer(size * 4 * 4).asIntBuffer();
		} else {
			mCoordinateType = GL10.GL_FLOAT;
			mVertexBuffer = newBuffer(size * 3 * 4).asFloatBuffer();
			mTexCoordBuffer = newBuffer(size * 2 * 4).asFloatBuffer();
			mColorBuffer = newBuffer(size * 4 * 4).asFloatBuffer();
		}

		int quadsAcross = w - 1;
		int quadsDown = h - 1;
		// Two triangles of three indices per quad: a 2 x 2 grid has one quad and 6 indices.
		mIndexCount = quadsAcross * quadsDown * 6;
		mIndexBuffer = newBuffer(mIndexCount * 2).asShortBuffer();
		for (int j = 0; j < quadsDown; j++) {
			for (int i = 0; i < quadsAcross; i++) {
				// a and b are the quad's top corners, c and d the lower ones; the triangles are a
				// b c and b c d.
				short a = (short) (j * w + i);
				short b = (short) (j * w + i + 1);
				short c = (short) ((j + 1) * w + i);
				short d = (short) ((j + 1) * w + i + 1);
				mIndexBuffer.put(a);
				mIndexBuffer.put(b);
				mIndexBuffer.put(c);
				mIndexBuffer.put(b);
				mIndexBuffer.put(c);
				mIndexBuffer.put(d);
			}
		}
		// The puts moved the position to the end; GL reads from the position, so it goes back to
		// 0.
		mIndexBuffer.position(0);
	}

	private static ByteBuffer newBuffer(int bytes) {
		// Direct and in native order, as GL reads the memory itself.
		return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
	}

	/**
	 * Sets vertex i across, j down: its position, texture coordinates and, unless null, its color
	 * (red, green, blue, alpha).
	 */
	public void set(int i, int j, float x, float y, float z, float u, float v, float[] color) {
		// Absolute puts leave each buffer's position at 0, where draw needs it.
		int index = j * mW + i;
		if (mFixed) {
			IntBuffer vertices = (IntBuffer) mVertexBuffer;
			// 16.16 fixed point: 0.5 becomes 0x8000, 1 becomes 0x10000.
			vertices.put(index * 3, (int) (x * FIXED_ONE));
			vertices.put(index * 3 + 1, (int) (y * FIXED_ONE));
			vertices.put(index * 3 + 2, (int) (z * FIXED_ONE));
			IntBuffer texCoords = (IntBuffer) mTexCoordBuffer;
			texCoords.put(index * 2, (int) (u * FIXED_ONE));
			texCoords.put(index * 2 + 1, (int) (v * FIXED_ONE));
			if (color != null) {
				IntBuffer colors = (IntBuffer) mColorBuffer;
				for (int k = 0; k < 4; k++) {
					colors.put(index * 4 + k, (int) (color[k] * FIXED_ONE));
				}
			}
		} else {
			FloatBuffer vertices = (FloatBuffer) mVertexBuffer;
			vertices.put(index * 3, x);
			vertices.put(index * 3 + 1, y);
			vertices.put(index * 3 + 2, z);
			FloatBuffer texCoords = (FloatBuffer) mTexCoordBuffer;
			texCoords.put(index * 2, u);
			texCoords.put(index * 2 + 1, v);
			if (color != null) {
				FloatBuffer colors = (FloatBuffer) mColorBuffer;
				for (int k = 0; k < 4; k++) {
					colors.put(index * 4 + k, color[k]);
				}
			}
		}
	}

	/**
	 * Draws the grid at the current model view matrix. The renderer keeps the vertex array and
	 * GL_TEXTURE_2D enabled; without useTexture texturing is off for this draw, and with useColor
	 * the vertex colors are used.
	 */
	public void draw(GL10 gl, boolean useTexture, boolean useColor) {
		gl.glVertexPointer(3, mCoordinateType, 0, mVertexBuffer);
		if (useTexture) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, mCoordinateType, 0, mTexCoordBuffer);
		} else {
			// The renderer keeps GL_TEXTURE_2D on, so an untextured draw turns it off and turns it
			// back on after.
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		if (useColor) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, mCoordinateType, 0, mColorBuffer);
		}
		gl.glDrawElements(GL10.GL_TRIANGLES, mIndexCount, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		if (useTexture) {
			// The arrays enabled for this draw are disabled again so the next draw does not read
			// these pointers.
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		} else {
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
		if (useColor) {
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
	}
}
