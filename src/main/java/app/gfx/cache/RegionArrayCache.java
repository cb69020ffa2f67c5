package app.gfx.cache;

import app.gfx.model.TextureRegion;

import java.util.HashMap;

/**
 * Keeps one array per size, filled with new regions only once. Repeated requests for a size return
 * that same array and the same region objects.
 */
public class RegionArrayCache {
	private final HashMap cache;

	public RegionArrayCache() {
		cache = new HashMap();
	}

	public TextureRegion[] getArray(int arraySize) {
		assert arraySize > 0;
		if (!cache.containsKey(arraySize)) {
			cache.put(arraySize, createArray(arraySize));
		}
		
		assert ((TextureRegion[])cache.get(arraySize)).length == arraySize : "Array not built of correct length";

		return (TextureRegion[])cache.get(arraySize);
	}
	
	protected TextureRegion[] createArray(int arraySize) {
		TextureRegion[] tempArr = new TextureRegion[arraySize];
		for (int i = 0; i < tempArr.length; ++i) {
			tempArr[i] = new TextureRegion();
		}
		return tempArr;
	}
}
