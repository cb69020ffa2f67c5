package com.calsavo.drrocket;

import com.calsavo.drrocket.util.ParticleSprite;
import com.calsavo.game.MathUtil;
import com.calsavo.sprite.Angle;

import engine.core.geom.TextureRegion;
import engine.core.physics.Viewport;

public class RocketPlayer {
	public String tag;
	public int score;
	public String idKey;
	public boolean exploding;
	public boolean paused;
	public boolean launched;
	public boolean ready;
	public boolean dragging;
	private boolean skipRotation;
	public float angle;
	public float flightTimer;
	private float frameTimer;
	public int animFrame;
	public TextureRegion rocketPos;
	public TextureRegion trailPos;
	private float particleTimer = 0.0f;
	public ParticleSprite[] particles;
	public int frame;
	public int level;
	public String levelLabel;
	public float centerX;
	public float centerY;
	public int unusedCount;
	public Viewport listener;
	public int stage;
	public RocketPlayer() {
		int i;
		rocketPos = new TextureRegion();
		trailPos = new TextureRegion();
		particles = new ParticleSprite[60];
		for(i = 0; i < 60; i++)
			particles[i] = new ParticleSprite();
		tag = "Player";
		idKey = "ID";
		reset();
		resetScore();
	}
	public void reset() {
		score = 0;
		angle = flightTimer = 0.0f;
		animFrame = stage = 0;
		ready = true;
		exploding = false;
		dragging = false;
		paused = false;
		launched = false;
		centerX = 0.0f;
		centerY = 193.0f;
		for(int i = 0; i < 60; i++)
			particles[i].reset();
	}
	public void settleAngle(float elapsed) {
		if(!exploding && !paused) {
			rocketPos.x = (float) Math.sin(angle*Angle.DEG_TO_RAD)*5f;
			rocketPos.y = -6.5f;
			if(listener != null)
				listener.setVelocity(rocketPos);
			if(!skipRotation) {
				// Ease the tilt back towards zero
				if(angle > 0) {
					angle -= angle*80.0f*elapsed*0.035f;
					if(angle < 0.01f) angle = 0;
				} else if(angle < 0) {
					angle -= angle*80.0f*elapsed*0.035f;
					if(angle > -0.01f) angle = 0;
				}
			}
			skipRotation = false;
		}
	}
	public void applyDrag(float dragRatio, float sensitivity) {
		if(ready && dragging) {
			angle += dragRatio*sensitivity;
			if(angle > 70)
				angle = 70;
			else if(angle < -70)
				angle = -70;
			skipRotation = false;
		}
	}
	public void setListener(Viewport listener) {
		this.listener = listener;
	}
	public void launch(boolean drag) {
		reset();
		listener.setVelocity(rocketPos.set(0, 0));
		listener.setTransform(rocketPos.set(0, MathUtil.fromPercent(193)), 0);
		dragging = drag;
	}
	public boolean updateFlight(float dt, boolean checkStage) {
		if(exploding || paused) {
			flightTimer += dt;
			animFrame = 0;
			if(!paused) {
				angle += 1000.0f*dt;
			} else {
				rocketPos.set(0,0);
				listener.setVelocity(rocketPos);
			}
			if(flightTimer > 1f) {
				flightTimer = 0f;
				if(checkStage) {
					level++;
					levelLabel = Integer.toString(level+1);
					launch(true);
				}
				return true;
			}
		}
		return false;
	}
	public void resetScore() {
		frame = 0;
		level = 0;
		levelLabel = Integer.toString(level+1);
	}
	public void updateAnimation(float dt) {
		if(!exploding && !paused) {
			frameTimer += dt;
			if(frameTimer > 0.05f) {
				frameTimer = 0.0f;
				animFrame++;
				if(animFrame > 3)
					animFrame = 0;
			}
		}
	}
	public void setCenter(float x, float y) {
		centerX = MathUtil.toPercent(x);
		centerY = MathUtil.toPercent(y);
	}
	public void release() {
		if(!exploding && !paused) {
			listener.setVelocity(rocketPos.set(0, 0));
			dragging = false;
			frame = 0;
		}
	}
	public void updateParticles(float dt, float d) {
		int i;
		particleTimer += dt;
		if(particleTimer > 0.01f) {
			particleTimer = 0.0f;
			for(i = 0; i < 60; i++) {
				if(!particles[i].active) {
					float angleRad = (angle+90)*Angle.DEG_TO_RAD;
					float offsetX = GameActivity.random.nextInt(20)-10;
					int frame = 2+GameActivity.random.nextInt(5);
					if(frame == 3)
						frame = 7;
                    float cosAngle = (float) Math.cos(angleRad);
                    float sinAngle = (float) Math.sin(angleRad);
					particles[i].spawn(offsetX+(centerX+cosAngle*30f),
				            (centerY+d)+sinAngle*30f,
				            0.1f+GameActivity.random.nextFloat(), 0f, frame);
					particles[i].dirX = cosAngle;
					particles[i].dirY = sinAngle;
					break;
				}
			}
		}
		for(i = 0; i < 60; i++) {
			if(particles[i].active) {
				particles[i].x += particles[i].dirX*200.0f*dt;
				particles[i].y += particles[i].dirY*200.0f*dt;
				particles[i].life -= 1.5f*dt;
				if(particles[i].life < 0)
					particles[i].reset();
			}
		}
	}
	public void syncCenter() {
		setCenter(listener.getPosition().x, listener.getPosition().y);
	}
}
