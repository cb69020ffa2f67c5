package app.gfx.cache;

import java.util.HashMap;

/**
 * Keeps one array per size. Callers asking for the same size get the same instance, so its
 * contents carry over between calls.
 */
public class IntArrayCache {
	private final HashMap cache;

	public IntArrayCache() {
		cache = new HashMap();
	}

	public int[] getArray(int arraySize) {
		assert arraySize > 0;
		if (!cache.containsKey(arraySize)) {
			cache.put(arraySize, createArray(arraySize));
		}
		
		assert ((int[])cache.get(arraySize)).length == arraySize : "Array not built of correct length";

		return (int[])cache.get(arraySize);
	}

	protected int[] createArray(int arraySize) {
		int[] tempArr = new int[arraySize];
		return tempArr;
	}

}
