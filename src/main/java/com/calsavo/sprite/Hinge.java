/*
 * Adds offsetX and offsetY to Part; Part's methods never read them.
 */
package com.calsavo.sprite;

public class Hinge extends Part {
	public float offsetX ;
	public float offsetY ;
}
