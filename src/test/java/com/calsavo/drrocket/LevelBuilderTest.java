/*
 * A plain JUnit test that drives LevelBuilder directly, with no Android runtime. buildLevel fills
 * boxes, circles and triangles with Parts backed by jbox2d bodies in b.world, and stepLevel
 * advances that world. Part coordinates are 100 times their body's, per the asserts.
 */
package com.calsavo.drrocket;

import static org.junit.Assert.*;

import com.calsavo.sprite.Angle;
import com.calsavo.sprite.Part;

import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Filter;
import org.junit.Test;

public class LevelBuilderTest {
	LevelBuilder b = new LevelBuilder();

	void step(int frames) {
		// Each call is one fixed step of 1/60 s.
		for (int i = 0; i < frames; i++) b.stepLevel(1 / 60f);
	}

	/** Level 42 (the mended row): each add makes a body with its filter bits and user data and places its part; the sixth circle sits at y-1500 in its row; the kinematic bars move and their parts follow their bodies. */
	@Test
	public void level42BuildsItsRowAndMovesItsBars() {
		assertEquals(-4645, b.buildLevel(42));
		assertEquals(12, b.boxCount);
		assertEquals(2, b.circleCount);
		assertEquals(-2100, b.boxes[4].y, 0);
		assertEquals(-2300, b.boxes[5].y, 0);
		// The body sits at the part's y divided by 100: -2300 gives -23.
		assertEquals(-23, b.boxes[5].body.getPosition().y, 1e-4);
		assertEquals(-1, b.boxes[5].body.getUserData());
		Part bar = b.circles[1];
		assertEquals(2001, bar.body.getUserData());
		assertEquals(BodyType.KINEMATIC, bar.body.getType());
		Filter f = bar.body.getFixtureList().getFilterData();
		assertEquals(4, f.categoryBits);
		assertEquals(1, f.maskBits);
		// After 31 steps the bar's x is expected near 105 + 2.2 * 50 = 215, within 2.
		step(31);
		assertEquals(105 + 2.2 * 50, bar.x, 2);
		// The part's x follows the body's x times 100.
		assertEquals(bar.body.getPosition().x * 100, bar.x, 1e-3);
	}

	/** Level 78: its bars turn back 50 past -150 (their half width), whatever level was built before. */
	@Test
	public void level78BarsTurnAtTheirOwnLimit() {
		// Building 33 first shows that 78's limits do not carry over from the previous build.
		b.buildLevel(33);
		b.buildLevel(78);
		float right = -1000;
		for (int i = 0; i < 90; i++) {
			step(1);
			// Tracks the farthest right x over 90 steps, 1.5 s; the peak should come near -200.
			right = Math.max(right, b.triangles[0].x);
		}
		assertEquals(-200, right, 5);
	}

	/** Level 17: joints hang the spinning bars on their circle; each part's x, y and rotation follow its body; the next build clears bodies and joints, and a level past the last builds nothing. */
	@Test
	public void level17HangsItsBarsAndARebuildClearsThem() {
		b.buildLevel(17);
		assertEquals(4, b.world.getJointCount());
		step(60);
		Part bar = b.circles[0];
		// The joints hold the bar 2.5 world units from that box's body.
		assertEquals(2.5, bar.body.getPosition().sub(b.boxes[3].body.getPosition()).length(), 0.05);
		assertEquals(bar.body.getAngle() * Angle.RAD_TO_DEG, bar.rotation, 1e-3);
		// The delta of 10 means the rotation has moved more than 10 degrees away from 0 after one
		// second.
		assertNotEquals(0, bar.rotation, 10);
		assertEquals(bar.body.getPosition().y * 100, bar.y, 1e-3);
		// Rebuilding with level 0 removes the joints and leaves 8 bodies.
		b.buildLevel(0);
		assertEquals(8, b.world.getBodyCount());
		assertEquals(0, b.world.getJointCount());
		// Level 80 returns 0 and empties the world of bodies.
		assertEquals(0, b.buildLevel(80));
		assertEquals(0, b.world.getBodyCount());
	}
}
