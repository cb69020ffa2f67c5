/** Plain stand-in for the Google Play services ImageManager, written from this game's calls: only its image-loaded listener. */
package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public final class ImageManager {
	public interface OnImageLoadedListener {
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}
}
