/*
 * A reusable effect slot: reset marks it dead and parks it at -1000, and spawn positions it and
 * marks it alive.
 */
package com.calsavo.drrocket.util;

public class ParticleEffect {
	public float x, y;
	public float scale;
	public boolean alive;
	public int count;
	public int type;
	public ParticleEffect() {
		reset();
	}
	public void reset() {
		alive = false;
		x = y = -1000f;
		scale = 0f;
		type = 0;
		count = 0;
	}
	public void spawn(float x, float y, float scale, int kind) {
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.type = kind;
		this.alive = true;
	}
}
