package com.calsavo.sprite;

import a.a.c.k;
import a.a.d.a_2;

import com.calsavo.game.MathUtil;

/**
 * 스프라이트 구성 요소의 좌표와 각도를 저장하는 부분이다.
 * 단순히 정보만 저장할 뿐이고 실제 수정은 transform을 통해서 한다.
 */
public class Part {
	/**
	 * update and the apply methods do nothing while transform is null; syncPosition needs it set.
	 */
	public a_2 transform ;
	public float x ;
	public float y ;
	public float rotation ;
	
	/**
	 * 위치 동기화
	 */
	public void syncPosition() {
		x = MathUtil.toPercent(transform.b().a_3) ;
		y = MathUtil.toPercent(transform.b().b) ;
	}
	
	/**
	 * transform에 값을 적용하고 각도와 위치를 동기화한다.
	 */
	public void update(float dt) {
		if ( transform != null ) {
			transform.a(dt) ;
			rotation = transform.c() * Angle.RAD_TO_DEG ; 
			syncPosition() ;
		}
	}
	
	/**
	 * 스프라이트 구성 요소의 위치, 각도를 설정한다. 
	 */
	public void setTransform(float x, float y, float angle) {
		// The next sync from transform overwrites x and y.
		this.x = x ;
		this.y = y ;
		rotation = angle ;
	}
	
	/**
	 * transform에 값을 적용하고 위치를 동기화한다.
	 */
	public void applyAnimation(k texture) {
		// Rotation is not refreshed here, unlike update and applyAnimationScaled.
		if ( transform != null ) {
			transform.a(texture) ;
			syncPosition() ;
		}
	}
	
	/**
	 * transform에 두 값을 적용하고 각도와 위치를 동기화한다.
	 */
	public void applyAnimationScaled(k texture, float radius) {
		if ( transform != null ) {	
			transform.a(texture) ;
			transform.a(radius) ;
			rotation = transform.c() * Angle.RAD_TO_DEG ; 
			syncPosition() ;
		}
	}
}
