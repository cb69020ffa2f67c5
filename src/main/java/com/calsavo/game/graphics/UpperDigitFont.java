/*
 * Fills the digit tables from a 1024 by 1024 atlas row at y 50, 38 units tall.
 */
package com.calsavo.game.graphics;

public class UpperDigitFont extends DigitFont {
	public UpperDigitFont(SpriteBatch batch) {
		super(batch);
		 float[] upperx = { 301, 339, 367, 399, 435, 474, 509, 544, 580, 615, 648 };
		for (int i = 0; i < 10; i++) {
			// Each advance is the gap to the next digit's x minus 8.5; e.g. 367 - 339 - 8.5 =
			// 19.5.
			advances[i] = upperx[i+1] - upperx[i] - 8.5f;
			glyphs[i] = new TextureRegion(1024, 1024, upperx[i], 50, advances[i], 24+14);
		}
	}
}
