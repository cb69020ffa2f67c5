/*
 * Cache record that pairs a string and a pixel size with the texture and region it was rasterized
 * into.
 */
package com.calsavo.game.graphics;

class GlyphEntry {
	public String text;
	public int size;
	public Texture texture;
	public TextureRegion region;

	public GlyphEntry(String text, int size) {
		this.text = text;
		this.size = size;
	}
}
