package com.calsavo.sprite;

/**
 * Part's velocity and sync methods ignore offsetX and offsetY completely.
 */
public class Joint extends Part {
	public float offsetX ;
	public float offsetY ;
}
