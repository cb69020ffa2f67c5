/*
 * A pooled record whose reset puts every field back to an idle value, x and y far out at -1000 and
 * scale 0, so a slot taken again carries nothing over from its last life.
 */
package com.calsavo.drrocket.util;

/**
 * A splash left where the rocket hit a level part. It follows that part (layer and partIndex)
 * at angle and radius from its centre, turns to normalAngle, and shrinks with age. levelId is the
 * level it was made in.
 */
public class Particle {
	public boolean alive;
	public float x;
	public float y;
	public float scale;
	public float rotation;
	public float angle;
	public float normalAngle;
	public float radius;
	public float age;
	public int layer;
	public int partIndex;
	public int sprite;
	public int levelId;
	/**
	 * Going through reset makes a new particle and a recycled one start out identical.
	 */
	public Particle() {
		reset();
	}
	public void reset() {
		alive = false;
		x = y = -1000f;
		scale = 0f;
		rotation = angle = normalAngle = radius = 0f;
		age = 0f;
		layer = partIndex = sprite = levelId = 0;
	}
}
