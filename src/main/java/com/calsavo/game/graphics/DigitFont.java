/*
 * Draws strings of digits through a shared sprite batch, using one texture region and one advance
 * width per digit; subclasses fill both tables. Any character outside 0 to 9 draws nothing and
 * moves the pen 12 units. Drawing takes two passes: the first measures the string so it can be
 * aligned, and the second queues one quad per glyph.
 */
package com.calsavo.game.graphics;

public class DigitFont {
	public final float[] advances = new float[10];
	public final TextureRegion[] glyphs = new TextureRegion[10];
	public final SpriteBatch batch;

	public DigitFont(SpriteBatch batch) {
		this.batch = batch;
	}

	public void draw(float x, float y, String text) {
		draw(x, y, text, 0, 1);
	}

	public void draw(float x, float y, String text, int align) {
		draw(x, y, text, align, 1);
	}

	public void draw(float x, float y, String text, int align, float scale) {
		if (text == null || text.length() < 1)
			return;
		float opx = x;
		float opy = y;
		// Sums the scaled width of the whole string before drawing, so it can be aligned; e.g.
		// advances 30 and 28 at scale 2 give 116.
		float totalSpacing = 0;
		int len = text.length();
		for (int i = 0; i < len; i++) {
			int num = text.charAt(i) - '0';
			if (num < 0 || num > glyphs.length - 1)
				totalSpacing += 12;
			else {
				totalSpacing += advances[num];
			}
		}
		totalSpacing *= scale;
		
		// low two bits: horizontal alignment, next two bits: vertical alignment
		int ha = align & 3;
		int va = align & 0xc;
		// Horizontal value 0 centres the text on x, 2 puts its right end at x, and 1 keeps x as
		// its left end; vertical value 4 adds 32 times scale to y and 8 subtracts it.
		if (ha == 0)
			opx = x - totalSpacing * .5f;
		else if (ha == 2)
			opx = x - totalSpacing;
		if (va == 4)
			opy = y + 32*scale;
		else if (va == 8)
			opy = y - 32*scale;

		x = opx;
		y = opy;
		
		for (int i = 0; i < len; i++) {
			int num = text.charAt(i) - '0';
			if (num < 0 || num > glyphs.length - 1) {
				x += 12 * scale;
				continue;
			}

			// The literal 1 selects the int-align overload of SpriteBatch.draw, not the
			// float-degrees one, so each glyph is unrotated and its quad starts at x.
			batch.draw(x, y, scale, scale, 1, glyphs[num]);
			x += advances[num] * scale;
		}
	}
}
