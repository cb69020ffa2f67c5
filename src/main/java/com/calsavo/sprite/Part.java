package com.calsavo.sprite;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

import com.calsavo.game.MathUtil;

/**
 * 스프라이트 구성 요소의 좌표와 각도를 저장하는 부분이다.
 * 단순히 정보만 저장할 뿐이고 실제 수정은 body를 통해서 한다.
 */
public class Part {
	/**
	 * The velocity methods do nothing while body is null; syncPosition needs it set.
	 */
	public Body body ;
	public float x ;
	public float y ;
	public float rotation ;
	
	/**
	 * 위치 동기화
	 */
	public void syncPosition() {
		x = MathUtil.toPercent(body.getPosition().x) ;
		y = MathUtil.toPercent(body.getPosition().y) ;
	}
	
	/**
	 * body에 값을 적용하고 각도와 위치를 동기화한다.
	 */
	public void setAngularVelocity(float speed) {
		if ( body != null ) {
			body.setAngularVelocity(speed) ;
			rotation = body.getAngle() * Angle.RAD_TO_DEG ; 
			syncPosition() ;
		}
	}
	
	/**
	 * 스프라이트 구성 요소의 위치, 각도를 설정한다. 
	 */
	public void place(float x, float y, float angle) {
		// The next sync from body overwrites x and y.
		this.x = x ;
		this.y = y ;
		rotation = angle ;
	}
	
	/**
	 * body에 값을 적용하고 위치를 동기화한다.
	 */
	public void setLinearVelocity(Vec2 velocity) {
		// Rotation is not refreshed here, unlike setAngularVelocity and setVelocity.
		if ( body != null ) {
			body.setLinearVelocity(velocity) ;
			syncPosition() ;
		}
	}
	
	/**
	 * body에 두 값을 적용하고 각도와 위치를 동기화한다.
	 */
	public void setVelocity(Vec2 velocity, float speed) {
		if ( body != null ) {	
			body.setLinearVelocity(velocity) ;
			body.setAngularVelocity(speed) ;
			rotation = body.getAngle() * Angle.RAD_TO_DEG ; 
			syncPosition() ;
		}
	}
}
