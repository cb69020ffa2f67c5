/*
 * Turns a pixel rectangle of a texture into normalized coordinates by dividing by the texture's
 * size, and halves the size for quads drawn about their centre.
 */
package com.calsavo.game.graphics;

/**
 * A rectangle of a texture: u, v to u2, v2 in texture coordinates, with width and height kept as
 * half extents, since SpriteBatch draws each quad that far either side of its centre.
 */
public class TextureRegion {
	public final float u, v;
	public final float u2, v2;
	public final float width, height;

	/**
	 * x, y, width and height are in pixels of the texture, which must be loaded already.
	 */
	public TextureRegion(Texture texture, float x, float y, float width, float height) {
		this(texture.width, texture.height, x, y, width, height);
	}

	public TextureRegion(float texWidth, float texHeight, float x, float y, float width, float height) {
		// Example: on a 512x256 texture, x 64, y 32, width 128 and height 64 give u 0.125, v
		// 0.125, u2 0.375, v2 0.375, width 64 and height 32.
		this.u = x / texWidth;
		this.v = y / texHeight;
		this.u2 = this.u + width / texWidth;
		this.v2 = this.v + height / texHeight;
		this.width = width / 2;
		this.height = height / 2;
	}
}
