/*
 * Holds one player's rocket state and drives its JBox2D body. move turns the tilt into a velocity
 * and eases the tilt back, applyDrag adds touch tilt and pauses that easing for one move, and
 * animate reads the body position back into x and y through MathUtil.toPercent. updateProgress
 * handles the pause after a crash or stall and may relaunch. setBody must come before launch,
 * updateProgress, release or animate, which use the body without a null check.
 */
package com.calsavo.drrocket;

import com.calsavo.drrocket.util.ParticleSprite;
import com.calsavo.game.MathUtil;
import com.calsavo.sprite.Angle;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

public class RocketPlayer {
	public String name;
	public int rank;
	public String idKey;
	public boolean crashed;
	public boolean stuck;
	public boolean winner;
	public boolean active;
	public boolean dragging;
	private boolean skipRotation;
	public float rotation;
	public float flightTimer;
	private float frameTimer;
	public int frame;
	public Vec2 rocketPos;
	public Vec2 trailPos;
	private float particleTimer = 0.0f;
	public ParticleSprite[] trail;
	public int direction;
	public int tryCount;
	public String resultText;
	public float x;
	public float y;
	public int avatar;
	public Body body;
	public int stageCount;
	public RocketPlayer() {
		int i;
		rocketPos = new Vec2();
		trailPos = new Vec2();
		trail = new ParticleSprite[60];
		for(i = 0; i < 60; i++)
			trail[i] = new ParticleSprite();
		name = "Player";
		idKey = "ID";
		reset();
		resetScore();
	}
	public void reset() {
		rank = 0;
		rotation = flightTimer = 0.0f;
		frame = stageCount = 0;
		active = true;
		crashed = false;
		dragging = false;
		stuck = false;
		winner = false;
		x = 0.0f;
		y = 193.0f;
		for(int i = 0; i < 60; i++)
			trail[i].reset();
	}
	public void move(float elapsed) {
		if(!crashed && !stuck) {
			// Velocity follows the tilt: at rotation 30 degrees x is sin(30)*5 = 2.5, while y is
			// always -6.5.
			rocketPos.x = (float) Math.sin(rotation*Angle.DEG_TO_RAD)*5f;
			rocketPos.y = -6.5f;
			if(body != null)
				body.setLinearVelocity(rocketPos);
			if(!skipRotation) {
				// Ease the tilt back towards zero
				if(rotation > 0) {
					// 80*0.035 is a decay rate of 2.8 per second, so at elapsed 1/60 the tilt
					// shrinks by about 4.7 percent per call; the snap to zero ends the tail.
					rotation -= rotation*80.0f*elapsed*0.035f;
					if(rotation < 0.01f) rotation = 0;
				} else if(rotation < 0) {
					rotation -= rotation*80.0f*elapsed*0.035f;
					if(rotation > -0.01f) rotation = 0;
				}
			}
			skipRotation = false;
		}
	}
	public void applyDrag(float dragRatio, float sensitivity) {
		if(active && dragging) {
			rotation += dragRatio*sensitivity;
			if(rotation > 70)
				rotation = 70;
			else if(rotation < -70)
				rotation = -70;
			skipRotation = true;
		}
	}
	public void setBody(Body body) {
		this.body = body;
	}
	/**
	 * Clears all flight state through reset, stops the body and places it at height 193 passed
	 * through fromPercent, which matches the y that reset sets.
	 */
	public void launch(boolean drag) {
		reset();
		body.setLinearVelocity(rocketPos.set(0, 0));
		body.setTransform(rocketPos.set(0, MathUtil.fromPercent(193)), 0);
		dragging = drag;
	}
	/**
	 * Returns true once per one-second pause after a crash or stall; meanwhile a crashed rocket
	 * spins at 1000 degrees per second and a stuck one is held still. With checkStage, tryCount
	 * grows, resultText shows the next try number and the rocket relaunches with dragging on.
	 */
	public boolean updateProgress(float dt, boolean checkStage) {
		if(crashed || stuck) {
			flightTimer += dt;
			frame = 0;
			if(!stuck) {
				rotation += 1000.0f*dt;
			} else {
				rocketPos.set(0,0);
				body.setLinearVelocity(rocketPos);
			}
			if(flightTimer > 1f) {
				flightTimer = 0f;
				if(checkStage) {
					tryCount++;
					resultText = Integer.toString(tryCount+1);
					launch(true);
				}
				return true;
			}
		}
		return false;
	}
	public void resetScore() {
		direction = 0;
		tryCount = 0;
		resultText = Integer.toString(tryCount+1);
	}
	/**
	 * Cycles frame through 0 to 3, one step per 0.05 seconds, frozen while crashed or stuck.
	 */
	public void updateFrame(float dt) {
		if(!crashed && !stuck) {
			frameTimer += dt;
			if(frameTimer > 0.05f) {
				frameTimer = 0.0f;
				frame++;
				if(frame > 3)
					frame = 0;
			}
		}
	}
	public void setCenter(float x, float y) {
		this.x = MathUtil.toPercent(x);
		this.y = MathUtil.toPercent(y);
	}
	public void release() {
		if(!crashed && !stuck) {
			body.setLinearVelocity(rocketPos.set(0, 0));
			dragging = false;
			direction = 0;
		}
	}
	public void updateTrail(float dt, float startOffset) {
		int i;
		particleTimer += dt;
		// At most one particle spawns per 0.01 second tick, into the first free slot; if all 60
		// are active, none spawns.
		if(particleTimer > 0.01f) {
			particleTimer = 0.0f;
			for(i = 0; i < 60; i++) {
				if(!trail[i].active) {
					float angleRad = (rotation+90)*Angle.DEG_TO_RAD;
					float offsetX = GameActivity.random.nextInt(20)-10;
					// Frame is drawn from 2 to 6 with 3 swapped for 7, so the frames used are 2,
					// 4, 5, 6 and 7.
					int frame = 2+GameActivity.random.nextInt(5);
					if(frame == 3)
						frame = 7;
                    float cosAngle = (float) Math.cos(angleRad);
                    float sinAngle = (float) Math.sin(angleRad);
					trail[i].spawn(offsetX+(x+cosAngle*30f),
				            (y+startOffset)+sinAngle*30f,
				            0.1f+GameActivity.random.nextFloat(), 0f, frame);
					trail[i].dirX = cosAngle;
					trail[i].dirY = sinAngle;
					break;
				}
			}
		}
		for(i = 0; i < 60; i++) {
			if(trail[i].active) {
				trail[i].x += trail[i].dirX*200.0f*dt;
				trail[i].y += trail[i].dirY*200.0f*dt;
				// Life starts between 0.1 and 1.1 and falls 1.5 per second, so a particle lasts
				// about 0.07 to 0.73 seconds while moving 200 units per second.
				trail[i].life -= 1.5f*dt;
				if(trail[i].life < 0)
					trail[i].reset();
			}
		}
	}
	public void animate() {
		setCenter(body.getPosition().x, body.getPosition().y);
	}
}
