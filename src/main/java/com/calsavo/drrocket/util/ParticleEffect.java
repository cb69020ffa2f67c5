package com.calsavo.drrocket.util;

public class ParticleEffect {
	public float x, y;
	public float scale;
	public boolean active;
	public int count;
	public int kind;
	public ParticleEffect() {
		reset();
	}
	public void reset() {
		active = false;
		x = y = -1000f;
		scale = 0f;
		kind = 0;
		count = 0;
	}
	public void spawn(float x, float y, float scale, int kind) {
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.kind = kind;
		this.active = true;
	}
}
