/*
 * A Part with an offset pair that Part's methods ignore.
 */
package com.calsavo.sprite;

public class Pivot extends Part {
	public float offsetX ;
	public float offsetY ;
}
