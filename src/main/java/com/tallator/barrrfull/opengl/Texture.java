package com.tallator.barrrfull.opengl;

/**
 * One drawable uploaded as an OpenGL texture: the name GL gave it and the bitmap's size in pixels.
 * TextureManager fills these in when the renderer loads the textures, so they are zero before.
 */
public class Texture {
	/**
	 * GL never generates texture name 0, so 0 means not uploaded yet.
	 */
	public int textureName;
	public int srcWidth;
	public int srcHeight;
}
