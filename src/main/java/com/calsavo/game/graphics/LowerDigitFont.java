/*
 * Fills the digit tables from one row of a 1024 by 1024 atlas, starting at y 841 and 65 units
 * tall.
 */
package com.calsavo.game.graphics;

public class LowerDigitFont extends DigitFont {
	public LowerDigitFont(SpriteBatch batch) {
		super(batch);
		 float[] lowerx = { 36, 99, 138, 190, 241, 290, 339, 390, 434, 492, 543 };
		for (int i = 0; i < 10; i++) {
			// Each advance is the gap to the next digit's x minus 2.5; e.g. 99 - 36 - 2.5 = 60.5.
			advances[i] = lowerx[i+1] - lowerx[i] - 2.5f;
			glyphs[i] = new TextureRegion(1024, 1024, lowerx[i], 841, advances[i], 65);
		}
	}
}
