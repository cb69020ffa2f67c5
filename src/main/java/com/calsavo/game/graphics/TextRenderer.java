/*
 * Renders arbitrary strings by rasterizing each one with an Android Paint into a bitmap, uploading
 * that as a Texture, and caching the result per string and size slot. drawText looks up or creates
 * the entry, sets its texture on the batch, queues one quad scaled by the renderer's scale, and
 * flushes straight away. The cache is a list of 50 maps, one per size index.
 */
package com.calsavo.game.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calsavo.game.impl.BaseGameActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TextRenderer {
	private BaseGameActivity game = null;
	private SpriteBatch batch = null;
	private ArrayList glyphCache;
	private Paint paint = null;
	private float scaleX;
	private float scaleY;
	/**
	 * Maps a requested size index to the paint text size, which is the index divided by the
	 * horizontal scale.
	 */
	private int[] sizeTable = new int[50];

	public TextRenderer(BaseGameActivity game, SpriteBatch batch, float scale) {
		this(game, batch, scale, scale);
	}

	public TextRenderer(BaseGameActivity game, SpriteBatch batch, float xScale, float yScale) {
		this.game = game;
		this.batch = batch;

		glyphCache = new ArrayList();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setSubpixelText(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		scaleX = xScale;
		scaleY = yScale;

		for (int i = 0; i < sizeTable.length; i++) {
			// Rounds to the nearest whole size: at xScale 2, index 24 becomes 12 and index 25
			// becomes 13.
			sizeTable[i] = (int)(i/xScale + .5f);
			glyphCache.add(new HashMap());
		}
	}

	/**
	 * Returns the smallest power of two strictly above i, with 4 as the minimum and 8192 as the
	 * maximum; e.g. 100 gives 128, and exactly 128 gives 256.
	 */
	private int roundToPowerOfTwo(int i) {
		if (i < 4) 			return 4;
		if (i < 8) 			return 8;
		if (i < 16) 		return 16;
		if (i < 32) 		return 32;
		if (i < 64) 		return 64;
		if (i < 128) 		return 128;
		if (i < 256) 		return 256;
		if (i < 512) 		return 512;
		if (i < 1024) 		return 1024;
		if (i < 2048) 		return 2048;
		if (i < 4096) 		return 4096;
		return 8192;
	}

	private GlyphEntry lookupGlyph(String str, int sizeIndex) {
		if (str == null || str == "")
			return null;
		// Size indexes of 50 or more return null, so nothing is drawn for them.
		if (sizeIndex >= sizeTable.length)
			return null;

		HashMap glyphsForSize = (HashMap) glyphCache.get(sizeIndex);
		GlyphEntry glyph = (GlyphEntry) glyphsForSize.get(str);
		if (glyph == null) {
			glyph = new GlyphEntry(str, sizeTable[sizeIndex]);

			// The entry is stored before rasterizing, so each string and size pair is rasterized
			// only once.
			glyphsForSize.put(str, glyph);
			rasterize(glyph);
		}
		return glyph;
	}

	private void rasterize(GlyphEntry entry) {
		if (entry == null) return;

		final int fontHeight = entry.size;

		// Top and bottom padding is an eighth of the size, at least 1; side padding is a
		// sixteenth, truncated. E.g. size 24 gives 3 above and below and 1 at each side.
		int shadowHeight = fontHeight / 8;
		if (shadowHeight < 1)
			shadowHeight = 1;
		final int padTop = shadowHeight;
		final int padBottom = shadowHeight;
		final int padRight = (int)(fontHeight / 16 + .5f);
		final int padLeft = padRight;

		// The text is drawn half the left padding in from the bitmap's left edge.
		final float padLeft2 = padLeft * .5f;

		paint.setTextSize(entry.size);

		// Calculate bitmap size
		final int strLen = (int)(padRight + paint.measureText(entry.text));
		// Height is the font's top extent plus its bottom extent plus both vertical pads.
		final float textHeight = Math.abs(paint.getFontMetricsInt().top) + Math.abs(paint.getFontMetricsInt().bottom + (padTop + padBottom));
		final int bmpWidth = roundToPowerOfTwo(strLen);
		final int bmpHeight = roundToPowerOfTwo((int) textHeight);

		Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor(0x00000000);
		// The baseline sits at the text size plus the top padding.
		canvas.drawText(entry.text, 0, entry.text.length(), padLeft2, entry.size + padTop, paint);

		entry.texture = new Texture(game, bitmap);
		// The bitmap can be recycled because its pixels have already been uploaded.
		bitmap.recycle();

		// The region covers the drawn text only, not the whole power-of-two bitmap.
		entry.region = new TextureRegion(entry.texture, 0, 0, padLeft2 + strLen, textHeight);
	}

	public void clear() {
		if (glyphCache == null || glyphCache.isEmpty()) return;

		final int size = glyphCache.size();
		for (int i = 0; i < size; i++) {
			HashMap glyphsForSize = (HashMap) glyphCache.get(i);
			glyphsForSize.clear();
		}
	}

	public void drawText(float x, float y, String text) {
		drawText(x, y, text, 0, 24);
	}

	/**
	 * size is an index into sizeTable, not a pixel size. Each call costs its own texture bind and
	 * draw call, because the batch is flushed right away.
	 */
	public void drawText(float x, float y, String text, int align, int size) {
		if (text == null || text == "")
			return;

		final GlyphEntry glyph = lookupGlyph(text, size);
		if (glyph != null) {
			batch.setTexture(glyph.texture);
			batch.draw(x, y, scaleX, scaleY, align, glyph.region);
			batch.flush();
		}
	}
}
