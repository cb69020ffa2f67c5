/*
 * Fills the digit tables from a 1024 by 1024 atlas row at y 10, 38 units tall.
 */
package com.calsavo.game.graphics;

public class TopDigitFont extends DigitFont {
	public TopDigitFont(SpriteBatch batch) {
		super(batch);
		float[] topx = { 301, 339, 367, 399, 435, 474, 509, 544, 580, 615, 648 };
		for (int i = 0; i < 10; i++) {
			// Each advance is the gap to the next digit's x minus 8.5; e.g. 339 - 301 - 8.5 =
			// 29.5.
			advances[i] = topx[i+1] - topx[i] - 8.5f;
			glyphs[i] = new TextureRegion(1024, 1024, topx[i], 10, advances[i], 24+14);
		}
	}
}
