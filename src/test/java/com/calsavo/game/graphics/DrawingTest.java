/*
 * Checks the graphics helpers on a real GlGame: sprite batching into a mesh, digit fonts, cached
 * text textures, the frame counter and the viewport projections. launch wraps the driver's GL10 in
 * a proxy that logs each call and then forwards it, so tests can count calls by prefix. The log is
 * cleared after the surface is set up, so counts cover only what the test itself draws.
 */
package com.calsavo.game.graphics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsavo.drrocket.GameDriver;
import com.calsavo.game.impl.GlGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
	final List<String> log = new ArrayList<>();
	GameDriver d;
	GlGame game;

	@Before
	public void launch() {
		d = new GameDriver();
		GL10 plain = d.gl;
		// Each call is logged as its name followed by Arrays.toString of its arguments, such as
		// glBindTexture[3553, 77], the prefix that count matches; a call without arguments logs
		// null.
		d.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			log.add(m.getName() + Arrays.toString(a));
			return m.invoke(plain, a);
		});
		// The proxy has to be in place before the surface is made, so the game draws through it.
		d.surface();
		game = d.activity.getGlGame();
		log.clear();
	}

	long count(String call) {
		return log.stream().filter(s -> s.startsWith(call)).count();
	}

	/** Left, right, lower and upper edge of each unrotated quad in the batch. */
	static float[] edges(float[] v, int sprites) {
		float[] e = new float[sprites * 4];
		for (int i = 0; i < sprites; i++) {
			// Vertices hold x, y, u and v, four floats each and sixteen per sprite: indexes 0 and
			// 1 are corner 0's x and y, and 8 and 9 are corner 2's.
			e[4 * i] = v[16 * i];
			e[4 * i + 1] = v[16 * i + 8];
			e[4 * i + 2] = v[16 * i + 9];
			e[4 * i + 3] = v[16 * i + 1];
		}
		return e;
	}

	/** Job 20: a rotated, aligned sprite's corners and u, v reach the mesh on flush and draw as two triangles with the bound texture. */
	@Test
	public void spriteBatchQuads() {
		SpriteBatch b = new SpriteBatch(game, 1);
		Texture t = new Texture();
		t.game = game;
		t.textureId = 77;
		b.setTexture(t);
		// Setting the same texture twice binds it only once, as the single glBindTexture below
		// shows.
		b.setTexture(t);
		// half extents 10 x 5; u .1 to .3, v .2 to .3
		TextureRegion r = new TextureRegion(100, 100, 10, 20, 20, 10);
		// aligned left and by the corner-0 edge, the centre is (10, 5); turned 90 degrees
		b.draw(0, 0, 1, 1, 1 | 4, 90, r);
		// a full batch is flushed before the next sprite
		b.draw(0, 0, 2, 1, 2 | 8, r);
		float[] v = new float[16];
		b.mesh.vertices.get(0, v);
		assertArrayEquals(new float[] { 15, -5, .1f, .2f, 15, 15, .3f, .2f, 5, 15, .3f, .3f, 5, -5, .1f, .3f }, v, 1e-4f);
		assertEquals(16, b.mesh.vertices.limit());
		// unrotated, aligned right and by the far edge, twice as wide
		assertArrayEquals(new float[] { -40, 0, .1f, .3f, 0, 0, .3f, .3f, 0, -10, .3f, .2f, -40, -10, .1f, .2f }, b.vertices, 1e-4f);
		short[] i = new short[6];
		b.mesh.indices.get(0, i);
		assertArrayEquals(new short[] { 0, 1, 2, 2, 3, 0 }, i);
		assertEquals(1, count("glBindTexture[3553, 77]"));
		assertEquals(1, count("glDrawElements[4, 6, 5123"));
		b.draw(0, 0, 1, 1, 0, r);
		// Alignment 0 centres the quad: half extents 10 and 5 give the edges -10, 10, -5 and 5.
		assertArrayEquals(new float[] { -10, 10, -5, 5 }, edges(b.vertices, 1), 1e-4f);
	}

	/** Job 20: digit glyphs sit edge to edge by advance, others skip 12; alignment 0 centres on x, 2 ends at x, 4 lifts y by 32 per scale. */
	@Test
	public void digitFontPlacement() {
		SpriteBatch b = new SpriteBatch(game, 8);
		DigitFont f = new UpperDigitFont(b);
		// advances: '1' 19.5, '0' 29.5; glyphs 38 high
		f.draw(100, 0, "1-0", 2 | 4, 2);
		f.draw(0, 0, "10");
		// The two strings hold five characters, but the dash only skips space, so four sprites.
		assertEquals(4, b.spriteCount);
		assertArrayEquals(new float[] { -22, 17, 26, 102, 41, 100, 26, 102, -24.5f, -5, -19, 19, -5, 24.5f, -19, 19 },
				edges(b.vertices, 4), 1e-4f);
	}

	/** Job 20: TextRenderer renders each string once per size into a texture, reuses it, draws nothing past size 49, and renders again after clear. */
	@Test
	public void textRendererCachesPerSize() {
		TextRenderer t = new TextRenderer(d.activity, new SpriteBatch(game, 4), 1);
		t.drawText(0, 0, "12", 0, 24);
		t.drawText(0, 0, "12", 0, 24);
		t.drawText(0, 0, "12", 0, 30);
		// Size 50 is past 49, so it makes no texture and no draw: three draws in all, and two
		// textures, for sizes 24 and 30.
		t.drawText(0, 0, "12", 0, 50);
		assertEquals(2, count("glGenTextures"));
		assertEquals(3, count("glDrawElements"));
		t.clear();
		t.drawText(0, 0, "12", 0, 24);
		assertEquals(3, count("glGenTextures"));
	}

	/** Job 20: frames at 60 a second are counted whole once a second has passed. */
	@Test
	public void fpsCounterCountsTheLastSecond() {
		FpsCounter c = new FpsCounter();
		for (int i = 0; i < 60; i++) {
			// In 17 ms steps the 59th tick lands at 1003 ms, the first past one second, so 59
			// frames are counted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			c.tick();
		}
		assertEquals(59, c.framesLastSecond);
		assertEquals(59, c.fps);
	}

	/** Job 20: the three projections for a tall and a wide view, apply and applyWide reloading only when switching. */
	@Test
	public void viewportProjections() {
		d.activity.gameView.layout(0, 0, 480, 800);
		Viewport v = new Viewport(game);
		// Cleared so that the first apply loads its projection; the second apply logs nothing.
		Viewport.projected = false;
		v.apply();
		v.apply();
		v.applyWide();
		v.applyFixedHeight();
		d.activity.gameView.layout(0, 0, 800, 480);
		v.resize();
		log.removeIf(s -> !s.startsWith("glOrthof"));
		// Four projections: one apply, applyWide, applyFixedHeight, and the wide view's after
		// resize.
		assertEquals(Arrays.asList("glOrthof[-288.0, 288.0, 480.0, -480.0, -1.0, 1.0]",
				"glOrthof[-270.0, 270.0, 420.0, -480.0, -1.0, 1.0]",
				"glOrthof[-240.0, 240.0, 400.0, -400.0, -1.0, 1.0]",
				"glOrthof[-652.5, 652.5, 303.0, -480.0, -1.0, 1.0]"), log);
	}
}
