package com.telnotia.IJustWantSugar;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	Game g;
	Surface v;

	@Before
	public void start() {
		g = new Game();
		v = g.view;
	}

	@After
	public void end() {
		g.end();
	}

	@Test
	public void playShowsInstructionsThenCountsDownThenRuns() {
		g.tap(Game.PLAY);
		assertEquals(v.play, v.state);
		assertTrue(v.instructions);
		g.later(4000); // the instructions hold the countdown
		assertFalse(v.levelstarted);
		g.tap(Game.W / 2, Game.H / 2);
		for (int n = 3; n > 0; n--) {
			g.frames(1);
			assertEquals(n, v.countdown);
			assertFalse(v.levelstarted);
			g.later(1000);
		}
		g.frames(2);
		assertTrue(v.levelstarted);
		assertEquals(2, v.time);
	}

	@Test
	public void tiltMovesCartWithinItsBounds() {
		g.startLevel();
		float x = v.carx;
		g.tilt(10);
		g.cruise(3);
		assertTrue(v.carx > x + 20);
		g.cruise(30);
		x = v.carx;
		g.cruise(1);
		assertEquals(x, v.carx, 0); // held at 75%, then moved by one step's tilt
		assertTrue(x > 0.75f * Game.W && x < 0.75f * Game.W + 15);
		g.tilt(-10);
		g.cruise(60);
		assertTrue(v.carx < 0.18f * Game.W && v.carx > 0.18f * Game.W - 15);
	}

	@Test
	public void scheduleSpawnsObstaclesThatScrollDown() {
		g.startLevel();
		g.frames(19);
		assertTrue(v.obstacley.isEmpty());
		g.frames(1);
		assertEquals(1, v.obstacley.size());
		int y = v.obstacley.get(0);
		g.frames(1);
		assertTrue(v.obstacley.get(0) > y);
	}

	@Test
	public void passingPointsAndSugarScore() {
		g.startLevel();
		// a cart worth 10, about to pass off the bottom
		v.obstaclex.add(100);
		v.obstacley.add(Game.H + 95);
		v.obstacletype.add(v.Lane3Cart4);
		g.frames(1);
		assertEquals(10, v.score);
		assertTrue(v.obstacletype.isEmpty());
		g.hit(v.sugar_lane1);
		g.frames(1);
		assertEquals(20, v.score);
	}

	@Test
	public void hazardsEndTheGame() {
		for (int type : new int[] { v.Shelf1, v.boxes1, v.Spill_left, v.straycart_left }) {
			g.startLevel();
			g.hit(type);
			g.frames(1);
			assertEquals(v.gameover, v.state);
			assertFalse(v.music.isPlaying());
			assertEquals(Color.rgb(40, 90, 140), g.pixel(5, 5)); // the game-over screen's floor
			g.tap(10, 10);
		}
	}

	@Test
	public void boostClimbsAndSpeedsTheCloud() {
		int orange = Color.rgb(255, 120, 0);
		float edge = Game.BOOST[0] - 0.058f * Game.W; // inside the pressed image only
		g.startLevel();
		float y = v.cary;
		g.touch(MotionEvent.ACTION_DOWN, Game.BOOST[0], Game.BOOST[1]);
		g.frames(3);
		assertTrue(v.cary < y - 2);
		assertEquals(40, v.smoke.speed);
		assertEquals(orange, g.pixel(edge, Game.BOOST[1]));
		g.touch(MotionEvent.ACTION_UP, Game.BOOST[0], Game.BOOST[1]);
		g.frames(1);
		assertEquals(10, v.smoke.speed);
		assertNotEquals(orange, g.pixel(edge, Game.BOOST[1]));
	}

	@Test
	public void tiltCloudTrailsTheCartAlongTheTilt() {
		g.startLevel();
		g.tilt(4);
		g.cruise(10);
		List<float[]> p = v.smoke.particles;
		assertEquals(7, p.size()); // one a step, each living 7 steps
		float[] newest = p.get(6), oldest = p.get(0);
		assertEquals(v.carx, newest[0], 15);
		assertTrue(newest[1] > v.cary + v.cartImage.getHeight() / 2);
		assertEquals(Color.rgb(170, 170, 170), g.pixel(oldest[0], oldest[1]));
		float x = newest[0], y = newest[1];
		g.cruise(1);
		assertFalse(p.contains(oldest));
		double a = toRadians(200);
		assertEquals(10 * sin(a), newest[0] - x, 0.01);
		assertEquals(-10 * cos(a), newest[1] - y, 0.01);
	}
}
