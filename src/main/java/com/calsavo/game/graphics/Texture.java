/*
 * Wraps one OpenGL ES texture, built either from a file opened through the game's FileOpener or
 * from an existing Bitmap. Both paths generate a texture name, bind it, upload pixels with
 * GLUtils, set filters, unbind, and record width and height. With mipmaps, the file path uploads
 * the full image and then each halved level down to 1 by 1. reload repeats the file path and then
 * reapplies the filters last stored by setFilter.
 */
package com.calsavo.game.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLUtils;

import com.calsavo.game.FileOpener;
import com.calsavo.game.impl.BaseGameActivity;
import com.calsavo.game.impl.GlGame;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class Texture {
	public int width;
	public int height;
	public int textureId;
	public int minFilter;
	public int magFilter;

	public boolean mipmapped = false;

	public String path;

	public GlGame game;
	public FileOpener assets;

	public Texture() {}

	public Texture(BaseGameActivity game, Bitmap bitmap) {
		this.game = game.getGlGame();
		this.assets = game.getFileOpener();

		this.mipmapped = false;

		loadBitmap(bitmap);
	}

	public Texture(BaseGameActivity game, String filename) {
		this(game, filename, false);
	}

	public Texture ( BaseGameActivity game, String filename, boolean mipmaps ) {
		this.game = game.getGlGame();
		this.assets = game.getFileOpener();

		this.path = filename;
		this.mipmapped = mipmaps;

		load();
	}

	/**
	 * A new texture name is generated on every call, including from reload.
	 */
	private void load() {
		GL10 gl = game.getGL();
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];

		InputStream in = null;
		try {
			in = assets.open(path);
			// With mipmaps off, a null decode uploads nothing and leaves width and height as they
			// were.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			
			if (mipmapped) {
				loadMipmaps(gl, bitmap);
			}
			else if (bitmap != null) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				setFilter(GL10.GL_LINEAR, GL10.GL_LINEAR);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				bitmap.recycle();
			}
		} catch (IOException e) {
			// IO failures are rethrown as unchecked exceptions that name the path.
			throw new RuntimeException("Couldn't load texture '" + path + "'", e);
		} finally {
			if (in != null) {				
				try {
					in.close();
				} catch (IOException e) { }
			}
		}
	}

	public void reload() {
		load();
		// bind must come first, because setFilter changes whichever texture is currently bound to
		// GL_TEXTURE_2D.
		bind();
		setFilter(minFilter, magFilter);
		game.getGL().glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	/**
	 * Stores the filters for reload and applies them to the currently bound texture, so the caller
	 * must bind first.
	 */
	public void setFilter(int minFilter, int magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		
		GL10 gl = game.getGL();
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
	}

	public void loadMipmaps(GL10 gl, Bitmap mainBitmap) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		int level = 0;
		width = mainBitmap.getWidth();
		height = mainBitmap.getHeight();
		int w = width;
		int h = height;
		
		// Minification picks the nearest mip level and filters linearly within it.
		setFilter(GL10.GL_LINEAR_MIPMAP_NEAREST, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level++, mainBitmap, 0);

		// each further level is the previous size halved
		while (w > 1 || h > 1) {
			// Each side halves until it reaches 1 and then stays there; e.g. 256 by 64 gives
			// levels 128x32, 64x16, 32x8, 16x4, 8x2, 4x1, 2x1 and 1x1, nine levels in all.
			if (w > 1) w /= 2;
			if (h > 1) h /= 2;
			Bitmap bitmap = Bitmap.createBitmap(w, h, mainBitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);
			Rect src = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
			Rect dst = new Rect(0, 0, w, h);

			// Each level is scaled from the full image, not from the previous level.
			canvas.drawBitmap(mainBitmap, src, dst, null);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);			
			bitmap.recycle();
			level++;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		// The passed bitmap is recycled here, so callers must not use it afterwards.
		mainBitmap.recycle();
	}

	public void bind() {
		game.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	/**
	 * A null bitmap returns early, generating no texture name.
	 */
	public void loadBitmap(Bitmap bitmap) {
		if (bitmap == null) return;

		final int bmpWidth = bitmap.getWidth();
		final int bmpHeight = bitmap.getHeight();

		GL10 gl = game.getGL();
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
		// The bitmap passed in is not recycled here; the caller keeps ownership of it.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, newBitmap, 0);

		setFilter(GL10.GL_LINEAR, GL10.GL_LINEAR);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

		width = bmpWidth;
		height = bmpHeight;
	}
}
