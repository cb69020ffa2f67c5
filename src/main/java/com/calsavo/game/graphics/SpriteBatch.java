package com.calsavo.game.graphics;

import com.calsavo.game.impl.GlGame;
import com.calsavo.sprite.Angle;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBatch {
	/**
	 * Holds maxSprites times 16 floats, for four vertices of four components each.
	 */
	final float[] vertices;

	final int capacity;
	final Mesh mesh;

	/**
	 * vertexCount counts floats written so far, not vertices, and is passed as the length to
	 * setVertices.
	 */
	int vertexCount;
	int spriteCount;

	public Texture texture;

	float corner0X;
	float corner0Y;
	float corner1X;
	float corner1Y;

	public SpriteBatch(GlGame game, int maxSprites) {
		vertices = new float[maxSprites * 4 * 4];
		mesh = new Mesh(game, maxSprites * 4, maxSprites * 6, false, true);

		vertexCount = 0;
		spriteCount = 0;
		this.capacity = maxSprites;

		final short[] indices = new short[maxSprites * 6];
		int len = indices.length;
		short j = 0;
		// Quad k uses vertices 4k to 4k+3 as triangles (0,1,2) and (2,3,0); e.g. the second quad
		// gets 4,5,6,6,7,4. Because the indices are shorts, this holds for up to 8192 sprites.
		for ( int i = 0; i < len; i += 6, j += 4 ) {
			indices[i+0] = (short)(j + 0);
			indices[i+1] = (short)(j + 1);
			indices[i+2] = (short)(j + 2);
			indices[i+3] = (short)(j + 2);
			indices[i+4] = (short)(j + 3);
			indices[i+5] = (short)(j + 0);
		}

		mesh.setIndices(indices, 0, indices.length);
	}

	public void flush() {
		// An empty batch makes no GL calls. After drawing, both counts reset, so the next sprite
		// is written from the start of the array.
		if (spriteCount > 0) {
			mesh.setVertices(vertices, 0, vertexCount);
			mesh.begin();
			mesh.draw(GL10.GL_TRIANGLES, 0, spriteCount * 6);
			mesh.end();

			spriteCount = 0;
			vertexCount = 0;
		}
	}

	public void draw(final float centerX, final float centerY, final float scaleX, final float scaleY, final float degrees, final TextureRegion region) {
		draw(centerX, centerY, scaleX, scaleY, 0, degrees, region);
	}

	public void draw(final float originX, final float originY, final float scaleX, final float scaleY, int align, final float degrees, final TextureRegion region) {
		if (degrees == 0) {
			draw(originX, originY, scaleX, scaleY, align, region);
		}
		else {
			// Flushing before writing keeps this sprite inside the array, which holds only
			// capacity sprites.
			if (spriteCount >= capacity) {
				flush();
			}

			final float width  = region.width  * scaleX;
			final float height = region.height * scaleY;

			final int ha = align & 3;
			final int va = align & 0xc;

			// Alignment moves the centre by a full width or height: horizontal 1 adds width and 2
			// subtracts it; vertical 4 adds height and 8 subtracts it.
			float x = originX;
			if (ha == 1)
				x += width;
			else if (ha == 2)
				x -= width;

			float y = originY;
			if (va == 4)
				y += height;
			else if (va == 8)
				y -= height;

			final float radians = degrees * Angle.DEG_TO_RAD;
			final float cos = (float)Math.cos(radians);
			final float sin = (float)Math.sin(radians);

			// Each corner is the centre plus the (±width, ±height) offset rotated by the angle.
			// width and height act as half-extents, so the quad is twice the region size times
			// scale. At 90 degrees, cos is 0 and sin is 1, so corner0 is (x + height, y - width).
			corner0X = x - width * cos - -height * sin;
			corner0Y = y - width * sin + -height * cos;
			corner1X = x + width * cos - -height * sin;
			corner1Y = y + width * sin + -height * cos;

			final float corner2X = x + width * cos - height * sin;
			final float corner2Y = y + width * sin + height * cos;

			final float corner3X = x - width * cos - height * sin;
			final float corner3Y = y - width * sin + height * cos;

			// four vertices of x, y, u, v each
			int idx = vertexCount;
			vertices[idx++] = corner0X;
			vertices[idx++] = corner0Y;
			vertices[idx++] = region.u;
			vertices[idx++] = region.v;

			vertices[idx++] = corner1X;
			vertices[idx++] = corner1Y;
			vertices[idx++] = region.u2;
			vertices[idx++] = region.v;

			vertices[idx++] = corner2X;
			vertices[idx++] = corner2Y;
			vertices[idx++] = region.u2;
			vertices[idx++] = region.v2;

			vertices[idx++] = corner3X;
			vertices[idx++] = corner3Y;
			vertices[idx++] = region.u;
			vertices[idx++] = region.v2;

			// Each sprite adds 16 floats.
			vertexCount = idx;

			spriteCount++;
		}
	}

	public void draw(final float originX, final float originY, final float scaleX, final float scaleY, int align, final TextureRegion region) {
		if (spriteCount >= capacity) {
			flush();
		}

		final float width  = region.width  * scaleX;
		final float height = region.height * scaleY;

		final int ha = align & 3;
		final int va = align & 0xc;

		// Starting from centre minus the half-extents, align 0 centres the quad on the origin,
		// horizontal 1 makes originX the left edge, and 2 makes it the right edge; e.g. originX
		// 100, width 10 and value 2 give x from 80 to 100.
		corner0X = originX - width;
		corner0Y = originY - height;
		if (ha == 1)
			corner0X += width;
		else if (ha == 2)
			corner0X -= width;
		if (va == 4)
			corner0Y += height;
		else if (va == 8)
			corner0Y -= height;

		corner1X = corner0X + width*2;
		corner1Y = corner0Y + height*2;

		// four vertices of x, y, u, v each
		int idx = vertexCount;

		// The vertex order matches the index pattern; rows at corner1Y take v2 and rows at
		// corner0Y take v.
		vertices[idx++] = corner0X;
		vertices[idx++] = corner1Y;
		vertices[idx++] = region.u;
		vertices[idx++] = region.v2;

		vertices[idx++] = corner1X;
		vertices[idx++] = corner1Y;
		vertices[idx++] = region.u2;
		vertices[idx++] = region.v2;

		vertices[idx++] = corner1X;
		vertices[idx++] = corner0Y;
		vertices[idx++] = region.u2;
		vertices[idx++] = region.v;

		vertices[idx++] = corner0X;
		vertices[idx++] = corner0Y;
		vertices[idx++] = region.u;
		vertices[idx++] = region.v;

		vertexCount = idx;

		spriteCount++;
	}

	public void draw(final float originX, final float originY, final float scaleX, final float scaleY, final TextureRegion region) {
		draw(originX, originY, scaleX, scaleY, 0, region);
	}

	public void draw(final float originX, final float originY, final float degrees, final TextureRegion region) {
		draw(originX, originY, 1, 1, 0, degrees, region);
	}

	public void draw(final float originX, final float originY, int align, final TextureRegion region) {
		draw(originX, originY, 1, 1, align, region);
	}

	public void draw(final float originX, final float originY, final TextureRegion region) {
		draw(originX, originY, 1, 1, 0, region);
	}

	/**
	 * The texture is bound only when it changes, but the counts reset either way, so sprites
	 * queued and not yet flushed are dropped.
	 */
	public void setTexture(Texture texture) {
		if (this.texture != texture) {
			this.texture = texture;
			texture.bind();
		}
		spriteCount = 0;
		vertexCount = 0;
	}
}
