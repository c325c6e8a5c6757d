/*
 * Plays the running level: the instructions hold the countdown until a tap, tilt moves the cart
 * between two stops, the schedule's obstacles come down from above, passing carts and sugar score,
 * hazards end the game, boost lifts the cart and speeds the smoke, and the smoke cloud trails the
 * tilt. All but the first test begin with startLevel; the first walks the countdown itself.
 */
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

import org.junit.Test;

public class PlayTest extends Game {
	@Test
	public void playShowsInstructionsThenCountsDownThenRuns() {
		tap(PLAY);
		assertEquals(v.play, v.state);
		assertTrue(v.instructions);
		later(4000); // the instructions hold the countdown
		assertFalse(v.levelstarted);
		tap(W / 2, H / 2);
		// Each one-second wait lowers the countdown by one, 3, 2, 1, with the level still not
		// started.
		for (int n = 3; n > 0; n--) {
			frames(1);
			assertEquals(n, v.countdown);
			assertFalse(v.levelstarted);
			later(1000);
		}
		frames(2);
		assertTrue(v.levelstarted);
		// time counts level steps: the two frames after the countdown give 2.
		assertEquals(2, v.time);
	}

	@Test
	public void tiltMovesCartWithinItsBounds() {
		startLevel();
		float x = v.carx;
		tilt(10);
		cruise(3);
		assertTrue(v.carx > x + 20);
		cruise(30);
		x = v.carx;
		cruise(1);
		assertEquals(x, v.carx, 0); // held at 75%, then moved by one step's tilt
		assertTrue(x > 0.75f * W && x < 0.75f * W + 15);
		tilt(-10);
		cruise(60);
		// Tilting back drives the cart to the left stop, just under 18% of the width.
		assertTrue(v.carx < 0.18f * W && v.carx > 0.18f * W - 15);
	}

	@Test
	public void scheduleSpawnsObstaclesThatScrollDown() {
		startLevel();
		// Nineteen frames leave the aisle empty; the twentieth brings the schedule's first
		// obstacle, the same one PauseTest waits for.
		frames(19);
		assertTrue(v.obstacley.isEmpty());
		frames(1);
		assertEquals(1, v.obstacley.size());
		int y = v.obstacley.get(0), type = v.obstacletype.get(0);
		assertTrue(y < 0); // from above the screen
		frames(1);
		// down with the floor, less its own speed: carts of types 1 and 2 keep pace with ours
		assertEquals(y + v.car_speed - v.obstacle_speed[type] * H * 0.0005f, v.obstacley.get(0), 1);
	}

	@Test
	public void passingPointsAndSugarScore() {
		startLevel();
		// a cart worth 10, about to pass off the bottom
		v.obstaclex.add(100);
		// H + 95 is close enough to the bottom that one step takes the cart off the screen and
		// scores it.
		v.obstacley.add(H + 95);
		v.obstacletype.add(v.Lane3Cart4);
		frames(1);
		assertEquals(10, v.score);
		assertTrue(v.obstacletype.isEmpty());
		hit(v.sugar_lane1);
		frames(1);
		assertEquals(20, v.score);
	}

	@Test
	public void hazardsEndTheGame() {
		// The tap at (10, 10) after each game over, with a score of 0, returns to the menu, so
		// each hazard type gets a fresh level.
		for (int type : new int[] { v.Shelf1, v.boxes1, v.Spill_left, v.straycart_left }) {
			startLevel();
			hit(type);
			frames(1);
			assertEquals(v.gameover, v.state);
			assertFalse(v.music.isPlaying());
			assertEquals(Color.rgb(40, 90, 140), pixel(5, 5)); // the game-over screen's floor
			tap(10, 10);
		}
	}

	@Test
	public void boostClimbsAndSpeedsTheCloud() {
		int orange = Color.rgb(255, 120, 0);
		float edge = BOOST[0] - 0.058f * W; // inside the pressed image only
		startLevel();
		float y = v.cary;
		touch(MotionEvent.ACTION_DOWN, BOOST[0], BOOST[1]);
		frames(3);
		assertTrue(v.cary < y - 2);
		// Holding boost raises the smoke's speed from 10 to 40; releasing it sets 10 again.
		assertEquals(40, v.smoke.speed);
		assertEquals(orange, pixel(edge, BOOST[1]));
		touch(MotionEvent.ACTION_UP, BOOST[0], BOOST[1]);
		frames(1);
		assertEquals(10, v.smoke.speed);
		assertNotEquals(orange, pixel(edge, BOOST[1]));
	}

	@Test
	public void tiltCloudTrailsTheCartAlongTheTilt() {
		startLevel();
		tilt(4);
		cruise(10);
		List<float[]> p = v.smoke.particles;
		assertEquals(7, p.size()); // one a step, each living 7 steps
		float[] newest = p.get(6), oldest = p.get(0);
		assertEquals(v.carx, newest[0], 15);
		assertTrue(newest[1] > v.cary + v.cartImage.getHeight() / 2);
		assertEquals(Color.rgb(170, 170, 170), pixel(oldest[0], oldest[1]));
		float x = newest[0], y = newest[1];
		cruise(1);
		// The oldest particle had lived its 7 steps, so this step ages it past particle_life and
		// removes it.
		assertFalse(p.contains(oldest));
		// The cloud points at 200 degrees, 20 past straight down, so Particles.step moves each
		// particle 10 · sin 200° ≈ -3.42 in x and -10 · cos 200° ≈ +9.40 in y: down and to the
		// left.
		double a = toRadians(200);
		assertEquals(10 * sin(a), newest[0] - x, 0.01);
		assertEquals(-10 * cos(a), newest[1] - y, 0.01);
	}
}
