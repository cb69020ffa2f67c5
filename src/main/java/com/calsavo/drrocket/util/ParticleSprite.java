/*
 * One pooled particle: spawn activates it with position, life, speed and type, and reset parks it
 * at -1000; RocketPlayer's trail moves it along dirX and dirY and resets it when life drops below
 * zero.
 */
package com.calsavo.drrocket.util;

public class ParticleSprite {
    public float x;
    public float y;
    public float life;
    public float dirX;
    public float dirY;
    public float speed;
    public int type;
    public boolean active;
    public ParticleSprite() {
        reset();
    }
    public void reset() {
        active = false;
        x = y = -1000f;
        life = 0f;
        type = 0;
        dirX = dirY = 0.0f;
    }
    public void spawn(float x, float y, float life, float speed, int type) {
        this.x = x;
        this.y = y;
        this.life = life;
        this.speed = speed;
        this.type = type;
        this.active = true;
    }
}
