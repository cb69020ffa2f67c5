package com.calsavo.sprite;

/**
 * 함수가 리드나 디그리를 사용하기 위한 변환 값
 */
public class Angle {
	/**
	 * RAD_TO_DEG is 180/pi and DEG_TO_RAD is pi/180; multiply to convert.
	 */
	public static float RAD_TO_DEG = 57.29578f ;
	public static float DEG_TO_RAD = 0.017453292f ;
}
