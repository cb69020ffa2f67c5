/*
 * Builds and animates JBox2D physics layouts for numbered levels. generateLevel destroys whatever
 * the previous level created, runs that level's script of part and joint additions, and returns
 * the level's end height; stepLevel then advances the world each frame and sets the velocities of
 * that level's moving parts. The builder owns one zero-gravity World and five preallocated part
 * arrays with their counts, and every add method writes the next free slot, so a level script and
 * its stepLevel case must agree on which slot each part lands in. Method names do not match the
 * arrays they fill: addCircle fills boxes, addStaticTriangle and the six-argument addTriangle fill
 * circles with rectangles through addBox, and addStaticBox and the six-argument addBox fill
 * triangles with three-point polygons. addJoint must run only after both bodies it links exist,
 * and stepLevel assumes generateLevel has already run for the current levelId.
 */
package com.calsavo.drrocket;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.RevoluteJoint;
import org.jbox2d.dynamics.joints.RevoluteJointDef;
import com.calsavo.game.MathUtil;
import com.calsavo.sprite.Anchor;
import com.calsavo.sprite.Angle;
import com.calsavo.sprite.Hinge;
import com.calsavo.sprite.Joint;
import com.calsavo.sprite.Part;
import com.calsavo.sprite.Pivot;

/**
 * Holds one physics world plus fixed pools of part objects, and rebuilds the world's contents per
 * level instead of creating a new World each time.
 */
public class LevelBuilder {
	
	/**
	 * Filled only by addCircle, so every slot holds a circle body whose user data is its index
	 * plus 1000. Level scripts often read boxes[boxCount-1] right after an addCircle call to get
	 * the circle just made.
	 */
	public Pivot[] boxes;
	/**
	 * Filled by addPin and addStaticPin, at most 10 per level. Pins get no user data, unlike the
	 * other four arrays.
	 */
	public Pivot[] pins;
	/**
	 * Filled by the seven-argument addBox, which every addStaticTriangle and six-argument
	 * addTriangle call reaches, so these slots hold rectangles with user data index plus 2000.
	 */
	public Hinge[] circles;
	/**
	 * Filled by the seven-argument addTriangle, reached from addStaticBox and the six-argument
	 * addBox, so these slots hold three-vertex polygons with user data index plus 3000.
	 */
	public Joint[] triangles;
	/**
	 * Filled by addHexagon; each slot holds a six-vertex polygon with user data index plus 4000.
	 */
	public Anchor[] hexagons;

	/**
	 * Selects the per-frame branch in stepLevel; set by generateLevel even when the level number
	 * matches no case.
	 */
	public int levelId;
	/**
	 * generateLevel resets this to 0 and level 42 sets it to 1; nothing in this class reads it.
	 */
	public int stage;
	/**
	 * Each count is the next free slot of its array and also the number of live bodies in it. The
	 * add methods increment them, clearBodies zeroes them, and capacity is 100 per shape array, 10
	 * pins and 50 joints; one more throws ArrayIndexOutOfBoundsException.
	 */
	public int hexagonCount, pinCount, circleCount, boxCount, triangleCount, jointCount;
	
	/**
	 * Created with a zero gravity vector, so parts only move when stepLevel gives them velocity or
	 * a joint pulls them.
	 */
	public World world;
	/**
	 * Kept so clearBodies can destroy every joint before the bodies it links.
	 */
	private RevoluteJoint[] joints;
	
	/**
	 * Reused vertex buffers; PolygonShape.set reads them each time, so their contents only matter
	 * during one add call.
	 */
	private Vec2[] triangleVerts;
	private Vec2[] hexagonVerts;
	
	/**
	 * These definitions are shared by all add methods. Every add call rewrites each field it
	 * depends on before creating a body, fixture or joint, because values from the previous call
	 * would otherwise carry over.
	 */
	private BodyDef bodyDef;
	private PolygonShape polygonShape;
	private CircleShape circleShape;
	private FixtureDef fixtureDef;
	private RevoluteJointDef jointDef;
	
	/**
	 * Per-level direction flags for clampJointAngle. Most levels use slot 0, level 53 uses slots 0
	 * to 6 (one per row) and level 79 toggles slots 0 and 1.
	 */
	private boolean[] flipped;
	/**
	 * Single reusable vector for velocities in stepLevel, so no Vec2 is allocated per frame.
	 */
	private Vec2 scratch = new Vec2();

	/**
	 * Allocates every part object up front so later level builds only attach new bodies to
	 * existing objects. The loop bounds 100 and 10 must match the array sizes above.
	 */
	public LevelBuilder() {
		// Variables
		world = new World(new Vec2(0.0f, 0.0f));
		boxes = new Pivot[100];
		circles = new Hinge[100];
		triangles = new Joint[100];
		hexagons = new Anchor[100];
		pins = new Pivot[10];
		joints = new RevoluteJoint[50];
		flipped = new boolean[10];
		// Initialize
		for(int i = 0; i < 100; i++) {
			boxes[i] = new Pivot();
			circles[i] = new Hinge();
			triangles[i] = new Joint();
			hexagons[i] = new Anchor();
		}
		for(int i = 0; i < 10; i++) {
			pins[i] = new Pivot();
		}
		boxCount = circleCount = triangleCount = hexagonCount = pinCount = 0;
		// Temporary variables
		triangleVerts = new Vec2[3];
		hexagonVerts = new Vec2[6];
		// Initialize vertices of triangles and hexagons
		for(int i = 0; i < 3; i++) triangleVerts[i] = new Vec2();
		for(int i = 0; i < 6; i++) hexagonVerts[i] = new Vec2();
		// initialize temporary structures
		bodyDef = new BodyDef();
		polygonShape = new PolygonShape();
		circleShape = new CircleShape();
		fixtureDef = new FixtureDef();
		jointDef = new RevoluteJointDef();
	}
	
	/**
	 * Removes everything the current level put in the world and resets all counts so the next
	 * level script starts filling each array at slot 0.
	 */
	private void clearBodies() {
		int i;
		
		// Joints are destroyed first. In Box2D, destroying a body also destroys the joints
		// attached to it, so doing bodies first would leave these stored joint references pointing
		// at joints the world has already freed.
		for(i=0; i<jointCount; i++) {
			if(joints[i] != null) {
				world.destroyJoint(joints[i]);
				joints[i] = null;
			}
		}
		
		// Each body field is set to null after destruction so a later pass never hands the same
		// body to destroyBody twice.
		for(i=0; i<boxCount; i++) {
			if(boxes[i].body != null) {
				world.destroyBody(boxes[i].body);
				boxes[i].body = null;
			}
		}
		
		for(i=0; i<circleCount; i++) {
			if(circles[i].body != null) {
				world.destroyBody(circles[i].body);
				circles[i].body = null;
			}
		}

		for(i=0; i<triangleCount; i++) {
			if(triangles[i].body != null) {
				world.destroyBody(triangles[i].body);
				triangles[i].body = null;
			}
		}

		for(i=0; i<hexagonCount; i++) {
			if(hexagons[i].body != null) {
				world.destroyBody(hexagons[i].body);
				hexagons[i].body = null;
			}
		}

		for(i=0; i<pinCount; i++) {
			if(pins[i] != null) {
				world.destroyBody(pins[i].body);
				pins[i].body = null;
			}
		}
		
		// jointCount is zeroed here along with the part counts, so joints[] is reused from slot 0
		// on the next build.
		jointCount = boxCount = circleCount = triangleCount = hexagonCount = pinCount = 0;
	}

	/**
	 * 400-500 is -100, so every level is built with top -100 and bottom -245; for level 0 that
	 * returns -245-4500 = -4745.
	 */
	public int buildLevel(int level) {
		return generateLevel(level, 400-500);
	}
	
	/**
	 * Returns the end height for the level; unknown levels clear the world and return 0.
	 * Coordinates passed to the add methods are pre-conversion units that each add method runs
	 * through MathUtil.fromPercent.
	 */
	public int generateLevel(int level, int height) {
		float top = height;
		// the returned end of the level lies 145 below the start height
		int bottom = height - 145;
		clearBodies();
		levelId = level;
		// Clearing all ten flags stops a direction chosen in the previous level from carrying into
		// the first frame of this one.
		for(int i=0; i<10; i++) flipped[i] = false;
		stage = 0;
		int end;
		
		// Within each case, call order fixes which array slot each part gets. The joint calls and
		// the matching stepLevel case address parts by those slot numbers, so inserting or
		// reordering an add call shifts every later index.
		switch(level) {
		// One static rectangle stored in circles[0], with an end far below it.
		case -99:
			addStaticTriangle(0, top-700, 0, 600, 600);
			end = bottom - 6000;
			break;

		case 0:
			// Eight static polygons in triangles[0..7], stepping 500 down per row. Even rows sit
			// at x 310, rotated -90 and sized 634; odd rows at x -110, rotated 90 and sized 334.
			for(int i=0; i<8; i++) {
				if(i%2 == 0) addStaticBox(310, top-580-i*500, -90, 634, 634);
				else addStaticBox(-110, top-580-i*500, 90, 334, 334);
			}
			end = bottom - 4500;
			break;

		case 1:
			// All fourteen calls land in circles[0..13] as static rectangles, tilted 0, 35 or -35
			// degrees.
			addStaticTriangle(-220, top-500, 0, 230, 230);
			addStaticTriangle(220, top-500, 0, 230, 230);
			addStaticTriangle(-170, top-1080, 35, 230, 230);
			addStaticTriangle(200, top-830, 35, 230, 230);
			addStaticTriangle(-170, top-1530, -35, 230, 230);
			addStaticTriangle(200, top-1780, -35, 230, 230);
			addStaticTriangle(-220, top-2100, 0, 230, 230);
			addStaticTriangle(220, top-2100, 0, 230, 230);
			addStaticTriangle(-170, top-2430, -35, 230, 230);
			addStaticTriangle(200, top-2680, -35, 230, 230);
			addStaticTriangle(-170, top-3380, 35, 230, 230);
			addStaticTriangle(200, top-3130, 35, 230, 230);
			addStaticTriangle(-220, top-3880, 0, 230, 230);
			addStaticTriangle(220, top-3880, 0, 230, 230);
			end = bottom - 4150;
			break;

		case 2:
			// Nine static circles in boxes[0..8]; the third argument is a diameter, and addCircle
			// halves it into a radius.
			addStaticCircle(0, top-600, 150);
			addStaticCircle(-200, top-1000, 222);
			addStaticCircle(200,  top-1000, 222);
			addStaticCircle(0, top-1500, 240);
			addStaticCircle(-270, top-1900, 324);
			addStaticCircle(270,  top-1900, 324);
			addStaticCircle(0, top-2400, 330);
			addStaticCircle(-300, top-3100, 372);
			addStaticCircle(300,  top-3100, 372);
			end = bottom - 3472;
			break;

		case 3: {
			// Starting 100 below top shifts the whole layout down; the box y values subtract an
			// extra 360 from the row offset.
			float y = top - 100;
			addStaticCircle(0, y-400, 150);
			addStaticTriangle(-230, y-800, 0, 290, 290);
			addStaticTriangle(230,  y-800, 0, 290, 290);
			addStaticBox(0, y-900-360, 180, 250, 250);
			addStaticHexagon(-230, y-1800, 0, 290, 290);
			addStaticHexagon(230, y-1800, 0, 290, 290);
			addStaticCircle(0, y-2200, 150);
			addStaticTriangle(-230, y-2600, 0, 290, 290);
			addStaticTriangle(230,  y-2600, 0, 290, 290);
			addStaticBox(0, y-2700-360, 180, 250, 250);
			addStaticHexagon(-230, y-3600, 0, 290, 290);
			addStaticHexagon(230, y-3600, 0, 290, 290);
			end = bottom - 4100;
			break;
		}

		case 4: {
			float y = top - 50;
			// Seven equal circles alternate between x 210 and -210, 500 apart vertically.
			addStaticCircle(210, y-600, 475);
			addStaticCircle(-210, y-1100, 475);
			addStaticCircle(210, y-1600, 475);
			addStaticCircle(-210, y-2100, 475);
			addStaticCircle(210, y-2600, 475);
			addStaticCircle(-210, y-3100, 475);
			addStaticCircle(210, y-3600, 475);
			end = bottom - 4050;
			break;
		}

		case 5: {
			float y = top - 350;
			// Six static rectangles at 45 degrees alternate sides, 600 apart.
			addStaticTriangle(-270, y-400, 45, 516, 516);
			addStaticTriangle(270,  y-1000, 45, 516, 516);
			addStaticTriangle(-270, y-1600, 45, 516, 516);
			addStaticTriangle(270,  y-2200, 45, 516, 516);
			addStaticTriangle(-270, y-2800, 45, 516, 516);
			addStaticTriangle(270,  y-3400, 45, 516, 516);
			end = bottom - 4470;
			break;
		}

		case 6:
			// i%2 picks x 200 for even rows and -200 for odd; rows are 500 apart, starting 650
			// below top.
			for(int i=0; i<6; i++) addStaticHexagon(i%2 == 0 ? 200 : -200, top-650-i*500, 0, 506, 506);
			end = bottom - 3650;
			break;

		case 7: {
			float y = top - 150;
			// Fills circles[0..1] and [2..7] with rectangles and boxes[0] with the circle; heights
			// of 690 and 460 make the later ones taller than wide.
			addStaticTriangle(-230, y-400, 0, 230, 230);
			addStaticTriangle(230,  y-400, 0, 230, 230);
			addStaticCircle(0, y-900, 345);
			addStaticTriangle(-200, y-1650, 0, 230, 690);
			addStaticTriangle(260,  y-1650, 0, 230, 690);
			addStaticTriangle(-300, y-2400, 0, 220, 460);
			addStaticTriangle( 60,  y-2400, 0, 250, 460);
			addStaticTriangle(-170, y-3200, 0, 230, 460);
			addStaticTriangle(320,  y-3200, 0, 460, 460);
			end = bottom - 3750;
			break;
		}

		case 8:
			for(int i=0; i<8; i++) {
				// Sixteen static polygons in triangles[0..15], rotated by i*180 degrees, so every
				// one is turned a multiple of half a turn.
				int step = i*360;
				addStaticBox(-270, top-580-step, i*180, 250, 250);
				addStaticBox(270, top-580-step, i*180, 250, 250);
			}
			addStaticBox(0, top-400-360,  180, 250, 250);
			addStaticBox(0, top-400-450,  360, 250, 250);
			addStaticBox(0, top-400-1080, 540, 250, 250);
			addStaticBox(0, top-400-1170, 720, 250, 250);
			addStaticBox(0, top-400-1800, 900, 250, 250);
			addStaticBox(0, top-400-1890, 1080, 250, 250);
			addStaticBox(0, top-400-2520, 1260, 250, 250);
			addStaticBox(0, top-400-2610, 360, 250, 250);
			end = bottom - 3500;
			break;

		case 9: {
			float y = top - 50;
			// i takes 0, 2 and 4, so each group of four parts shifts down by 0, 1020 and 2040.
			for(int i=0; i<6; i+=2) {
				addStaticBox(110, y-500-i*510, -90, 334, 334);
				addStaticBox(250, y-1000-i*510, -90, 206, 206);
				addStaticCircle(-220, y-500-i*510, 165);
				addStaticCircle(-120, y-1000-i*510, 365);
			}
			end = bottom - 3550;
			break;
		}

		case 10: {
			float y = top - 100;
			// Even rows put the large circle (365) at x -120 and the small (160) at 220; odd rows
			// mirror both.
			for(int i=0; i<6; i++) {
				if(i%2 == 0) {
					addStaticCircle(-120, y-500-i*500, 365);
					addStaticCircle(220, y-500-i*500, 160);
				}
				else {
					addStaticCircle(120, y-500-i*500, 365);
					addStaticCircle(-220, y-500-i*500, 160);
				}
			}
			end = bottom - 3600;
			break;
		}

		case 11:
			// Eleven static circles in boxes[0..10], zig-zagging across three columns.
			addStaticCircle(-190, top-580, 264);
			addStaticCircle(190, top-714, 264);
			addStaticCircle(0, top-1100, 302);
			addStaticCircle(-190, top-1486, 264);
			addStaticCircle(190, top-1620, 264);
			addStaticCircle(0, top-2006, 302);
			addStaticCircle(-190, top-2392, 264);
			addStaticCircle(190, top-2526, 264);
			addStaticCircle(0, top-2912, 302);
			addStaticCircle(190, top-3298, 264);
			addStaticCircle(-190, top-3432, 264);
			end = bottom - 3750;
			break;

		case 12: {
			float y = top - 200;
			// Static circles whose diameters grow from 140 to 420 as y descends.
			addStaticCircle(-30, y-300, 140);
			addStaticCircle(200, y-500, 210);
			addStaticCircle(-100, y-750, 210);
			addStaticCircle(150, y-1100, 275);
			addStaticCircle(-150, y-1400, 275);
			addStaticCircle(-50, y-1830, 300);
			addStaticCircle(120, y-2350, 400);
			addStaticCircle(-120, y-2900, 420);
			end = bottom - 3474;
			break;
		}

		case 13: {
			float y = top - 200;
			addStaticHexagon(-200, y-500, 0, 500, 500);
			// The kinematic hexagons land in hexagons[1] and hexagons[4]; stepLevel case 13 moves
			// exactly those two slots, so they must stay second and fifth in this sequence.
			addHexagon(200, y-1000, 0, 500, 500, getKinematicType());
			addStaticHexagon(-200, y-1500, 0, 500, 500);
			addStaticHexagon(200, y-2000, 0, 500, 500);
			addHexagon(-200, y-2500, 0, 500, 500, getKinematicType());
			addStaticHexagon(200, y-3000, 0, 500, 500);
			end = bottom - 3700;
			break;
		}

		case 14: {
			float y = top - 100;
			// Thirty-five static circles of diameter 90 in boxes[0..34], grouped into rows at
			// 500-unit steps with gaps at different x positions per row.
			addStaticCircle(-90, y-500, 90);
			addStaticCircle(0, y-500, 90);
			addStaticCircle(90, y-500, 90);
			addStaticCircle(-180, y-500, 90);
			addStaticCircle(-270, y-500, 90);
			
			addStaticCircle(0, y-1000, 90);
			addStaticCircle(90, y-1000, 90);
			addStaticCircle(180, y-1000, 90);
			addStaticCircle(-270, y-1000, 90);
			addStaticCircle(270, y-1000, 90);
			
			addStaticCircle(-90, y-1500, 90);
			addStaticCircle(90, y-1500, 90);
			addStaticCircle(-180, y-1500, 90);
			addStaticCircle(180, y-1500, 90);
			addStaticCircle(-270, y-1500, 90);
			addStaticCircle(270, y-1500, 90);
			
			addStaticCircle(-90, y-2000, 90);
			addStaticCircle(0, y-2000, 90);
			addStaticCircle(90, y-2000, 90);
			
			addStaticCircle(-90, y-2500, 90);
			addStaticCircle(90, y-2500, 90);
			addStaticCircle(-180, y-2500, 90);
			addStaticCircle(180, y-2500, 90);
			addStaticCircle(-270, y-2500, 90);
			addStaticCircle(270, y-2500, 90);
			
			addStaticCircle(0, y-3000, 90);
			addStaticCircle(90, y-3000, 90);
			addStaticCircle(180, y-3000, 90);
			addStaticCircle(-270, y-3000, 90);
			addStaticCircle(270, y-3000, 90);
			
			addStaticCircle(-90, y-3600, 90);
			addStaticCircle(0, y-3600, 90);
			addStaticCircle(90, y-3600, 90);
			addStaticCircle(-180, y-3600, 90);
			addStaticCircle(-270, y-3600, 90);
			end = bottom - 4100;
			break;
		}
			
		case 15:
			// Twenty-one static circles in boxes[0..20] with three sizes (150, 92, 65) on
			// alternating rows.
			addStaticCircle(-250, top-500, 150);
			addStaticCircle(0, top-500, 150);
			addStaticCircle(250, top-500, 150);
			addStaticCircle(-100, top-810, 92);
			addStaticCircle(100,  top-810, 92);
			addStaticCircle(-300, top-810, 92);
			addStaticCircle(300,  top-810, 92);
			addStaticCircle(-150, top-1120, 65);
			addStaticCircle(0,    top-1120, 65);
			addStaticCircle(150,  top-1120, 65);
			addStaticCircle(-100, top-1440, 92);
			addStaticCircle(100,  top-1440, 92);
			addStaticCircle(-300, top-1440, 92);
			addStaticCircle(300,  top-1440, 92);
			addStaticCircle(-250, top-1780, 150);
			addStaticCircle(0,    top-1780, 150);
			addStaticCircle(250,  top-1780, 150);
			addStaticCircle(-80,  top-2160, 92);
			addStaticCircle(80,   top-2160, 92);
			addStaticCircle(-160, top-2160, 92);
			addStaticCircle(160,  top-2160, 92);
			end = bottom - 2480;
			break;

		case 16:
			// Twelve large static circles in boxes[0..11]; diameters shrink from 605 to 355
			// further down.
			addStaticCircle(220, top-800, 605);
			addStaticCircle(420, top-1000, 605);
			addStaticCircle(-190, top-1500, 605);
			addStaticCircle(-400, top-1800, 605);
			addStaticCircle(200, top-2100, 455);
			addStaticCircle(300, top-2300, 455);
			addStaticCircle(-200, top-2450, 355);
			addStaticCircle(-300, top-2600, 355);
			addStaticCircle(120, top-2800, 355);
			addStaticCircle(220, top-2950, 355);
			addStaticCircle(-200, top-3100, 355);
			addStaticCircle(200, top-3250, 355);
			end = bottom - 3612;
			break;

		case 17:
			addStaticCircle(0, top-500, 150);
			addStaticCircle(-200, top-900, 222);
			addStaticCircle(200, top-900, 222);
			addStaticCircle(0, top-1400, 240);
			// Each six-argument addTriangle here makes a dynamic rectangle in circles[0..3].
			// boxes[3] is the fourth static circle (at top-1400) and boxes[7] the eighth (at
			// top-2700), so each pair of bars orbits one of those circles at 250 units either
			// side.
			addTriangle(250, top-1400, 0, 100, 100, getDynamicType());
			addJoint(boxes[3].body, circles[0].body,  250, 0);
			addTriangle(-250, top-1400, 0, 100, 100, getDynamicType());
			addJoint(boxes[3].body, circles[1].body, -250, 0);
			addStaticCircle(0, top-1800, 150);
			addStaticCircle(-200, top-2200, 222);
			addStaticCircle(200, top-2200, 222);
			addStaticCircle(0, top-2700, 240);
			addTriangle(250, top-2700, 0, 100, 100, getDynamicType());
			addJoint(boxes[7].body, circles[2].body,  250, 0);
			addTriangle(-250, top-2700, 0, 100, 100, getDynamicType());
			addJoint(boxes[7].body, circles[3].body, -250, 0);
			addStaticCircle(-270, top-3200, 324);
			addStaticCircle(270, top-3200, 324);
			addStaticCircle(0, top-3700, 330);
			addStaticCircle(-300, top-4300, 372);
			addStaticCircle(300, top-4300, 372);
			end = bottom - 4772;
			break;

		case 18:
			for(int i=0; i<5; i++) {
				// Ten static circles in boxes[0..9], two per row, with four static polygons in
				// triangles[0..3] centred between rows.
				addStaticCircle(-205, top-580-i*750, 260);
				addStaticCircle(205, top-580-i*750, 260);
			}
			for(int i=0; i<4; i++) {
				addStaticTriangle(0, top-955-i*750, 0, 175, 175);
			}
			end = bottom - 3900;
			break;

		case 19: {
			float y = top - 50;
			for(int i=0; i<8; i++) {
				if(i%2 == 0) {
					// Sixteen kinematic polygons go into triangles[0..15], two per row; even rows
					// use height 325 at x ±255 and odd rows height 355 at x ±235. stepLevel case
					// 19 bases its limits on triangles[0].offsetY.
					addBox(-255, y-400-i*410, 90, 200, 325, getKinematicType());
					addBox( 255, y-400-i*410, -90, 200, 325, getKinematicType());
				}
				else {
					addBox(-235, y-400-i*410, 90, 200, 355, getKinematicType());
					addBox( 235, y-400-i*410, -90, 200, 355, getKinematicType());
				}
			}
			end = bottom - 3600;
			break;
		}

		case 20:
			addStaticTriangle(-230, top-500, 0, 230, 230);
			addStaticTriangle(230,  top-500, 0, 230, 230);
			addStaticTriangle(0,    top-900, 0, 230, 230);
			// Nine static rectangles in circles[0..8] plus one more in circles[9].
			addStaticTriangle(-230, top-1650, 0, 230, 690);
			addStaticTriangle(230,  top-1650, 0, 230, 690);
			addStaticTriangle(-260, top-2400, 0, 230, 460);
			addStaticTriangle( 30,  top-2400, 0, 230, 460);
			addStaticTriangle(-260, top-3200, 0, 230, 460);
			addStaticTriangle(230,  top-3200, 0, 460, 460);
			addStaticTriangle(-50, top-3800, 0, 230, 230);
			end = bottom - 4150;
			break;

		case 21:
			for(int i=0; i<16; i+=2) {
				// i runs 0, 2, ..., 14, so eight passes make sixteen kinematic circles in
				// boxes[0..15]; even slots are on the left and odd slots 200 lower on the right,
				// which matches the even/odd split in stepLevel case 21.
				addCircle(-200, top-580-i*200, 150, getKinematicType());
				addCircle( 200, top-780-i*200, 150, getKinematicType());
			}
			end = bottom - 3880;
			break;

		case 22: {
			float y = top - 100;
			// Thirteen static rectangles in circles[0..12], in rows of three and two alternating.
			addStaticTriangle(0,    y-500, 0, 215, 215);
			addStaticTriangle(-350, y-500, 0, 215, 215);
			addStaticTriangle( 350, y-500, 0, 215, 215);
			addStaticTriangle(-200, y-900, 0, 215, 215);
			addStaticTriangle( 200, y-900, 0, 215, 215);
			addStaticTriangle(0,    y-1300, 0, 215, 215);
			addStaticTriangle(-350, y-1300, 0, 215, 215);
			addStaticTriangle( 350, y-1300, 0, 215, 215);
			addStaticTriangle(-200, y-1700, 0, 215, 215);
			addStaticTriangle( 200, y-1700, 0, 215, 215);
			addStaticTriangle(0,    y-2100, 0, 215, 215);
			addStaticTriangle(-350, y-2100, 0, 215, 215);
			addStaticTriangle( 350, y-2100, 0, 215, 215);
			end = bottom - 2550;
			break;
		}

		case 23: {
			float y = top - 200;
			for(int i=0; i<8; i++) {
				int step = i*360;
				// Twenty-four static polygons; the centre one of each row is raised 40 on even
				// rows, and every row turns by i*180 degrees.
				addStaticBox(0, y-400-step + (i%2 == 0 ? 40 : 0), i*180, 250, 250);
				addStaticBox(-270, y-580-step, i*180, 250, 250);
				addStaticBox(270, y-580-step, i*180, 250, 250);
			}
			end = bottom - 3700;
			break;
		}

		case 24:
			// Two tall kinematic rectangles become circles[0] and circles[1]; stepLevel case 24
			// moves both with one velocity.
			addTriangle(-410, top-2100, 0, 500, 3000, getKinematicType());
			addTriangle( 410, top-2100, 0, 500, 3000, getKinematicType());
			end = bottom - 3900;
			break;

		case 25: {
			float y = top - 200;
			for(int i=0; i<4; i++) {
				int step = i*360;
				// The diameter shrinks by one per row (150, 149, 148, 147) and each row drops an
				// extra 50. The kinematic rectangles alternate left/right in circles, so even
				// slots are left and odd slots right for stepLevel case 25.
				addStaticCircle(0, y-400-step-i*50, 150-i);
				addTriangle(-270, y-580-step, 45, 236, 236, getKinematicType());
				addTriangle( 270, y-580-step, 45, 236, 236, getKinematicType());
			}
			end = bottom - 2300;
			break;
		}

		case 26:
			for(int i=0; i<8; i++) {
				if(i%2 == 0) {
					// Sixteen kinematic flat rectangles in circles[0..15]; odd rows pull both in
					// by 20.
					addTriangle(-250, top-450-i*400, 0, 345, 70, getKinematicType());
					addTriangle( 260, top-450-i*400, 0, 345, 70, getKinematicType());
				}
				else {
					addTriangle(-230, top-450-i*400, 0, 345, 70, getKinematicType());
					addTriangle( 240, top-450-i*400, 0, 345, 70, getKinematicType());
				}
			}
			end = bottom - 3600;
			break;

		case 27: {
			float y = top - 200;
			for(int i=0; i<4; i++) {
				int step = i*360;
				// Twelve static hexagons in hexagons[0..11], a centre one 180 above each side
				// pair.
				addStaticHexagon(0,    y-400-step, 0, 245, 245);
				addStaticHexagon(-270, y-580-step, 0, 245, 245);
				addStaticHexagon(270,  y-580-step, 0, 245, 245);
			}
			end = bottom - 2300;
			break;
		}

		case 28: {
			float y = top - 200;
			for(int i=0; i<4; i++) {
				int step = i*360;
				// Same layout as level 27 with static circles of diameter 245 in boxes[0..11].
				addStaticCircle(0,    y-400-step, 245);
				addStaticCircle(-270, y-580-step, 245);
				addStaticCircle(270,  y-580-step, 245);
			}
			end = bottom - 2300;
			break;
		}

		case 29:
			for(int i=0; i<6; i++) {
				if(i%2 == 1) {
					// The static rectangles take circles[0..5] first, so the six kinematic ones
					// from the next loop land in circles[6..11], the slots stepLevel case 29
					// spins.
					addStaticTriangle(350, top-700-i*600, 45, 510, 510);
				}
				else {
					addStaticTriangle(-350, top-700-i*600, 45, 516, 516);
				}
			}
			for(int i=0; i<6; i++) {
				addTriangle(0, top-1000-i*600, 45, 100, 100, getKinematicType());
			}
			end = bottom - 4320;
			break;

		case 30:
			for(int i=0; i<5; i++) {
				// Five static polygons in triangles[0..4], then sixteen small circles whose y
				// values are fixed numbers rather than offsets from top.
				if(i%2 == 0) addStaticBox(110, top-580-i*500, -90, 330, 330);
				else addStaticBox(-110, top-580-i*500, 90, 330, 330);
			}
			for(int i=0; i<4; i++) {
				addStaticCircle(i*180-270, -800-i*70, 70);
				addStaticCircle(270-i*180, -1300-i*70, 70);
				addStaticCircle(i*180-270, -1800-i*70, 70);
				addStaticCircle(270-i*180, -2300-i*70, 70);
			}
			end = bottom - 3000;
			break;

		case 31:
			for(int i=0; i<16; i+=2) {
				// Sixteen kinematic hexagons in hexagons[0..15], even slots left and odd slots
				// right, as stepLevel case 31 expects.
				addHexagon(-200, top-480-i*200, 0, 195, 195, getKinematicType());
				addHexagon( 200, top-680-i*200, 0, 195, 195, getKinematicType());
			}
			end = bottom - 3780;
			break;

		case 32:
			// The kinematic circles are added before the static ones so they occupy boxes[0..7],
			// the only slots stepLevel case 32 drives.
			addCircle(-180, top-1100, 154, getKinematicType());
			addCircle( 180, top-1100, 154, getKinematicType());
			addCircle(-180, top-1400, 154, getKinematicType());
			addCircle( 180, top-1400, 154, getKinematicType());
			addCircle(-180, top-2200, 154, getKinematicType());
			addCircle( 180, top-2200, 154, getKinematicType());
			addCircle(-180, top-2500, 154, getKinematicType());
			addCircle( 180, top-2500, 154, getKinematicType());
			
			addStaticCircle(0, top-500, 154);
			addStaticCircle(-200, top-700, 154);
			addStaticCircle( 200, top-700, 154);
			addStaticCircle(0, top-900, 154);
			addStaticCircle(0, top-1600, 154);
			addStaticCircle(-200, top-1800, 154);
			addStaticCircle( 200, top-1800, 154);
			addStaticCircle(0, top-2000, 154);
			end = bottom - 2800;
			break;

		case 33:
			for(int i=0; i<6; i++) {
				for(int k=0; k<4; k++) {
					// Six rows of two four-circle lines give 48 kinematic circles in boxes[0..47];
					// even slots run left to right and odd slots right to left 200 lower.
					addCircle(k*180-300, top-400-i*400, 60, getKinematicType());
					addCircle(300-k*180, top-600-i*400, 60, getKinematicType());
				}
			}
			end = bottom - 2800;
			break;

		case 34:
			for(int i=0; i<10; i++) {
				// Ten kinematic rectangles in circles[0..9], all at x -200, 400 apart.
				addTriangle(-200, top-500-i*400, 0, 138, 138, getKinematicType());
			}
			end = bottom - 4570;
			break;

		case 35:
			for(int i=0; i<16; i+=2) {
				// Sixteen kinematic rectangles in circles[0..15], even slots left, odd slots right
				// and 240 lower.
				addTriangle(-200, top-600-i*240, 0, 150, 150, getKinematicType());
				addTriangle( 200, top-840-i*240, 0, 150, 150, getKinematicType());
			}
			end = bottom - 4680;
			break;

		case 36:
			// Order sets slots: eight static circles take boxes[0..7], the eight kinematic circles
			// take boxes[8..15], and the eight side circles take boxes[16..23]; stepLevel case 36
			// reads its limits from boxes[8].
			for(int i=0; i<8; i++) addStaticCircle(0, top-450-i*400, 100);
			for(int i=0; i<8; i++) addCircle((i%2 == 0 ? -200 : 200), top-650-i*400, 150, getKinematicType());
			addStaticCircle(-350, top-850, 200);
			addStaticCircle(-300, top-1650, 200);
			addStaticCircle(-350, top-2450, 200);
			addStaticCircle(-300, top-3250, 200);
			
			addStaticCircle( 350, top-850, 200);
			addStaticCircle( 300, top-1650, 200);
			addStaticCircle( 350, top-2450, 200);
			addStaticCircle( 300, top-3250, 200);
			end = bottom - 3650;
			break;

		case 37:
			for(int i=0; i<9; i++) {
				// Eighteen kinematic rectangles at 45 degrees in circles[0..17], alternating x -83
				// and 83.
				addTriangle(-83, top-500-i*312, 45, 106, 106, getKinematicType());
				addTriangle( 83, top-656-i*312, 45, 106, 106, getKinematicType());
			}
			end = bottom - 3400;
			break;

		case 38:
			for(int i=0; i<6; i++) {
				// Twelve kinematic circles in boxes[0..11]; each row adds one left and one right,
				// so slots 4k and 4k+1 share a row.
				addCircle(-180, top-550-i*265, 270, getKinematicType());
				addCircle( 180, top-550-i*265, 270, getKinematicType());
			}
			end = bottom - 2500;
			break;

		case 39:
			for(int i=0; i<8; i++) {
				// Eight large kinematic circles in boxes[0..7], 950 apart.
				addCircle(-45, top-700-i*950, 440, getKinematicType());
			}
			end = bottom - 8260;
			break;

		case 40:
			for(int i=0; i<16; i+=2) {
				// Sixteen kinematic circles of diameter 185, even slots left, odd slots right and
				// 200 lower.
				addCircle(-200, top-480-i*200, 185, getKinematicType());
				addCircle( 200, top-680-i*200, 185, getKinematicType());
			}
			end = bottom - 4000;
			break;

		case 41:
			// Slot order in circles: 0 kinematic, 1 to 4 static, 5 kinematic, 6 and 7 static, 8
			// kinematic. stepLevel case 41 spins slots 0, 5 and 8.
			addTriangle(0, top-900, 0, 190, 190, getKinematicType());
			addStaticTriangle(-200, top-500, 0, 230, 230);
			addStaticTriangle( 200, top-500, 0, 230, 230);
			addStaticTriangle(-275, top-1180, 45, 230, 230);
			addStaticTriangle( 275, top-1180, 45, 230, 230);
			
			addTriangle(0, top-1460, 45, 230, 230, getKinematicType());
			addStaticTriangle(-275, top-1740, 45, 230, 230);
			addStaticTriangle( 275, top-1740, 45, 230, 230);
			
			addTriangle(0, top-2020, 45, 250, 250, getKinematicType());
			addStaticTriangle(-275, top-2300, 45, 230, 230);
			addStaticTriangle( 275, top-2300, 45, 215, 215);
			end = bottom - 2600;
			break;

		case 42: {
			// The only level that changes stage from the 0 set above.
			stage = 1;
			float y = top - 700;
			// Two tall kinematic walls in circles[0] and circles[1], moved together by stepLevel
			// case 42.
			addTriangle(-605, y-1500, 0, 500, 3000, getKinematicType());
			addTriangle( 105, y-1500, 0, 500, 3000, getKinematicType());
			
			// Passing false makes addCircle store -1 as user data instead of an index plus 1000,
			// so these twelve static circles carry no slot tag.
			addCircleFlagged(100,  y-500,  58, false);
			addCircleFlagged(150,  y-700,  58, false);
			addCircleFlagged(180,  y-900,  58, false);
			addCircleFlagged(150,  y-1100, 58, false);
			addCircleFlagged(100,  y-1300, 58, false);

			addCircleFlagged(-50,  y-1500, 58, false);
			addCircleFlagged(-100, y-1700, 58, false);
			addCircleFlagged(-150, y-1900, 58, false);
			addCircleFlagged(-200, y-2100, 58, false);
			addCircleFlagged(-250, y-2300, 58, false);
			addCircleFlagged(-200, y-2500, 58, false);
			addCircleFlagged(-150, y-2700, 58, false);
			end = bottom - 4400;
			break;
		}

		case 43: {
			float y = top - 600;
			// Static side walls and blocks in triangles; the loop adds eight more walls angled ±70
			// degrees, shifting 2100 per pass.
			addStaticBox(-200, y-840, 90, 800, 148);
			addStaticBox( 204, y-4530, -90, 800, 148);
			
			addStaticBox( 194, y-305, -90, 800, 200);
			addStaticBox(-204, y-5130, 90, 800, 188);
			
			for(int i=0; i<2; i++) {
				addStaticTriangle(94,  y-1647-i*2100, -70, 1180, 100);
				addStaticTriangle(94,  y-573-i*2100,   70, 1180, 100);
				addStaticTriangle(-94, y-1617-i*2100, -70, 1180, 100);
				addStaticTriangle(-94, y-2691-i*2100,  70, 1180, 100);
			}
			
			addStaticBox( 104, y-1140, -90, 2280, 470);
			addStaticBox( 104, y-3240, -90, 2280, 470);
			addStaticBox(-104, y-2150, 90, 2280, 470);
			addStaticBox(-104, y-4250, 90, 2280, 470);
			end = bottom - 6300;
			break;
		}

		case 44:
			// Alternating static rectangle and circle pairs whose second size grows from 68 to
			// 378; the rectangles use that size as height and the circle as diameter.
			addStaticTriangle(-135, top-500, 0, 305, 68);
			addStaticCircle(20,     top-500, 68);
			addStaticTriangle(135,  top-900, 0, 305, 131);
			addStaticCircle(-20,    top-900, 131);
			addStaticTriangle(-135, top-1500, 0, 305, 206);
			addStaticCircle(20,     top-1500, 206);
			addStaticTriangle(135,  top-2200, 0, 305, 275);
			addStaticCircle(-20,    top-2200, 275);
			addStaticTriangle(-135, top-3000, 0, 305, 378);
			addStaticCircle(20,     top-3000, 378);
			end = bottom - 3600;
			break;

		case 45: {
			float y = top - 250;
			for(int i=0; i<8; i++) {
				if(i%2 == 0) {
					// Sixteen kinematic circles of diameter 345; even rows sit at x ±270, odd rows
					// at ±250.
					addCircle(-270, y-400-i*400, 345, getKinematicType());
					addCircle( 270, y-400-i*400, 345, getKinematicType());
				}
				else {
					addCircle(-250, y-400-i*400, 345, getKinematicType());
					addCircle( 250, y-400-i*400, 345, getKinematicType());
				}
			}
			end = bottom - 3900;
			break;
		}

		case 46: {
			float y = top - 700;
			// Two tall kinematic rectangles in circles[0..1], 614 apart in x.
			addTriangle(-557, y-1500, 0, 525, 3000, getKinematicType());
			addTriangle( 57,  y-1500, 0, 525, 3000, getKinematicType());
			end = bottom - 4400;
			break;
		}

		case 47: {
			float y = top - 250;
			for(int i=0; i<8; i++) {
				if(i%2 == 0) {
					// Sixteen kinematic 45-degree squares in circles[0..15], paired per row.
					addTriangle(-270, y-400-i*400, 45, 250, 250, getKinematicType());
					addTriangle( 270, y-400-i*400, 45, 250, 250, getKinematicType());
				}
				else {
					addTriangle(-250, y-400-i*400, 45, 250, 250, getKinematicType());
					addTriangle( 250, y-400-i*400, 45, 250, 250, getKinematicType());
				}
			}
			end = bottom - 3900;
			break;
		}

		case 48:
			// The pins sit at fixed y values rather than top-relative ones. Each group adds four
			// dynamic rectangles in circles and then joins each one to the pin at a diagonal
			// offset, so the four arms point into different quadrants.
			addStaticPin(0, -800);
			addTriangle(-100, top-800, 0, 125, 125, getDynamicType());
			addTriangle(-100, top-800, 0, 125, 125, getDynamicType());
			addTriangle(-100, top-800, 0, 125, 125, getDynamicType());
			addTriangle(-100, top-800, 0, 125, 125, getDynamicType());
			addJoint(pins[0].body, circles[0].body, -125,  125);
			addJoint(pins[0].body, circles[1].body,  125, -125);
			addJoint(pins[0].body, circles[2].body,  125,  125);
			addJoint(pins[0].body, circles[3].body, -125, -125);
			
			addStaticPin(0, -1600);
			addTriangle(-100, top-1600, 0, 125, 125, getDynamicType());
			addTriangle(-100, top-1600, 0, 125, 125, getDynamicType());
			addTriangle(-100, top-1600, 0, 125, 125, getDynamicType());
			addTriangle(-100, top-1600, 0, 125, 125, getDynamicType());
			addJoint(pins[1].body, circles[4].body, -125,  125);
			addJoint(pins[1].body, circles[5].body,  125, -125);
			addJoint(pins[1].body, circles[6].body,  125,  125);
			addJoint(pins[1].body, circles[7].body, -125, -125);
			
			addStaticPin(0, -2400);
			addTriangle(-100, top-2400, 0, 125, 125, getDynamicType());
			addTriangle(-100, top-2400, 0, 125, 125, getDynamicType());
			addTriangle(-100, top-2400, 0, 125, 125, getDynamicType());
			addTriangle(-100, top-2400, 0, 125, 125, getDynamicType());
			addJoint(pins[2].body, circles[8].body,  -125,  125);
			addJoint(pins[2].body, circles[9].body,   125, -125);
			addJoint(pins[2].body, circles[10].body,  125,  125);
			addJoint(pins[2].body, circles[11].body, -125, -125);
			end = bottom - 3000;
			break;

		case 49:
			for(int i=0; i<8; i++) {
				// Sixteen kinematic hexagons in hexagons[0..15] first, so stepLevel case 49 can
				// take them as slots 0..15; the static centre ones follow in 16..23.
				addHexagon(-200, top-735-i*455, 0, 230, 230, getKinematicType());
				addHexagon( 200, top-735-i*455, 0, 230, 230, getKinematicType());
			}
			for(int i=0; i<8; i++) {
				addStaticHexagon(0, top-600-i*455, 0, 140, 140);
			}
			end = bottom - 4300;
			break;

		case 50: {
			float y = top - 700;
			// Kinematic walls in circles[0..1], then twelve kinematic polygons in
			// triangles[0..11]; stepLevel case 50 moves all fourteen with one velocity.
			addTriangle(-605, y-1500, 0, 500, 3000, getKinematicType());
			addTriangle( 105, y-1500, 0, 500, 3000, getKinematicType());
			for(int i=0; i<6; i++) {
				addBox(-190, y-160-i*500, -90, 300, 100, getKinematicType());
				addBox(-320, y-340-i*500, 90, 300, 100, getKinematicType());
			}
			end = bottom - 4000;
			break;
		}

		case 51: {
			float y = top - 200;
			for(int i=0; i<6; i++) {
				// Rows alternate between hexagons on even i and circles on odd i; the left part is
				// 255 wide against 245 elsewhere.
				float step = i*360;
				if(i%2 == 0) {
					addStaticHexagon(0,    y-400-step, 0, 245, 245);
					addStaticHexagon(-270, y-580-step, 0, 255, 255);
					addStaticHexagon(270,  y-580-step, 0, 245, 245);
				}
				else {
					addStaticCircle(0,    y-400-step, 245);
					addStaticCircle(-270, y-580-step, 255);
					addStaticCircle(270,  y-580-step, 245);
				}
			}
			end = bottom - 2900;
			break;
		}

		case 52:
			for(int i=0; i<6; i++) {
				// Each row adds one kinematic circle to boxes[i]; even rows use diameter 295 at x
				// -124, odd rows 195 at x 134.
				addCircle((i%2 == 0 ? -124 : 134), top-700-i*500, (i%2 == 0 ? 295 : 195), getKinematicType());
				for(int k=0; k<8; k++) {
					// Every dynamic piece is created at the first row's position, top-700, and the
					// joint below pulls it onto its own hub. Eight pieces rotated by k*45 degrees
					// go into triangles[i*8+k].
					addBox(0, top-700, k*45, 145, 145, getDynamicType());
					// Pins each piece's local point (0, 175) or (0, 115) to the hub's centre;
					// since each piece starts rotated by k*45 degrees, the eight points spread
					// evenly around the hub. The larger offset is used with the larger 295 circle.
					addJoint(boxes[i].body, triangles[i*8+k].body, 0, (i%2 == 0 ? 175 : 115));
				}
			}
			end = bottom - 3600;
			break;

		case 53: {
			// offset falls by 30 for the first four rows and rises by 30 afterwards: rows 0 to 6
			// get 60, 30, 0, -30, 0, 30, 60. Each row adds five rectangles, so row i starts at
			// circles[i*5], the slot stepLevel case 53 tests.
			float offset = 90;
			float y = top - 400;
			for(int i=0; i<7; i++) {
				if(i<4) offset -= 30;
				else offset = 30 + offset;
				addTriangle(-320+offset, y-400-i*400, 0, 175, 200, getKinematicType());
				addTriangle(320+offset,  y-400-i*400, 0, 175, 200, getKinematicType());
				addTriangle(0+offset,    y-400-i*400, 0, 40, 200, getKinematicType());
				addTriangle(-125+offset, y-400-i*400, 0, 40, 200, getKinematicType());
				addTriangle(125+offset,  y-400-i*400, 0, 40, 200, getKinematicType());
			}
			end = bottom - 3900;
			break;
		}

		case 54:
			// Five static pins in pins[0..4], then ten dynamic circles of diameter 185 in
			// boxes[0..9], all created at top-1000.
			addStaticPin(0, top-1000);
			addStaticPin(0, top-1300);
			addStaticPin(0, top-1900);
			addStaticPin(0, top-2200);
			addStaticPin(0, top-2800);
			for(int i=0; i<10; i++) {
				addCircle(0, top-1000, 185, getDynamicType());
			}
			
			// Each pin holds two circles at opposite offsets of 300, horizontal for pins 0, 2 and
			// 4 and vertical for pins 1 and 3; stepLevel case 54 spins those pairs.
			addJoint(pins[0].body, boxes[0].body, 300, 0);
			addJoint(pins[0].body, boxes[1].body, -300, 0);
			
			addJoint(pins[1].body, boxes[2].body, 0, 300);
			addJoint(pins[1].body, boxes[3].body, 0, -300);
			
			addJoint(pins[2].body, boxes[4].body, 300, 0);
			addJoint(pins[2].body, boxes[5].body, -300, 0);
			
			addJoint(pins[3].body, boxes[6].body, 0, 300);
			addJoint(pins[3].body, boxes[7].body, 0, -300);
			
			addJoint(pins[4].body, boxes[8].body, 300, 0);
			addJoint(pins[4].body, boxes[9].body, -300, 0);
			end = bottom - 3400;
			break;

		case 55: {
			float y = top - 700;
			// Walls go to circles[0..1]; the loop puts six kinematic polygons in triangles[0..5]
			// and six circles in boxes[0..5], all moved together in stepLevel case 55.
			addTriangle(-655, y-1500, 0, 525, 3000, getKinematicType());
			addTriangle( 155, y-1500, 0, 525, 3000, getKinematicType());
			for(int i=0; i<6; i++) {
				addBox(-160, y-150-i*500, -90, 285, 145, getKinematicType());
				addCircle(-420, y-330-i*500, 320, getKinematicType());
			}
			end = bottom - 4000;
			break;
		}

		case 56:
			for(int i=0; i<8; i++) {
				// Sixteen static side hexagons take hexagons[0..15], so the centre ones are
				// 16..23. Even i is kinematic, putting moving hexagons at 16, 18, 20 and 22, the
				// slots stepLevel case 56 drives.
				addStaticHexagon(-200, top-735-i*450, 0, 232, 232);
				addStaticHexagon( 200, top-735-i*450, 0, 232, 232);
			}
			for(int i=0; i<8; i++) {
				addHexagon(0, top-600-i*450, 0, 140, 140, (i%2 == 0 ? getKinematicType() : getStaticType()));
			}
			end = bottom - 4500;
			break;

		case 57:
			// Three kinematic hubs take circles[0..2], so the 24 dynamic rectangles from the next
			// line take circles[3..26].
			addTriangle(0, top-800, 0, 95, 95, getKinematicType());
			addTriangle(0, top-1600, 0, 95, 95, getKinematicType());
			addTriangle(0, top-2400, 0, 95, 95, getKinematicType());
			for(int i=0; i<24; i++) addTriangle(-100, top-800, 0, 95, 95, getDynamicType());
			// Each hub gets eight rectangles, each pinned by its local point at one of eight
			// directions of length 200; hub 0 owns slots 3 to 10, hub 1 owns 11 to 18 and hub 2
			// owns 19 to 26.
			addJoint(circles[0].body, circles[3].body,   0, 200);
			addJoint(circles[0].body, circles[4].body,   0, -200);
			addJoint(circles[0].body, circles[5].body, -200, 200);
			addJoint(circles[0].body, circles[6].body,  200, -200);
			addJoint(circles[0].body, circles[7].body,  200, 200);
			addJoint(circles[0].body, circles[8].body, -200, -200);
			addJoint(circles[0].body, circles[9].body,  200, 0);
			addJoint(circles[0].body, circles[10].body, -200, 0);
			
			addJoint(circles[1].body, circles[11].body,   0, 200);
			addJoint(circles[1].body, circles[12].body,   0, -200);
			addJoint(circles[1].body, circles[13].body, -200, 200);
			addJoint(circles[1].body, circles[14].body,  200, -200);
			addJoint(circles[1].body, circles[15].body,  200, 200);
			addJoint(circles[1].body, circles[16].body, -200, -200);
			addJoint(circles[1].body, circles[17].body,  200, 0);
			addJoint(circles[1].body, circles[18].body, -200, 0);
			
			addJoint(circles[2].body, circles[19].body,   0, 200);
			addJoint(circles[2].body, circles[20].body,   0, -200);
			addJoint(circles[2].body, circles[21].body, -200, 200);
			addJoint(circles[2].body, circles[22].body,  200, -200);
			addJoint(circles[2].body, circles[23].body,  200, 200);
			addJoint(circles[2].body, circles[24].body, -200, -200);
			addJoint(circles[2].body, circles[25].body,  200, 0);
			addJoint(circles[2].body, circles[26].body, -200, 0);
			end = bottom - 3200;
			break;

		case 58: {
			float y = top - 100;
			for(int i=0; i<6; i++) {
				for(int j=0; j<4; j++) {
					// Forty-eight kinematic rectangles in circles[0..47]; j steps 215 across, even
					// slots run left to right and odd slots right to left.
					addTriangle(j*215-300, y-400-i*400, 0, 95, 95, getKinematicType());
					addTriangle(300-j*215, y-600-i*400, 0, 95, 95, getKinematicType());
				}
			}
			end = bottom - 3000;
			break;
		}

		case 59:
			for(int i=0; i<6; i++) {
				// offsetH swaps the hub between x -150 and 150 per row. Each row adds one circle
				// to boxes[i] and two thin rectangles to circles[2i] and circles[2i+1].
				float offsetH = (i%2 == 0 ? -150 : 150);
				addCircle(offsetH, top-800-i*550, 386, getKinematicType());
				// The two bars differ by 90 degrees (0 and 90 on even rows, -45 and 45 on odd),
				// forming a cross over the circle.
				addTriangle(offsetH, top-800-i*550, (i%2 == 0 ? 0 : -45), 56, 620, getKinematicType());
				addTriangle(offsetH, top-800-i*550, (i%2 == 0 ? 90 : 45), 56, 620, getKinematicType());
			}
			end = bottom - 4500;
			break;

		case 60: {
			float y = top - 200;
			// A fixed static obstacle course mixing all four shape kinds; no part moves in
			// stepLevel.
			addStaticCircle(0,    y-400, 240);
			addStaticCircle(-270, y-580, 240);
			addStaticCircle(270,  y-580, 240);
			addStaticHexagon(0,    y-400-360, 0, 240, 240);
			addStaticHexagon(-270, y-580-360, 0, 240, 240);
			addStaticHexagon(270,  y-580-360, 0, 240, 240);
			
			addStaticTriangle(270,  y-580-720, -25, 230, 230);
			addStaticTriangle(-270, y-580-720, 25, 230, 230);
			
			addStaticCircle(0, y-380-720, 280);
			addStaticBox(-150, y-500-1080, 150, 185, 185);
			addStaticBox( 150, y-500-1080, 210, 185, 185);
			addStaticCircle(0, y-550-1440, 395);
			addStaticTriangle(270,  y-580-1810, -25, 295, 295);
			addStaticTriangle(-270, y-580-1810, 25, 295, 295);
			addStaticCircle(0,    y-400-2370, 250);
			addStaticCircle(-100, y-580-2370, 250);
			addStaticCircle(100,  y-580-2370, 250);
			
			addStaticHexagon(0,    y-400-2900, 0, 245, 245);
			addStaticHexagon(-270, y-580-2900, 0, 245, 245);
			addStaticHexagon(270,  y-580-2900, 0, 245, 245);
			
			addStaticCircle(0, y-400-3300, 245);
			end = bottom - 4300;
			break;
		}

		case 61:
			for(int i=0; i<6; i++) {
				// Same wheel layout as level 52 but every hub uses diameter 195 and offset 115.
				addCircle((i%2 == 0 ? -120 : 130), top-700-i*500, 195, getKinematicType());
				for(int k=0; k<8; k++) {
					addBox(0, top-700, k*45, 145, 145, getDynamicType());
					addJoint(boxes[i].body, triangles[i*8+k].body, 0, 115);
				}
			}
			end = bottom - 3600;
			break;

		case 62:
			// Eight static pins in pins[0..7]; pass i of the loop below adds circles boxes[2i] and
			// boxes[2i+1] and joins them to pin i.
			addStaticPin(-130, top-500);
			addStaticPin(130,  top-900);
			addStaticPin(0,    top-1300);
			addStaticPin(-130, top-1700);
			addStaticPin(130,  top-2100);
			addStaticPin(0,    top-2500);
			addStaticPin(-50,  top-2900);
			addStaticPin(-150, top-3350);
			
			for(int i=0; i<8; i++) {
				addCircle(-100, top-550, 190, getDynamicType());
				addCircle(100, top-550, 190, getDynamicType());
				// i+i is the left circle and i+i+1 the right one, each pinned 90 units from its
				// centre, so every pin carries a two-arm spinner.
				addJoint(pins[i].body, boxes[i+i].body, -90, 0);
				addJoint(pins[i].body, boxes[i+i+1].body, 90, 0);
			}
			end = bottom - 4000;
			break;

		case 63:
			// Each pin gets two circles of 220 or 225 pinned 150 out along diagonals and two of
			// 170 pinned 125 out, in boxes[4p..4p+3] for pin p.
			addStaticPin(0, top-800);
			addCircle(-100, top-800, 220, getDynamicType());
			addCircle(-100, top-800, 220, getDynamicType());
			addCircle(-100, top-800, 170, getDynamicType());
			addCircle(-100, top-800, 170, getDynamicType());
			addJoint(pins[0].body, boxes[0].body, -150,  150);
			addJoint(pins[0].body, boxes[1].body,  150, -150);
			addJoint(pins[0].body, boxes[2].body,  125,  125);
			addJoint(pins[0].body, boxes[3].body, -125, -125);
			
			addStaticPin(0, top-1600);
			addCircle(-100, top-1600, 225, getDynamicType());
			addCircle(-100, top-1600, 225, getDynamicType());
			addCircle(-100, top-1600, 170, getDynamicType());
			addCircle(-100, top-1600, 170, getDynamicType());
			addJoint(pins[1].body, boxes[4].body, -150,  150);
			addJoint(pins[1].body, boxes[5].body,  150, -150);
			addJoint(pins[1].body, boxes[6].body,  125,  125);
			addJoint(pins[1].body, boxes[7].body, -125, -125);
			
			addStaticPin(0, top-2400);
			addCircle(-100, top-2400, 225, getDynamicType());
			addCircle(-100, top-2400, 225, getDynamicType());
			addCircle(-100, top-2400, 170, getDynamicType());
			addCircle(-100, top-2400, 170, getDynamicType());
			addJoint(pins[2].body, boxes[8].body,  -150,  150);
			addJoint(pins[2].body, boxes[9].body,   150, -150);
			addJoint(pins[2].body, boxes[10].body,  125,  125);
			addJoint(pins[2].body, boxes[11].body, -125, -125);
			end = bottom - 3000;
			break;

		case 64:
			// Each group adds one kinematic hub and eight dynamic circles, all at the same point;
			// groups occupy boxes[0..8], [9..17] and [18..26].
			addCircle(0, top-850, 95, getKinematicType());
			for(int i=0; i<8; i++) {
				addCircle(0, top-850, 95, getDynamicType());
			}
			// Offsets of 160 and 320 along the four axes make two rings of four circles around the
			// hub.
			addJoint(boxes[0].body, boxes[1].body,  160, 0);
			addJoint(boxes[0].body, boxes[2].body,  0,  160);
			addJoint(boxes[0].body, boxes[3].body,  0, -160);
			addJoint(boxes[0].body, boxes[4].body, -160, 0);
			addJoint(boxes[0].body, boxes[5].body,  320, 0);
			addJoint(boxes[0].body, boxes[6].body,  0,  320);
			addJoint(boxes[0].body, boxes[7].body,  0, -320);
			addJoint(boxes[0].body, boxes[8].body, -320, 0);
			
			addCircle(0, top-1600, 95, getKinematicType());
			for(int i=0; i<8; i++) {
				addCircle(0, top-1600, 95, getDynamicType());
			}
			addJoint(boxes[9].body, boxes[10].body,  160, 0);
			addJoint(boxes[9].body, boxes[11].body,  0,  160);
			addJoint(boxes[9].body, boxes[12].body,  0, -160);
			addJoint(boxes[9].body, boxes[13].body, -160, 0);
			addJoint(boxes[9].body, boxes[14].body,  320, 0);
			addJoint(boxes[9].body, boxes[15].body,  0,  320);
			addJoint(boxes[9].body, boxes[16].body,  0, -320);
			addJoint(boxes[9].body, boxes[17].body, -320, 0);
			
			addCircle(0, top-2400, 95, getKinematicType());
			for(int i=0; i<8; i++) {
				addCircle(0, top-2400, 95, getDynamicType());
			}
			addJoint(boxes[18].body, boxes[19].body,  160, 0);
			addJoint(boxes[18].body, boxes[20].body,  0,  160);
			addJoint(boxes[18].body, boxes[21].body,  0, -160);
			addJoint(boxes[18].body, boxes[22].body, -160, 0);
			addJoint(boxes[18].body, boxes[23].body,  320, 0);
			addJoint(boxes[18].body, boxes[24].body,  0,  320);
			addJoint(boxes[18].body, boxes[25].body,  0, -320);
			addJoint(boxes[18].body, boxes[26].body, -320, 0);
			end = bottom - 3000;
			break;

		case 65:
			// Kinematic pins replace level 62's static ones, so stepLevel case 65 can slide them;
			// circles are joined 100 out instead of 90.
			addPin(-130, top-500, getKinematicType());
			addPin(130,  top-900, getKinematicType());
			addPin(0,    top-1300, getKinematicType());
			addPin(-130, top-1700, getKinematicType());
			addPin(130,  top-2100, getKinematicType());
			addPin(0,    top-2500, getKinematicType());
			addPin(-50,  top-2900, getKinematicType());
			addPin(-150, top-3350, getKinematicType());
			
			for(int i=0; i<8; i++) {
				addCircle(-100, top-550, 200, getDynamicType());
				addCircle(100,  top-550, 200, getDynamicType());
				addJoint(pins[i].body, boxes[i+i].body, -100, 0);
				addJoint(pins[i].body, boxes[i+i+1].body, 100, 0);
			}
			end = bottom - 4000;
			break;

		case 66:
			// First loop: nine circles in boxes[0..8], three per pin. boxes[boxCount-1] is read
			// right after each addCircle, so it is always the circle just made.
			addStaticPin(0, top-800);
			addStaticPin(0, top-1600);
			addStaticPin(0, top-2400);
			for(int i=0; i<3; i++) {
				addCircle(100, top-800-i*800, 100, getDynamicType());
				addJoint(pins[i].body, boxes[boxCount-1].body, -150, -100);
				addCircle(100, top-800-i*800, 100, getDynamicType());
				addJoint(pins[i].body, boxes[boxCount-1].body,  150, -100);
				addCircle(100, top-800-i*800, 100, getDynamicType());
				addJoint(pins[i].body, boxes[boxCount-1].body, 0, 150);
			}
			
			// Second loop: for each of boxes[0..8], three more small circles are made and pinned
			// to it, so each first-level circle carries three satellites in boxes[9..35].
			for(int i=0; i<9; i++) {
				addCircle(100, top-800, 45, getDynamicType());
				addJoint(boxes[i].body, boxes[boxCount-1].body, -150, -100);
				addCircle(100, top-800, 45, getDynamicType());
				addJoint(boxes[i].body, boxes[boxCount-1].body,  150, -100);
				addCircle(100, top-800, 45, getDynamicType());
				addJoint(boxes[i].body, boxes[boxCount-1].body, 0, 150);
			}
			end = bottom - 3000;
			break;

		case 67:
			// Each half-pass adds a kinematic circle to boxes and a dynamic square to triangles,
			// then pins the square 150 out from the circle; both counts advance one per half-pass,
			// so boxes[k] always pairs with triangles[k].
			for(int i=0; i<16; i+=2) {
				addCircle(-200, top-480-i*250, 95, getKinematicType());
				addBox(-200, top-480-i*250, 0, 95, 95, getDynamicType());
				addJoint(boxes[boxCount-1].body, triangles[triangleCount-1].body, 0, 150);
				addCircle(200, top-730-i*250, 95, getKinematicType());
				addBox(-200, top-730-i*250, 0, 95, 95, getDynamicType());
				addJoint(boxes[boxCount-1].body, triangles[triangleCount-1].body, 0, 150);
			}
			end = bottom - 4500;
			break;

		case 68:
			for(int i=0; i<8; i+=2) {
				addCircle(-200, top-480-i*300, 100, getKinematicType());
				// The hub's slot is saved before the four spokes are added, because boxCount-1
				// moves on with each spoke. Each pass adds ten circles: hub, four spokes, second
				// hub, four spokes.
				int hub = boxCount-1;
				addCircle(-200, top-480-i*300, 45, getDynamicType());
				addJoint(boxes[hub].body, boxes[boxCount-1].body, 150, 0);
				addCircle(-200, top-480-i*300, 45, getDynamicType());
				addJoint(boxes[hub].body, boxes[boxCount-1].body, -150, 0);
				addCircle(-200, top-480-i*300, 45, getDynamicType());
				addJoint(boxes[hub].body, boxes[boxCount-1].body, 0, 150);
				addCircle(-200, top-480-i*300, 45, getDynamicType());
				addJoint(boxes[hub].body, boxes[boxCount-1].body, 0, -150);
				
				addCircle(200, top-780-i*300, 100, getKinematicType());
				int secondHub = boxCount-1;
				addCircle(-200, top-780-i*300, 45, getDynamicType());
				addJoint(boxes[secondHub].body, boxes[boxCount-1].body, 150, 0);
				addCircle(-200, top-780-i*300, 45, getDynamicType());
				addJoint(boxes[secondHub].body, boxes[boxCount-1].body, -150, 0);
				addCircle(-200, top-780-i*300, 45, getDynamicType());
				addJoint(boxes[secondHub].body, boxes[boxCount-1].body, 0, 150);
				addCircle(-200, top-780-i*300, 45, getDynamicType());
				addJoint(boxes[secondHub].body, boxes[boxCount-1].body, 0, -150);
			}
			end = bottom - 3300;
			break;

		case 69:
			// Four static pins; each pass adds four dynamic polygons rotated 180, 90, 0 and -90
			// into triangles[4i..4i+3], all pinned by their local point (0, -155).
			addStaticPin(0, top-800);
			addStaticPin(0, top-1700);
			addStaticPin(0, top-2600);
			addStaticPin(0, top-3500);
			for(int i=0; i<4; i++) {
				addBox(-200, top-800, 180, 225, 195, getDynamicType());
				addBox(-200, top-800,  90, 225, 195, getDynamicType());
				addBox(-200, top-800,   0, 225, 195, getDynamicType());
				addBox(-200, top-800, -90, 225, 195, getDynamicType());
				// Because each polygon is pre-rotated, the same local offset ends up in a
				// different direction, so the four pieces form a cross around pin i.
				addJoint(pins[i].body, triangles[i*4].body, 0, -155);
				addJoint(pins[i].body, triangles[i*4+1].body, 0, -155);
				addJoint(pins[i].body, triangles[i*4+2].body, 0, -155);
				addJoint(pins[i].body, triangles[i*4+3].body, 0, -155);
			}
			end = bottom - 4200;
			break;

		case 70: {
			float y = top - 300;
			// Six kinematic hexagons in hexagons[0..5], then 36 dynamic polygons in
			// triangles[0..35], six per hub, rotated 0 to 300 in 60-degree steps.
			addHexagon(0, y-500, 0, 185, 185, getKinematicType());
			addHexagon(-150, y-1000, 0, 185, 185, getKinematicType());
			addHexagon(150, y-1500, 0, 185, 185, getKinematicType());
			addHexagon(0, y-2000, 0, 185, 185, getKinematicType());
			addHexagon(150, y-2500, 0, 185, 185, getKinematicType());
			addHexagon(-150, y-3000, 0, 185, 185, getKinematicType());
			
			for(int i=0; i<6; i++) {
				addBox(0, y-500, 0, 80, 80, getDynamicType());
				addBox(0, y-500, 60, 80, 80, getDynamicType());
				addBox(0, y-500, 120, 80, 80, getDynamicType());
				addBox(0, y-500, 180, 80, 80, getDynamicType());
				addBox(0, y-500, 240, 80, 80, getDynamicType());
				addBox(0, y-500, 300, 80, 80, getDynamicType());
			}
			// Slots 6h to 6h+5 belong to hub h; the fixed local offset (0, 245) points in six
			// directions because of each piece's starting rotation.
			for(int i=0; i<6; i++) addJoint(hexagons[0].body, triangles[i].body, 0, 245);
			for(int i=6; i<12; i++) addJoint(hexagons[1].body, triangles[i].body, 0, 245);
			for(int i=12; i<18; i++) addJoint(hexagons[2].body, triangles[i].body, 0, 245);
			for(int i=18; i<24; i++) addJoint(hexagons[3].body, triangles[i].body, 0, 245);
			for(int i=24; i<30; i++) addJoint(hexagons[4].body, triangles[i].body, 0, 245);
			for(int i=30; i<36; i++) addJoint(hexagons[5].body, triangles[i].body, 0, 245);
			end = bottom - 3800;
			break;
		}

		case 71: {
			float y = top - 100;
			for(int i=0; i<5; i++) {
				// Forty thin kinematic rectangles in circles[0..39]: each pass adds four going
				// right and four going left 400 lower, spaced 150 apart.
				for(int k=0; k<4; k++) addTriangle(k*150-250, y-400-i*800, 0, 35, 250, getKinematicType());
				for(int k=0; k<4; k++) addTriangle(250-k*150, y-800-i*800, 0, 35, 250, getKinematicType());
			}
			end = bottom - 4500;
			break;
		}

		case 72:
			// The static layout of level 2 in boxes[0..8], then dynamic wheels in boxes[9..17]
			// pinned to chosen static circles at offsets near each static circle's radius.
			addStaticCircle(0, top-600, 150);
			addStaticCircle(-200, top-1000, 222);
			addStaticCircle(200,  top-1000, 222);
			addStaticCircle(0, top-1500, 240);
			addStaticCircle(-270, top-1900, 324);
			addStaticCircle(270,  top-1900, 324);
			addStaticCircle(0, top-2400, 330);
			addStaticCircle(-300, top-3100, 372);
			addStaticCircle(300,  top-3100, 372);
			
			// Wheels
			addCircle(0, top-600, 100, getDynamicType());
			// boxes[9] orbits the first static circle with a 125 offset against its diameter of
			// 150.
			addJoint(boxes[0].body, boxes[9].body, 125, 0);
			addCircle(-200, top-1000, 150, getDynamicType());
			addJoint(boxes[1].body, boxes[10].body, 186, 0);
			addCircle(0, top-1500, 80, getDynamicType());
			addCircle(0, top-1500, 80, getDynamicType());
			addJoint(boxes[3].body, boxes[11].body, 160, 0);
			addJoint(boxes[3].body, boxes[12].body, -160, 0);
			
			addCircle(270, top-1900, 150, getDynamicType());
			addJoint(boxes[5].body, boxes[13].body, 237, 0);
			addCircle(0, top-1900, 190, getDynamicType());
			addCircle(0, top-1900, 190, getDynamicType());
			addJoint(boxes[6].body, boxes[14].body, 300, 0);
			addJoint(boxes[6].body, boxes[15].body, -300, 0);
			
			addCircle(0, top-3100, 150, getDynamicType());
			addJoint(boxes[7].body, boxes[16].body, 251, 0);
			addCircle(0, top-3100, 150, getDynamicType());
			addJoint(boxes[8].body, boxes[17].body, -251, 0);
			end = bottom - 3472;
			break;

		case 73:
			for(int i=0; i<18; i+=2) {
				// Eighteen kinematic flat rectangles in circles[0..17]; i runs 0, 2, ..., 16, so
				// there are nine passes.
				addTriangle(-200, top-480-i*230, 0, 290, 50, getKinematicType());
				addTriangle( 200, top-680-i*230, 0, 290, 50, getKinematicType());
			}
			end = bottom - 4600;
			break;

		case 74:
			for(int i=0; i<16; i+=2) {
				// Each half-pass adds a kinematic circle to boxes and a dynamic thin rectangle to
				// circles, then pins the rectangle's local point (0, 100) to the circle's centre;
				// slot k in both arrays belongs to the same pair.
				addCircle(-200, top-480-i*250, 95, getKinematicType());
				addTriangle(-200, top-480-i*250, 0, 20, 200, getDynamicType());
				addJoint(boxes[boxCount-1].body, circles[circleCount-1].body, 0, 100);
				addCircle(200, top-730-i*250, 95, getKinematicType());
				addTriangle(-200, top-730-i*250, 0, 20, 200, getDynamicType());
				addJoint(boxes[boxCount-1].body, circles[circleCount-1].body, 0, 100);
			}
			end = bottom - 4500;
			break;

		case 75:
			// Three kinematic hubs in circles[0..2]; the 24 dynamic circles after them fill
			// boxes[0..23].
			addTriangle(0, top-800, 0, 120, 120, getKinematicType());
			addTriangle(0, top-1600, 0, 120, 120, getKinematicType());
			addTriangle(0, top-2400, 0, 120, 120, getKinematicType());
			// All 24 start at one point and are pulled into eight-piece rings by the joints below.
			for(int i=0; i<24; i++) addCircle(-100, top-800, 100, getDynamicType());
			addJoint(circles[0].body, boxes[0].body,   0, 200);
			addJoint(circles[0].body, boxes[1].body,   0, -200);
			addJoint(circles[0].body, boxes[2].body, -200, 200);
			addJoint(circles[0].body, boxes[3].body,  200, -200);
			addJoint(circles[0].body, boxes[4].body,  200, 200);
			addJoint(circles[0].body, boxes[5].body, -200, -200);
			addJoint(circles[0].body, boxes[6].body,  200, 0);
			addJoint(circles[0].body, boxes[7].body, -200, 0);
			
			addJoint(circles[1].body, boxes[8].body,   0, 200);
			addJoint(circles[1].body, boxes[9].body,   0, -200);
			addJoint(circles[1].body, boxes[10].body, -200, 200);
			addJoint(circles[1].body, boxes[11].body,  200, -200);
			addJoint(circles[1].body, boxes[12].body,  200, 200);
			addJoint(circles[1].body, boxes[13].body, -200, -200);
			addJoint(circles[1].body, boxes[14].body,  200, 0);
			addJoint(circles[1].body, boxes[15].body, -200, 0);
			
			addJoint(circles[2].body, boxes[16].body,   0, 200);
			addJoint(circles[2].body, boxes[17].body,   0, -200);
			addJoint(circles[2].body, boxes[18].body, -200, 200);
			addJoint(circles[2].body, boxes[19].body,  200, -200);
			addJoint(circles[2].body, boxes[20].body,  200, 200);
			addJoint(circles[2].body, boxes[21].body, -200, -200);
			addJoint(circles[2].body, boxes[22].body,  200, 0);
			addJoint(circles[2].body, boxes[23].body, -200, 0);
			end = bottom - 3200;
			break;

		case 76:
			for(int i=0; i<18; i+=2) {
				// Eighteen kinematic squares in triangles[0..17], even slots left and odd slots
				// right 250 lower.
				addBox(-200, top-500-i*250, 0, 230, 230, getKinematicType());
				addBox( 200, top-750-i*250, 0, 230, 230, getKinematicType());
			}
			end = bottom - 5000;
			break;

		case 77:
			for(int i=0; i<8; i++) {
				// Eight large kinematic rectangles at ±45 degrees in circles[0..7], alternating x
				// -600 and 600.
				if(i%2 == 0) addTriangle(-600, top-500-i*500, 45, 800, 800, getKinematicType());
				else addTriangle( 600, top-500-i*500, -45, 800, 800, getKinematicType());
			}
			end = bottom - 4500;
			break;

		case 78:
			for(int i=0; i<6; i++) {
				for(int k=0; k<4; k++) {
					// Forty-eight kinematic squares in triangles[0..47], even slots running one
					// way and odd slots the other.
					addBox(k*180-300, top-500-i*400, 0, 100, 100, getKinematicType());
					addBox(300-k*180, top-700-i*400, 0, 100, 100, getKinematicType());
				}
			}
			end = bottom - 2800;
			break;

		case 79:
			for(int i=0; i<6; i++) {
				for(int k=0; k<4; k++) {
					// Each k adds four circles: a kinematic one, a dynamic one pinned to it 100 to
					// the left, a second kinematic one, and a dynamic one pinned 100 to the right,
					// 96 in total. After both adds, boxCount-2 is the kinematic circle and
					// boxCount-1 the dynamic one.
					addCircle(k*180-300, top-500-i*400, 45, getKinematicType());
					addCircle(-300, top-500, 50, getDynamicType());
					addJoint(boxes[boxCount-2].body, boxes[boxCount-1].body, -100, 0);
					addCircle(300-k*180, top-700-i*400, 45, getKinematicType());
					addCircle(-300, top-500, 50, getDynamicType());
					addJoint(boxes[boxCount-2].body, boxes[boxCount-1].body, 100, 0);
				}
			}
			end = bottom - 3000;
			break;

		default:
			// An unknown level keeps the world empty, since clearBodies already ran, and returns
			// 0.
			end = 0;
			break;
		}
		
		return end;
	}

	/**
	 * Level scripts pass this for parts that only move through joints and collisions; the
	 * kinematic and static variants below work the same way.
	 */
	public BodyType getDynamicType() {
		return BodyType.DYNAMIC;
	}

	/**
	 * Advances the physics by time and then sets the velocities of the current level's moving
	 * parts. Velocities set here take effect on the next step, and levels without a case are left
	 * to the physics alone.
	 */
	public void stepLevel(float time) {
		// 6 velocity iterations and 2 position iterations per step.
		world.step(time, 6, 2);
		
		switch(levelId)
		{
			case 13:
				// Not flipped gives hexSpeed -2, so hexagons[1] moves at +2 and hexagons[4] at -2.
				// Once hexagons[1].x reaches 210 the flag flips and both reverse until it drops to
				// -210.
				flipped[0] = clampJointAngle(hexagons[1], flipped[0], 210, -210);
				float hexSpeed = (flipped[0] ? 2 : -2);
				hexagons[1].setLinearVelocity(scratch.set(-hexSpeed, 0));
				hexagons[4].setLinearVelocity(scratch.set(hexSpeed, 0));
				break;

			case 17:
				// Rotates the four orbiting bars; slots 0 and 1 ride the upper hub and 2 and 3 the
				// lower.
				circles[0].setAngularVelocity(2);
				circles[1].setAngularVelocity(2);
				circles[2].setAngularVelocity(1.8f);
				circles[3].setAngularVelocity(1.8f);
				break;

			case 19:
				// triangles[0] came from height 325, so offsetY is 325/200 = 1.625: leftAngle is
				// -121.625 and rightAngle -378.375.
				float leftAngle 	= -120 - triangles[0].offsetY;
				float rightAngle 	= -380 + triangles[0].offsetY;
				
				flipped[0] = clampJointAngle(triangles[0], flipped[0], leftAngle, rightAngle);
				float speed = (flipped[0] ? -1 : 1);
				for(int i=0; i<16; i+=4) {
					// scratch is shared. Each scratch.set(...) overwrites it, and a call that passes
					// scratch alone gets the value set on the line before. So slots i and i+1 move
					// one way and i+2 and i+3 the other; reordering these lines changes which
					// slots share a velocity.
					triangles[i].setLinearVelocity(scratch.set(speed, 0));
					triangles[i+1].setLinearVelocity(scratch);
					triangles[i+2].setLinearVelocity(scratch.set(-speed, 0));
					triangles[i+3].setLinearVelocity(scratch);
				}
				break;
			case 21:
				// boxes[0] has diameter 150, so offsetX is 75: the limits become 195 and -195, and
				// even slots move opposite to odd slots at 1.5.
				float leftAngle1 = 270 - boxes[0].offsetX;
				float rightAngle1 = -270 + boxes[0].offsetX;
				flipped[0] = clampJointAngle(boxes[0], flipped[0], leftAngle1, rightAngle1);
				float speed1 = (flipped[0] ? -1.5f : 1.5f);
				for(int i=0; i<16; i+=2) {
					boxes[i].setLinearVelocity(scratch.set(speed1, 0));
					boxes[i+1].setLinearVelocity(scratch.set(-speed1, 0));
				}
				break;
			case 24:
				// circles[0] has width 500, so offsetX*100 is 250: the limits are -50 and -750,
				// and both walls share speed 3.
				float leftAngle0 = 200 - circles[0].offsetX*100;
				float rightAngle0 = -1000 + circles[0].offsetX*100;
				flipped[0] = clampJointAngle(circles[0], flipped[0], leftAngle0, rightAngle0);
				float speed0 = (flipped[0] ? -3 : 3);
				circles[0].setLinearVelocity(scratch.set(speed0, 0));
				circles[1].setLinearVelocity(scratch);
				break;
			case 25:
				// Pairs from level 25 spin in opposite directions, even slots at 2 and odd at -2.
				for(int i=0; i<circleCount; i+=2) {
					circles[i].setAngularVelocity(2);
					circles[i+1].setAngularVelocity(-2);
				}
				break;
			case 26:
				// Fixed limits -120 and -380; slots 4k and 4k+1 share one row's velocity and 4k+2
				// and 4k+3 the opposite.
				flipped[0] = clampJointAngle(circles[0], flipped[0], -120, -380);
				float speed2 = (flipped[0] ? -1 : 1);
				for(int i=0; i<16; i+=4) {
					circles[i].setLinearVelocity(scratch.set(speed2, 0));
					circles[i+1].setLinearVelocity(scratch);
					circles[i+2].setLinearVelocity(scratch.set(-speed2, 0));
					circles[i+3].setLinearVelocity(scratch);
				}
				break;
			case 29:
				// Only the kinematic slots 6 to 11 spin; slots 0 to 5 are the static rectangles.
				for(int i=6; i<12; i++) circles[i].setAngularVelocity(2);
				break;
			case 31:
				// Fixed limits: hexagons[0] moves at +1 until its x reaches 200, then at -1 until
				// it reaches -200. Even slots follow speed3 and odd slots its negative.
				flipped[0] = clampJointAngle(hexagons[0], flipped[0], 200, -200);
				float speed3 = (flipped[0] ? -1 : 1);
				for(int i = 0; i < 16; i+=2)
				{
					hexagons[i].setLinearVelocity(scratch.set(speed3, 0));
					hexagons[i+1].setLinearVelocity(scratch.set(-speed3, 0));
				}
				break;
			case 32:
				// Slots 0 and 1 share one sign, 2 and 3 the opposite, then 4 and 5, and 6 and 7
				// again opposite; the loop covers the eight kinematic circles.
				flipped[0] = clampJointAngle(boxes[0], flipped[0], -140, -220);
				float speed4 = (flipped[0] ? -2 : 2);
				for(int i = 0; i < 2; i++)
				{
					boxes[i].setLinearVelocity(scratch.set(speed4, 0));
					boxes[i+2].setLinearVelocity(scratch.set(-speed4, 0));
					boxes[i+4].setLinearVelocity(scratch.set(speed4, 0));
					boxes[i+6].setLinearVelocity(scratch.set(-speed4, 0));
				}
				break;
			case 33:
				// boxes[0] has diameter 60, offsetX 30: limits -180 and -300. Each of the 24
				// passes moves an even slot and an odd slot in opposite directions at 0.5.
				float leftAngle3 = -150 - boxes[0].offsetX;
				float rightAngle3 = -270 - boxes[0].offsetX;
				flipped[0] = clampJointAngle(boxes[0], flipped[0], leftAngle3, rightAngle3);
				float speed6 = (flipped[0] ? -0.5f : 0.5f);
				for(int i=0; i<48; i+=2) {
					boxes[i].setLinearVelocity(scratch.set(speed6, 0));
					boxes[i+1].setLinearVelocity(scratch.set(-speed6, 0));
				}
				break;
			case 34:
				// Width 138 gives offsetX*100 = 69: limits 201 and -201. Every rectangle shares
				// one velocity, so the column moves as a unit.
				float leftAngle2 = 270 - circles[0].offsetX*100;
				float rightAngle2 = -270 + circles[0].offsetX*100;
				flipped[0] = clampJointAngle(circles[0], flipped[0], leftAngle2, rightAngle2);
				float speed5 = (flipped[0] ? -3.5f : 3.5f);
				scratch.set(speed5, 0);
				for(int i=0; i<circleCount; i++) circles[i].setLinearVelocity(scratch);
				break;
			
			case 35:
				// Width 150 gives 75: limits 195 and -195.
				float leftAngle4 = 270 - circles[0].offsetX*100;
				float rightAngle4 = -270 + circles[0].offsetX*100;
				flipped[0] = clampJointAngle(circles[0], flipped[0], leftAngle4, rightAngle4);
				float speed7 = (flipped[0] ? -1.5f : 1.5f);
				for(int i=0; i<16; i+=2) {
					circles[i].setLinearVelocity(scratch.set(speed7, 0));
					circles[i+1].setLinearVelocity(scratch.set(-speed7, 0));
				}
				break;
			
			case 36:
				// boxes[8] has diameter 150, so offsetX is 75 and the limits are 195 and -195.
				float leftAngle5 = 270 - boxes[8].offsetX;
				float rightAngle5 = -270 + boxes[8].offsetX;
				flipped[0] = clampJointAngle(boxes[8], flipped[0], leftAngle5, rightAngle5);
				float speed8 = (flipped[0] ? -4 : 4);
				for(int i=0; i<16; i+=2) {
					boxes[i].setLinearVelocity(scratch.set(speed8, 0));
					boxes[i+1].setLinearVelocity(scratch.set(-speed8, 0));
				}
				break;
			case 37:
				// Fixed limits -23 and -240 for the column of 45-degree rectangles.
				flipped[0] = clampJointAngle(circles[0], flipped[0], -23, -240);
				float speed9 = (flipped[0] ? -2 : 2);
				for(int i=0; i<circleCount; i+=2) {
					circles[i].setLinearVelocity(scratch.set(speed9, 0));
					circles[i+1].setLinearVelocity(scratch.set(-speed9, 0));
				}
				break;
			
			case 38:
				// Groups of four: boxes[4k] and [4k+1] are one row's left and right circles,
				// moving together, while the next row moves the other way.
				flipped[0] = clampJointAngle(boxes[0], flipped[0], -160, -240);
				float speed10 = (flipped[0] ? -0.7f : 0.7f);
				for(int i=0; i<boxCount; i+=4) {
					boxes[i].setLinearVelocity(scratch.set(speed10, 0));
					boxes[i+1].setLinearVelocity(scratch);
					boxes[i+2].setLinearVelocity(scratch.set(-speed10, 0));
					boxes[i+3].setLinearVelocity(scratch);
				}
				break;
			
			case 39:
				// Diameter 440 gives offsetX 220: limits 55 and -55, with all eight circles moving
				// together at 0.25.
				float leftAngle6 = 275 - boxes[0].offsetX;
				float rightAngle6 = -275 + boxes[0].offsetX;
				flipped[0] = clampJointAngle(boxes[0], flipped[0], leftAngle6, rightAngle6);
				float speed11 = (flipped[0] ? -0.25f : 0.25f);
				scratch.set(speed11, 0);
				for(int i=0; i<boxCount; i++) boxes[i].setLinearVelocity(scratch);
				break;
			
			case 40:
				// Diameter 185 gives offsetX 92.5: limits 177.5 and -177.5.
				float leftAngle7 = 270 - boxes[0].offsetX;
				float rightAngle7 = -270 + boxes[0].offsetX;
				flipped[0] = clampJointAngle(boxes[0], flipped[0], leftAngle7, rightAngle7);
				float speed12 = (flipped[0] ? -1.5f : 1.5f);
				for(int i=0; i<16; i+=2) {
					boxes[i].setLinearVelocity(scratch.set(speed12, 0));
					boxes[i+1].setLinearVelocity(scratch.set(-speed12, 0));
				}
				break;
			
			case 41:
				// Spins the three kinematic slots found by level 41's add order.
				circles[0].setAngularVelocity(2);
				circles[5].setAngularVelocity(-1);
				circles[8].setAngularVelocity(3);
				break;
				
			case 42:
				// Width 500 gives 250: limits -100 and -650 for the two walls.
				float leftAngle8 = 150 - circles[0].offsetX*100;
				float rightAngle8 = -900 + circles[0].offsetX*100;
				flipped[0] = clampJointAngle(circles[0], flipped[0], leftAngle8, rightAngle8);
				float speed13 = (flipped[0] ? -2.2f : 2.2f);
				scratch.set(speed13, 0);
				circles[0].setLinearVelocity(scratch);
				circles[1].setLinearVelocity(scratch);
				break;
			
			case 45:
				// Diameter 345 gives offsetX 172.5: limits -292.5 and -552.5.
				float leftAngle9 = -120 - boxes[0].offsetX;
				float rightAngle9 = -380 - boxes[0].offsetX;
				flipped[0] = clampJointAngle(boxes[0], flipped[0], leftAngle9, rightAngle9);
				float speed14 = (flipped[0] ? -1 : 1);
				for(int i=0; i<16; i+=4) {
					boxes[i].setLinearVelocity(scratch.set(speed14, 0));
					boxes[i+1].setLinearVelocity(scratch);
					boxes[i+2].setLinearVelocity(scratch.set(-speed14, 0));
					boxes[i+3].setLinearVelocity(scratch);
				}
				break;
			
			case 46:
				// Width 525 gives 262.5: limits -62.5 and -537.5.
				float leftAngle10 = 200 - circles[0].offsetX*100;
				float rightAngle10 = -800 + circles[0].offsetX*100;
				flipped[0] = clampJointAngle(circles[0], flipped[0], leftAngle10, rightAngle10);
				float speed15 = (flipped[0] ? -2 : 2);
				scratch.set(speed15, 0);
				circles[0].setLinearVelocity(scratch);
				circles[1].setLinearVelocity(scratch);
				break;
				
			case 47:
				// Width 250 gives 125: limits -245 and -510.
				float leftAngle11 = -120 - circles[0].offsetX*100;
				float rightAngle11 = -385 - circles[0].offsetX*100;
				flipped[0] = clampJointAngle(circles[0], flipped[0], leftAngle11, rightAngle11);
				float speed16 = (flipped[0] ? -1.2f : 1.2f);
				for(int i=0; i<16; i+=4) {
					circles[i].setLinearVelocity(scratch.set(speed16, 0));
					circles[i+1].setLinearVelocity(scratch);
					circles[i+2].setLinearVelocity(scratch.set(-speed16, 0));
					circles[i+3].setLinearVelocity(scratch);
				}
				break;
			
			case 48: 
				// Each of the three groups of four bars turns as one, with the middle group
				// reversed.
				for(int i=0; i<4; i++) {
					circles[i].setAngularVelocity(2);
					circles[i+4].setAngularVelocity(-2);
					circles[i+8].setAngularVelocity(2);
				}
				break;
				
			case 49:
				// Width 230 gives offsetX 230/194, about 1.1856, so the limits are about -113.56
				// and -286.44.
				float leftAngle12 = 5 - hexagons[0].offsetX*100;
				float rightAngle12 = -405 + hexagons[0].offsetX*100;
				flipped[0] = clampJointAngle(hexagons[0], flipped[0], leftAngle12, rightAngle12);
				float speed17 = (flipped[0] ? -1.6f : 1.6f);
				for(int i=0; i<16; i+=4) {
					hexagons[i].setLinearVelocity(scratch.set(speed17, 0));
					hexagons[i+1].setLinearVelocity(scratch);
					hexagons[i+2].setLinearVelocity(scratch.set(-speed17, 0));
					hexagons[i+3].setLinearVelocity(scratch);
				}
				break;
				
			case 50:
				// Width 500 gives 250: limits -150 and -600. Walls and triangles[0..11] share one
				// velocity, so the whole set slides together.
				float leftAngle13 = 100 - circles[0].offsetX*100;
				float rightAngle13 = -850 + circles[0].offsetX*100;
				flipped[0] = clampJointAngle(circles[0], flipped[0], leftAngle13, rightAngle13);
				float speed18 = (flipped[0] ? -1.8f : 1.8f);
				scratch.set(speed18, 0);
				circles[0].setLinearVelocity(scratch);
				circles[1].setLinearVelocity(scratch);
				for(int i=0; i<12; i++) triangles[i].setLinearVelocity(scratch);
				break;
				
			case 52:
				// Even rows spin at -2.2 and odd rows at 2.2; each hub and its eight jointed
				// pieces get the same rate.
				for(int i=0; i<6; i++) {
					float speed19 = (i%2 == 0 ? -2.2f : 2.2f);
					boxes[i].setAngularVelocity(speed19);
					for(int k=0; k<8; k++) {
						triangles[i*8+k].setAngularVelocity(speed19);
					}
				}
				break;
			
			case 53:
				float coafficient;
				float leftAngle14;
				float rightAngle14;
				// Each of the seven rows tracks its own flag, flipped[i], against its first
				// rectangle circles[i*5]. Width 175 gives offsetX*100 = 87.5, so limits are -237.5
				// and -347.5 shifted by nothing else.
				for(int i=0; i<7; i++) {
					leftAngle14 = -150 - circles[i*5].offsetX*100;
					rightAngle14 = -260 - circles[i*5].offsetX*100;
					flipped[i] = clampJointAngle(circles[i*5], flipped[i], leftAngle14, rightAngle14);
					coafficient = (flipped[i] ? -1 : 1);
					scratch.set(coafficient, 0);
					for(int k=i*5; k<i*5+5; k++) circles[k].setLinearVelocity(scratch);
				}
				break;
				
			case 54:
				// Pairs boxes[2p] and boxes[2p+1] on pin p spin at 2 or -2, alternating by pin.
				for(int i=0; i<2; i++) {
					boxes[i].setAngularVelocity(2);
					boxes[i+2].setAngularVelocity(-2);
					boxes[i+4].setAngularVelocity(2);
					boxes[i+6].setAngularVelocity(-2);
					boxes[i+8].setAngularVelocity(2);
				}
				break;
			case 55:
				// Width 525 gives 262.5: limits -162.5 and -587.5.
				float leftAngle15 = 100 - circles[0].offsetX*100;
				float rightAngle15 = -850 + circles[0].offsetX*100;
				flipped[0] = clampJointAngle(circles[0], flipped[0], leftAngle15, rightAngle15);
				float speed20 = (flipped[0] ? -2f : 2f);
				scratch.set(speed20, 0);
				circles[0].setLinearVelocity(scratch);
				circles[1].setLinearVelocity(scratch);
				for(int i=0; i<6; i++) {
					triangles[i].setLinearVelocity(scratch);
					boxes[i].setLinearVelocity(scratch);
				}
				break;
				
			case 56:
				// hexagons[16] has width 140, offsetX about 0.7216, so the limits are about 87.84
				// and -87.84. Slots 16 and 20 move one way, 18 and 22 the other.
				float leftAngle16 = 160 - hexagons[16].offsetX*100;
				float rightAngle16 = -160 + hexagons[16].offsetX*100;
				flipped[0] = clampJointAngle(hexagons[16], flipped[0], leftAngle16, rightAngle16);
				float speed21 = (flipped[0] ? -1.8f : 1.8f);
				hexagons[16].setLinearVelocity(scratch.set(speed21, 0));
				hexagons[20].setLinearVelocity(scratch);
				hexagons[18].setLinearVelocity(scratch.set(-speed21, 0));
				hexagons[22].setLinearVelocity(scratch);
				break;
			
			case 57:
				// Hubs alternate direction; each hub's eight pieces (3 to 10, 11 to 18, 19 to 26)
				// turn with their hub.
				circles[0].setAngularVelocity(0.5f);
				circles[1].setAngularVelocity(-0.5f);
				circles[2].setAngularVelocity(0.5f);
				
				for(int i=3; i<11; i++) {
					circles[i].setAngularVelocity(0.5f);
					circles[i + 8].setAngularVelocity(-0.5f);
					circles[i + 16].setAngularVelocity(0.5f);
				}
				break;
				
			case 58:
				// Width 95 gives 47.5: limits -197.5 and -317.5.
				float leftAngle25 = -150 - circles[0].offsetX*100;
				float rightAngle25 = -270 - circles[0].offsetX*100;
				flipped[0] = clampJointAngle(circles[0], flipped[0], leftAngle25, rightAngle25);
				float speed22 = (flipped[0] ? -0.5f : 0.5f);
				for(int i=0; i<48; i+=2) {
					circles[i].setLinearVelocity(scratch.set(speed22, 0));
					circles[i+1].setLinearVelocity(scratch.set(-speed22, 0));
				}
				break;
			
			case 59:
				for(int i=0; i<6; i++) {
					// Even rows turn at -2 and odd rows at 2.5; each hub circle and its two
					// crossing bars share the rate.
					float coefficient = (i%2 == 0 ? -2 : 2.5f);
					
					boxes[i].setAngularVelocity(coefficient);
					circles[i+i].setAngularVelocity(coefficient);
					circles[(i+i)+1].setAngularVelocity(coefficient);
				}
				break;
				
			case 61:
				// Diameter 195 gives offsetX 97.5: limits 152.5 and -147.5.
				float leftAngle17 = 250 - boxes[0].offsetX;
				float rightAngle17 = -50 - boxes[0].offsetX;
				flipped[0] = clampJointAngle(boxes[0], flipped[0], leftAngle17, rightAngle17);
				float speed23 = (flipped[0] ? -2 : 2);
				for(int i=0; i<6; i++) {
					float sp = (i%2 == 0 ? speed23 : -speed23);
					// The arguments are evaluated left to right, so scratch.x already holds sp
					// when read, making the second argument equal to the speed set in the first.
					boxes[i].setVelocity(scratch.set(sp,0), scratch.x);
					for(int k=0; k<8; k++) triangles[i*8 + k].setVelocity(scratch, scratch.x);
				}
				break;
				
			case 62:
				// Each group of four covers two pins: boxes[4k] and [4k+1] turn at 1.5 and
				// boxes[4k+2] and [4k+3] at -1.4.
				for(int i=0; i<boxCount; i+=4) {
					boxes[i].setAngularVelocity(1.5f);
					boxes[i+1].setAngularVelocity(1.5f);
					boxes[i+2].setAngularVelocity(-1.4f);
					boxes[i+3].setAngularVelocity(-1.4f);
				}
				break;
				
			case 63:
				for(int i=0; i<4; i++) {
					boxes[i].setAngularVelocity(2);
					boxes[i+4].setAngularVelocity(-2.5f);
					boxes[i+8].setAngularVelocity(1.05f);
				}
				break;
			
			case 64:
				for(int i=0; i<9; i++) boxes[i].setAngularVelocity(2);
				for(int i=9; i<18; i++) boxes[i].setAngularVelocity(-2);
				for(int i=18; i<27; i++) boxes[i].setAngularVelocity(2);
				break;
				
			case 65:
				// Fixed limits 130 and -130 on pins[0]; even pins follow speed24 and odd pins its
				// negative.
				flipped[0] = clampJointAngle(pins[0], flipped[0], 130, -130);
				
				float speed24 = (flipped[0] ? -1.5f : 1.5f);
				for(int i=0; i<pinCount; i++) {
					if(i%2 == 0) pins[i].setLinearVelocity(scratch.set(speed24, 0));
					else pins[i].setLinearVelocity(scratch.set(-speed24, 0));
				}
				for(int i=0; i<boxCount; i+=4) {
					boxes[i].setAngularVelocity(1.5f);
					boxes[i+1].setAngularVelocity(1.5f);
					boxes[i+2].setAngularVelocity(-1.4f);
					boxes[i+3].setAngularVelocity(-1.4f);
				}
				break;
				
			case 66:
				// boxes[0..8] are the circles held by pins and boxes[9] onwards their satellites,
				// so the two layers spin opposite ways.
				for(int i=0; i<boxCount; i++) {
					if(i < 9) boxes[i].setAngularVelocity(1.5f);
					else boxes[i].setAngularVelocity(-2.5f);
				}
				break;
			
			case 67:
				// Diameter 95 gives 47.5: limits 222.5 and -222.5.
				float leftAngle19 = 270 - boxes[0].offsetX;
				float rightAngle19 = -270 + boxes[0].offsetX;
				flipped[0] = clampJointAngle(boxes[0], flipped[0], leftAngle19, rightAngle19);
				float speed25 = (flipped[0] ? -2 : 2);
				for(int i=0; i<16; i+=2) {
					boxes[i].setLinearVelocity(scratch.set(speed25, 0));
					triangles[i].setAngularVelocity(2);
					
					boxes[i+1].setLinearVelocity(scratch.set(-speed25, 0));
					triangles[i+1].setAngularVelocity(-2);
				}
				break;
				
			case 68:
				// Diameter 100 gives 50: limits 220 and -220.
				float leftAngle20 = 270 - boxes[0].offsetX;
				float rightAngle20 = -270 + boxes[0].offsetX;
				flipped[0] = clampJointAngle(boxes[0], flipped[0], leftAngle20, rightAngle20);
				float speed26 = (flipped[0] ? -2 : 2);
				// Steps of ten match level 68's pass: hub at i, four spokes, second hub at i+5,
				// four spokes.
				for(int i=0; i<boxCount; i+=10) {
					boxes[i].setLinearVelocity(scratch.set(speed26, 0));
					boxes[i+1].setAngularVelocity(2.5f);
					boxes[i+2].setAngularVelocity(2.5f);
					boxes[i+3].setAngularVelocity(2.5f);
					boxes[i+4].setAngularVelocity(2.5f);
					
					boxes[i+5].setLinearVelocity(scratch.set(-speed26, 0));
					boxes[i+6].setAngularVelocity(-2.5f);
					boxes[i+7].setAngularVelocity(-2.5f);
					boxes[i+8].setAngularVelocity(-2.5f);
					boxes[i+9].setAngularVelocity(-2.5f);
				}
				break;
				
			case 69:
				for(int i=0; i<4; i++) {
					// Pins alternate 1.4 and -1.4; the last pin gets -1.4 plus a tenth, -1.54.
					float coefficient = (i%2 == 0 ? 1.4f : -1.4f);
					if(i == 3) coefficient = coefficient + coefficient*0.1f;
					
					pins[i].setAngularVelocity(coefficient);
					
					triangles[i*4+0].setAngularVelocity(coefficient);
					triangles[i*4+1].setAngularVelocity(coefficient);
					triangles[i*4+2].setAngularVelocity(coefficient);
					triangles[i*4+3].setAngularVelocity(coefficient);
				}
				break;
				
			case 70:
				// Hubs alternate direction; each set of six jointed pieces below gets its hub's
				// rate.
				hexagons[0].setAngularVelocity(-1.6f);
				hexagons[1].setAngularVelocity(1.6f);
				hexagons[2].setAngularVelocity(-1.6f);
				hexagons[3].setAngularVelocity(1.6f);
				hexagons[4].setAngularVelocity(-1.6f);
				hexagons[5].setAngularVelocity(1.6f);
				
				for(int i=0; i<6; i++) triangles[i].setAngularVelocity(1.6f);
				for(int i=6; i<12; i++) triangles[i].setAngularVelocity(-1.6f);
				for(int i=12; i<18; i++) triangles[i].setAngularVelocity(1.6f);
				for(int i=18; i<24; i++) triangles[i].setAngularVelocity(-1.6f);
				for(int i=24; i<30; i++) triangles[i].setAngularVelocity(1.6f);
				for(int i=30; i<36; i++) triangles[i].setAngularVelocity(-1.6f);
				break;
				
			case 71:
				// Only every fourth and third-after slot in a group of four spins, at opposite
				// rates.
				for(int i=0; i<circleCount; i+=4) {
					circles[i].setAngularVelocity(2.2f);
					circles[i+2].setAngularVelocity(-2.2f);
				}
				break;
				
			case 72:
				// Slots 9 to 17 are the wheels; the static circles in 0 to 8 are left alone.
				boxes[9].setAngularVelocity(-2);
				boxes[10].setAngularVelocity(2);
				boxes[11].setAngularVelocity(-2);
				boxes[12].setAngularVelocity(2);
				
				boxes[13].setAngularVelocity(-2);
				boxes[14].setAngularVelocity(2);
				
				boxes[15].setAngularVelocity(-2);
				boxes[16].setAngularVelocity(-2);
				boxes[17].setAngularVelocity(-2);
				
				break;
				
			case 73:
				// Fixed limits 200 and -200, with each pair also spinning at ±1.6.
				flipped[0] = clampJointAngle(circles[0], flipped[0], 200, -200);
				float speed27 = (flipped[0] ? -1.5f : 1.5f);
				
				for(int i=0; i<18; i+=2) {
					circles[i].setVelocity(scratch.set(speed27, 0), 1.6f);
					circles[i+1].setVelocity(scratch.set(-speed27, 0), -1.6f);
				}
				break;
				
			case 74:
				// Diameter 95 gives 47.5: limits 222.5 and -222.5.
				float leftAngle22 = 270 - boxes[0].offsetX;
				float rightAngle22 = -270 + boxes[0].offsetX;
				flipped[0] = clampJointAngle(boxes[0], flipped[0], leftAngle22, rightAngle22);
				float speed28 = (flipped[0] ? -1.8f : 1.8f);
				for(int i=0; i<16; i+=2) {
					boxes[i].setVelocity(scratch.set(speed28, 0), 2);
					circles[i].setAngularVelocity(2);
					
					boxes[i+1].setVelocity(scratch.set(-speed28, 0), -2);
					circles[i+1].setAngularVelocity(-2);
				}
				break;
				
			case 75:
				// Hubs alternate sign; each hub's eight circles spin opposite to it.
				float coefficient2 = 2;
				circles[0].setAngularVelocity(-coefficient2);
				circles[1].setAngularVelocity(coefficient2);
				circles[2].setAngularVelocity(-coefficient2);
				
				for(int i=0; i<8; i++) {
					boxes[i].setAngularVelocity(coefficient2);
					boxes[i+8].setAngularVelocity(-coefficient2);
					boxes[i+16].setAngularVelocity(coefficient2);
				}
				break;
				
			case 76:
				// Fixed limits 200 and -200 on triangles[0].
				flipped[0] = clampJointAngle(triangles[0], flipped[0], 200, -200);
				float speed29 = (flipped[0] ? -1.5f : 1.5f);
				for(int i=0; i<18; i+=2) {
					triangles[i].setVelocity(scratch.set(speed29, 0), 1.6f);
					triangles[i+1].setVelocity(scratch.set(-speed29, 0), -1.6f);
				}
				break;
				
			case 77:
				// Fixed limits -400 and -600 for the eight large rectangles.
				flipped[0] = clampJointAngle(circles[0], flipped[0], -400, -600);
				float speed30 = (flipped[0] ? -1.4f : 1.4f);
				for(int i=0; i<8; i+=2) {
					circles[i].setLinearVelocity(scratch.set(speed30, 0));
					circles[i+1].setLinearVelocity(scratch.set(-speed30, 0));
				}
				break;
				
			case 78:
				// Width 100 gives offsetX*100 = 50: limits -200 and -320.
				float leftAngle24 = -150 - triangles[0].offsetX*100;
				float rightAngle24 = -270 - triangles[0].offsetX*100;
				flipped[0] = clampJointAngle(triangles[0], flipped[0], leftAngle24, rightAngle24);
				float speed31 = (flipped[0] ? -1f : 1f);
				for(int i=0; i<48; i+=2) {
					triangles[i].setVelocity(scratch.set(speed31, 0), 2);
					triangles[i+1].setVelocity(scratch.set(-speed31, 0), -2);
				}
				break;
				
			case 79:
				for(int i=0; i<boxCount; i+=2) {
					// The flags flip on every pass, so even slots alternate -1.5 and 1.5 and odd
					// slots 1.5 and -1.5 along the array. With 96 circles there are 48 flips per
					// frame, an even number, so each frame starts from the same state.
					flipped[0] = !flipped[0];
					boxes[i].setAngularVelocity(flipped[0] ? -1.5f : 1.5f);
					flipped[1] = !flipped[1];
					boxes[i+1].setAngularVelocity(flipped[1] ? 1.5f : -1.5f);
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Pins made here never move; kinematic pins come from addPin directly.
	 */
	public void addStaticPin(float x, float y) {
		addPin(x, y, BodyType.STATIC);
	}
	
	/**
	 * The third argument is a diameter; the body goes into boxes with user data index plus 1000.
	 */
	public void addStaticCircle(float x, float y, float diameter) {
		addCircle(x, y, diameter, getStaticType(), true);
	}
	
	// static polygon box
	public void addStaticTriangle(float x, float y, float angle, float width, float height) {
		// The result goes into circles.
		addBox(x, y, angle, width, height, getStaticType(), true);
	}
	
	// polygon box of the given body type
	public void addTriangle(float x, float y, float angle, float width, float height, BodyType type) {
		// Always collidable; the result goes into circles with user data index plus 2000.
		addBox(x, y, angle, width, height, type, true);
	}
	
	/**
	 * Creates a three-vertex polygon body in triangles[triangleCount]. Callers reach it through
	 * addStaticBox and the six-argument addBox.
	 */
	public void addTriangle(float x, float y, float angle, float width, float height, BodyType type, boolean collidable) {
		// calculate half dimensions in world units
		float widthInPx = MathUtil.fromPercent(width);
		float heightInPx = MathUtil.fromPercent(height);
		float posX = MathUtil.fromPercent(x);
		float posY = MathUtil.fromPercent(y);
		
		bodyDef.position.set(posX, posY);
		// Angles come in degrees and Box2D takes radians.
		bodyDef.angle = Angle.DEG_TO_RAD*angle;
		bodyDef.type = type;
		
		// createBody copies the definition, so changing bodyDef for the next part doesn't move
		// this body.
		triangles[triangleCount].body = world.createBody(bodyDef);
		
		// x, y order for triangle
		widthInPx = widthInPx/2;
		heightInPx = heightInPx/2;
		// Base corners at +y half height and the apex at -y half height, listed counter-clockwise
		// as Box2D polygons expect.
		triangleVerts[2].set(0, -heightInPx);
		triangleVerts[1].set(-widthInPx, heightInPx);
		triangleVerts[0].set(widthInPx, heightInPx);
		
		polygonShape.set(triangleVerts, 3);
		
		fixtureDef.shape = polygonShape;
		// With zero density, static and kinematic bodies are unaffected; dynamic ones get Box2D's
		// default unit mass when resetMassData runs.
		fixtureDef.density = 0.0f;
		fixtureDef.restitution = 0.0f;
		fixtureDef.friction = 0.0f;
		
		// Every shape except a pin uses 0x0004 and 0x0001 here; pins use 0x0002 in maskBits.
		fixtureDef.filter.categoryBits = 0x0004;
		fixtureDef.filter.maskBits = 0x0001;
		
		// createFixture copies the shape, so reusing polygonShape for the next part leaves this
		// fixture unchanged.
		triangles[triangleCount].body.setBullet(false);
		triangles[triangleCount].body.createFixture(fixtureDef);
		triangles[triangleCount].body.resetMassData();
		
		// Slot index plus 3000 identifies this array in user data; -1 replaces it when collidable
		// is false.
		int data = triangleCount + 3000;
		if(!collidable) data = -1;
		
		triangles[triangleCount].body.setUserData(Integer.valueOf(data));
		// Receives the unconverted inputs, not the converted body position.
		triangles[triangleCount].place(x, y, angle);
		// Width 230 gives offsetX 1.15; stepLevel multiplies such values by 100 to recover half
		// the width.
		triangles[triangleCount].offsetX = width/200;
		triangles[triangleCount].offsetY = height/200;
		triangleCount++;
	}
	
	/**
	 * Always collidable.
	 */
	public void addCircle(float x, float y, float diameter, BodyType type) {
		addCircle(x, y, diameter, type, true);
	}
	
	/**
	 * Creates a circle body in boxes[boxCount].
	 */
	public void addCircle(float x, float y, float diameter, BodyType type, boolean collidable) {
		float posX = MathUtil.fromPercent(x);
		float posY = MathUtil.fromPercent(y);
		// diameter/2 is the radius, converted like the position.
		float radius = MathUtil.fromPercent(diameter/2);
		
		bodyDef.position.set(posX, posY);
		bodyDef.angle = 0;
		bodyDef.type = type;
		
		boxes[boxCount].body = world.createBody(bodyDef);
		
		// circleShape is shared with addPin, which sets its own radius each time.
		circleShape.m_radius = radius;
		
		fixtureDef.shape = circleShape;
		fixtureDef.density = 0.0f;
		fixtureDef.restitution = 0.0f;
		fixtureDef.friction = 0.0f;
		
		fixtureDef.filter.categoryBits = 0x0004;
		fixtureDef.filter.maskBits = 0x0001;
		
		boxes[boxCount].body.setBullet(false);
		boxes[boxCount].body.createFixture(fixtureDef);
		boxes[boxCount].body.resetMassData();
		
		// Slot index plus 1000, or -1 when collidable is false.
		int data = boxCount + 1000;
		if(!collidable) data = -1;
		
		boxes[boxCount].body.setUserData(Integer.valueOf(data));
		boxes[boxCount].place(x, y, 0);
		// Unlike the polygons, offsetX holds half the diameter directly (150 gives 75), which is
		// why stepLevel uses it without multiplying by 100.
		boxes[boxCount].offsetX = diameter/2;
		boxes[boxCount].offsetY = diameter/200;
		boxCount++;
	}
	
	/**
	 * Always static; flag only decides whether user data is the slot tag or -1.
	 */
	public void addCircleFlagged(float x, float y, float diameter, boolean flag) {
		addCircle(x, y, diameter, BodyType.STATIC, flag);
	}
	
	/**
	 * Pins skip fromPercent for their size, use mask 0x0002 and set no user data.
	 */
	void addPin(float x, float y, BodyType type) {
		float posX = MathUtil.fromPercent(x);
		float posY = MathUtil.fromPercent(y);

		bodyDef.position.set(posX, posY);
		bodyDef.angle = 0;
		bodyDef.type = type;
		
		pins[pinCount].body = world.createBody(bodyDef);
		
		// The radius is 1.0 in world units, not converted.
		circleShape.m_radius = 1.0f;
		
		fixtureDef.shape = circleShape;
		fixtureDef.density = 0.0f;
		fixtureDef.restitution = 0.0f;
		fixtureDef.friction = 0.0f;
		
		fixtureDef.filter.categoryBits = 0x0004;
		// This mask differs from the other shapes, so pins only collide with fixtures whose
		// category includes bit 0x0002.
		fixtureDef.filter.maskBits = 0x0002;
		
		pins[pinCount].body.setBullet(false);
		pins[pinCount].body.createFixture(fixtureDef);
		pins[pinCount].body.resetMassData();
		
		// No user data, place or offset is set, so stepLevel reads only the pin's x field and its
		// velocity methods.
		pinCount++;
	}
	
	// Connects two bodies with a revolute joint at an offset on the second body.
	public void addJoint(Body bodyA, Body bodyB, float offsetX, float offsetY) {
		// Both offsets pass through fromPercent, so they are in the same units as positions. localAnchorA
		// is zeroed and both enable flags are cleared on every call because jointDef is shared.
		jointDef.initialize(bodyA, bodyB, bodyA.getPosition());
		jointDef.localAnchorA.set(0.0f, 0.0f);
		// The offset is in bodyB's local frame, so a body created at a rotation carries the point
		// around with it; (250, 0) on an unrotated body is 250 along its own x axis.
		jointDef.localAnchorB.set(MathUtil.fromPercent(offsetX), MathUtil.fromPercent(offsetY));
		
		jointDef.enableMotor = false;
		jointDef.enableLimit = false;
		
		// joints holds 50, so a level may add at most 50 joints.
		joints[jointCount] = (RevoluteJoint) world.createJoint(jointDef);
		jointCount++;
	}
	
	// Reverses the direction flag once the part passes either limit.
	public boolean clampJointAngle(Part object, boolean isFlipped, float min, float max) {
		
		// A null object returns isFlipped unchanged. When not flipped and x reaches min, x is set
		// to min and the flag turns on; when flipped and x falls to max, x is set to max and the
		// flag turns off. With min 200, max -200, a part moving right turns at 200 and left at
		// -200.
		if(object != null) {
			if(!isFlipped) {
				if(object.x >= min) {
					object.x = min;
					isFlipped = true;
				}
			}
			else {
				if(object.x <= max) {
					object.x = max;
					isFlipped = false;
				}
			}
		}
		return isFlipped;
	}
	
	/**
	 * Kinematic parts follow the velocities set in stepLevel and are not pushed by collisions.
	 */
	public BodyType getKinematicType() {
		return BodyType.KINEMATIC;
	}
	
	// static triangle
	public void addStaticBox(float x, float y, float angle, float width, float height) {
		// The result goes into triangles with user data index plus 3000.
		addTriangle(x, y, angle, width, height, BodyType.STATIC, true);
	}
	
	// triangle of the given body type
	public void addBox(float x, float y, float angle, float width, float height, BodyType type) {
		addTriangle(x, y, angle, width, height, type, true);
	}
	
	/**
	 * Creates a rectangle body in circles[circleCount], centred on its position.
	 */
	public void addBox(float x, float y, float angle, float width, float height, BodyType type, boolean collidable) {
		float widthInPx = MathUtil.fromPercent(width);
		float heightInPx = MathUtil.fromPercent(height);
		float posX = MathUtil.fromPercent(x);
		float posY = MathUtil.fromPercent(y);
			
		bodyDef.position.set(posX, posY);
		bodyDef.angle = Angle.DEG_TO_RAD*angle;
		bodyDef.type = type;
		
		circles[circleCount].body = world.createBody(bodyDef);
		
		// setAsBox takes half extents, so the full converted width and height are halved here.
		polygonShape.setAsBox(widthInPx/2, heightInPx/2);
		
		fixtureDef.shape = polygonShape;
		fixtureDef.density = 0.0f;
		fixtureDef.restitution = 0.0f;
		fixtureDef.friction = 0.0f;
		
		fixtureDef.filter.categoryBits = 0x0004;
		fixtureDef.filter.maskBits = 0x0001;
		
		circles[circleCount].body.setBullet(false);
		circles[circleCount].body.createFixture(fixtureDef);
		circles[circleCount].body.resetMassData();
				
		// Slot index plus 2000, or -1 when collidable is false.
		int data = circleCount + 2000;
		if(!collidable) data = -1;
		
		circles[circleCount].body.setUserData(Integer.valueOf(data));
		circles[circleCount].place(x, y, angle);
		// Width 500 gives offsetX 2.5, which stepLevel multiplies by 100 to get 250.
		circles[circleCount].offsetX = width/200;
		circles[circleCount].offsetY = height/200;
		circleCount++;
	}
	
	public BodyType getStaticType() {
		return BodyType.STATIC;
	}
	
	/**
	 * The result goes into hexagons with user data index plus 4000.
	 */
	public void addStaticHexagon(float x, float y, float angle, float width, float height) {
		addHexagon(x, y, angle, width, height, BodyType.STATIC, true);
	}
	
	public void addHexagon(float x, float y, float angle, float width, float height, BodyType type) {
		addHexagon(x, y, angle, width, height, type, true);
	}
	
	/**
	 * Creates a six-vertex polygon body in hexagons[hexagonCount].
	 */
	public void addHexagon(float x, float y, float angle, float width, float height, BodyType type, boolean collidable) {
		float widthInPx = MathUtil.fromPercent(width);
		float heightInPx = MathUtil.fromPercent(height);
		float posX = MathUtil.fromPercent(x);
		float posY = MathUtil.fromPercent(y);
		
		bodyDef.position.set(posX, posY);
		bodyDef.angle = Angle.DEG_TO_RAD*angle;
		bodyDef.type = type;
		
		hexagons[hexagonCount].body = world.createBody(bodyDef);
		
		widthInPx = widthInPx/2;
		heightInPx = heightInPx/2;
		
		// six vertices on an ellipse, 60 degrees apart
		for(int vertexIndex = 0; vertexIndex < 6; vertexIndex++) {
			// Angles 0 to 300 in 60-degree steps go round counter-clockwise. Vertices at 60 and
			// 120 share the same y, so the top and bottom edges are flat when angle is 0.
			float vertexAngle = vertexIndex * 60 * Angle.DEG_TO_RAD;
			hexagonVerts[vertexIndex].set(
					(float)Math.cos(vertexAngle) * widthInPx,
					(float)Math.sin(vertexAngle) * heightInPx
			);
		}
		
		polygonShape.set(hexagonVerts, 6);
		
		fixtureDef.shape = polygonShape;
		fixtureDef.density = 0.0f;
		fixtureDef.restitution = 0.0f;
		fixtureDef.friction = 0.0f;
		
		fixtureDef.filter.categoryBits = 0x0004;
		fixtureDef.filter.maskBits = 0x0001;
		
		hexagons[hexagonCount].body.setBullet(false);
		hexagons[hexagonCount].body.createFixture(fixtureDef);
		hexagons[hexagonCount].body.resetMassData();
		
		int data = hexagonCount + 4000;
		if(!collidable) data = -1;
		
		hexagons[hexagonCount].body.setUserData(Integer.valueOf(data));
		hexagons[hexagonCount].place(x, y, angle);
		// Divides by 194 instead of 200, so width 230 gives about 1.1856.
		hexagons[hexagonCount].offsetX = width/194;
		hexagons[hexagonCount].offsetY = height/194;
		hexagonCount++;
	}
}
