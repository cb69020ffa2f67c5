/*
 * Receives images from the Play services ImageManager, turns each into a circular ARGB_8888 bitmap
 * and hands it to the GameAssets.effects entry chosen by targetIndex. toBitmap flattens any
 * Drawable to a bitmap, makeCircular crops it and recycles the input, and onImageLoaded chains the
 * two after checking the index and entry.
 */
package com.calsavo.drrocket.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.calsavo.drrocket.GameAssets;
import com.google.android.gms.common.images.ImageManager;

public class CircleImageLoader implements ImageManager.OnImageLoadedListener {
    public int targetIndex;
    private Bitmap bitmap;
    /**
     * For a 120x80 source the diameter is 80 and the circle, centred at 40,40, samples the left
     * 80x80 square, since the shader starts at the source's top-left. Sources under 16 pixels on a
     * side give null. The source is recycled, so callers must not reuse it.
     */
    public static Bitmap makeCircular(Bitmap source) {
        if (source == null) {
            return null;
        } else {
            // Use the shorter side as the circle's diameter
            int x = source.getWidth();
            int y = source.getHeight();
            int size = x < y ? x : y;
            if(size < 16)
                return null;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            Canvas canvas = new Canvas(output);
            float radius = size * 0.5f;
            canvas.drawCircle(radius, radius, radius, paint);
            if (output != null) {
                source.recycle();
                source = output;
            }
            return source;
        }
    }
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // Copying means makeCircular's recycle hits the copy, not the bitmap the drawable
            // still owns.
            return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        } else {
            // Other drawables are rendered at their intrinsic size onto a fresh bitmap.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }
    @Override
    public void onImageLoaded(Uri uri, Drawable drawable, boolean remote) {
        // An index outside the effects array or an empty entry drops the image.
        if(targetIndex < 0 || targetIndex >= GameAssets.effects.length)
            return;
        if(GameAssets.effects[targetIndex] == null)
            return;
        if (drawable != null) {
            bitmap = makeCircular(toBitmap(drawable));
            if(bitmap != null && bitmap.getWidth() >= 1
                    && bitmap.getHeight() >= 1) {
                if(GameAssets.effects[targetIndex] == null)
                    return;
                GameAssets.effects[targetIndex].setBitmap(bitmap);
            }
        }
    }
}
