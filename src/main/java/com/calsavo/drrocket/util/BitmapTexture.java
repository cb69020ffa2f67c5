/*
 * An OpenGL texture whose pixels come from the Android Bitmap held in bitmap.
 */
package com.calsavo.drrocket.util;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.calsavo.game.graphics.Texture;

import javax.microedition.khronos.opengles.GL10;

public class BitmapTexture extends Texture {
	public Bitmap bitmap;
	public boolean needsUpload;
	@Override
	public void reload() {
		if(bitmap == null || !needsUpload)
			return;
		GL10 gl = game.getGL();
		int[] textureId = new int[1];
		gl.glGenTextures(1, textureId, 0);
		this.textureId = textureId[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0,
				Bitmap.createScaledBitmap(bitmap, width, height, true), 0);
		setFilter(minFilter, magFilter);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
