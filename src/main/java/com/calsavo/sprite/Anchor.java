package com.calsavo.sprite;

/**
 * Only x, y, rotation and body are used by Part's methods.
 */
public class Anchor extends Part {
	public float offsetX ;
	public float offsetY ;
}
