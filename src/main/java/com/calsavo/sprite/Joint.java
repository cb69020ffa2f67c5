package com.calsavo.sprite;

/**
 * Part's update and sync methods ignore offsetX and offsetY completely.
 */
public class Joint extends Part {
	public float offsetX ;
	public float offsetY ;
}
