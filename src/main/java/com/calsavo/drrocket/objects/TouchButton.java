/*
 * A plain mutable record with no behaviour of its own, so what pressed, tapped and the offsets
 * mean rests wholly on the touch and screen code that writes and reads them.
 */
package com.calsavo.drrocket.objects;

/**
 * One of TouchManager's slots: a rectangle centred on x, y reaching halfWidth and halfHeight
 * either way. An id of 0 marks the slot empty, and only enabled buttons take touches.
 */
public class TouchButton {
	public int id;
	public boolean enabled;
	public int type;
	public float x;
	public float y;
	public float halfWidth;
	public float halfHeight;
	public String tag;
	/**
	 * Held down right now.
	 */
	public boolean pressed;
	/**
	 * Released inside since the last consumeTap.
	 */
	public boolean tapped;
	/**
	 * The last touch inside, relative to the centre.
	 */
	public float offsetX;
	public float offsetY;
	/**
	 * Where the current press began, relative to the centre.
	 */
	public float pressX;
	public float pressY;
}
