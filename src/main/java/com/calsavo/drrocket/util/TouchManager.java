/*
 * Tracks up to 52 rectangular touch buttons and updates their pressed and tapped flags from touch
 * coordinates. add claims the first free slot in a disabled state; activate enables it, and
 * updateHover, updateDrag and markTapped then test points against enabled buttons. consumeTap
 * reads and clears a tap, playing the click sound when there was one.
 */
package com.calsavo.drrocket.util;

import com.calsavo.drrocket.GameAssets;
import com.calsavo.drrocket.objects.TouchButton;

public class TouchManager {
	public TouchButton[] slots;
	public TouchManager() {
		slots = new TouchButton[52];
		for(int i = 0; i < 52; i++) {
			slots[i] = new TouchButton();
		}
	}
	public int add(int pointer, int type, float x, float y, float extent, float radius) {
		return add(pointer, type, x, y, extent, radius, "");
	}
	/**
	 * Slots with id 0 count as free, so passing pointer 0 leaves the slot still looking free;
	 * returns -1 when all 52 are taken.
	 */
	public int add(int pointer, int type, float x, float y, float extent, float radius, String tag) {
		for(int i = 0; i < 52; i++) {
			if(slots[i].id != 0) //Not empty
				continue;
			slots[i].id = pointer;
			slots[i].enabled = false;
			slots[i].type = type;
			slots[i].x = x;
			slots[i].y = y;
			slots[i].halfWidth = extent;
			slots[i].halfHeight = radius;
			slots[i].tag = tag;
			return i;
		}
		return -1;
	}
	public void resetFlags() {
		for(int i = 0; i < 52; i++) {
			slots[i].enabled = false;
			slots[i].pressed = false;
			slots[i].tapped = false;
		}
	}
	public void updateHover(float x, float y) {
		TouchButton v;
		for(int i = 0; i < 52; i++) {
			v = slots[i];
            // The scan stops at the first free slot, relying on add filling slots from the front.
            if(v.id == 0) //Empty slot
				return;
			if(!v.enabled)
				continue;
			// Points more than 60 units outside the box skip the button and leave its flags
			// untouched; for a box at x=100 with halfWidth 20, x=150 clears pressed while x=200
			// changes nothing.
			if(x < v.x-v.halfWidth-60.0f || x > v.x+v.halfWidth+60.0f || y < v.y-v.halfHeight-60.0f || y > v.y+v.halfHeight+60.0f)
				continue;
			v.pressed = false;
			if(x > v.x-v.halfWidth && x < v.x+v.halfWidth && y > v.y-v.halfHeight && y < v.y+v.halfHeight) {
				v.pressed = true;
				v.offsetX = x-v.x;
				v.offsetY = y-v.y;
				v.pressX = x-v.x;
				v.pressY = y-v.y;
			}
		}
	}
	public void activate(int index) {
		slots[index].enabled = true;
		slots[index].pressed = false;
		slots[index].tapped = false;
	}
	public void updateDrag(float x, float y) {
		TouchButton v;
		for(int i = 0; i < 52; i++) {
			v = slots[i];
			if(v.id == 0) //Empty slot
				return;
			if(!v.enabled)
				continue;
			if(x < v.x-v.halfWidth-60.0f || x > v.x+v.halfWidth+60.0f || y < v.y-v.halfHeight-60.0f || y > v.y+v.halfHeight+60.0f)
				continue;
			if(x > v.x-v.halfWidth && x < v.x+v.halfWidth && y > v.y-v.halfHeight && y < v.y+v.halfHeight) {
				v.offsetX = x-v.x;
				v.offsetY = y-v.y;
				// pressX and pressY keep where the drag first entered, while offsetX and offsetY
				// follow the finger.
				if(!v.pressed) {
					v.pressX = x-v.x;
					v.pressY = y-v.y;
				}
				v.pressed = true;
			} else {
				v.pressed = false;
			}
		}
	}
	public void deactivate(int index) {
		slots[index].enabled = false;
		slots[index].pressed = false;
		slots[index].tapped = false;
	}
	public void markTapped(float x, float y) {
		TouchButton v;
		for(int i = 0; i < 52; i++) {
			v = slots[i];
			if(v.id == 0) //Empty slot
				return;
			if(!v.enabled)
				continue;
			if(x < v.x-v.halfWidth-60.0f || x > v.x+v.halfWidth+60.0f || y < v.y-v.halfHeight-60.0f || y > v.y+v.halfHeight+60.0f)
				continue;
			v.pressed = false;
			if(x > v.x-v.halfWidth && x < v.x+v.halfWidth && y > v.y-v.halfHeight && y < v.y+v.halfHeight) {
				v.tapped = true;
				v.offsetX = x-v.x;
				v.offsetY = y-v.y;
			}
		}
	}
	public boolean consumeTap(int index) {
		boolean tapped = slots[index].tapped;
		if(tapped)
			GameAssets.playSoundAtVolume(GameAssets.clickSound, 0.4f);
		// Clearing the flag makes each tap reported only once.
		slots[index].tapped = false;
		return tapped;
	}
}
