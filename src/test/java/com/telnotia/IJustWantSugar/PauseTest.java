/*
 * Covers pausing: the pause button freezes time, obstacles and the cart until a tap, leaving the
 * activity mid-level comes back paused, Back drops a paused game, and returning to a countdown
 * long after it should have ended starts the level.
 */
package com.telnotia.IJustWantSugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;

import org.junit.Test;

public class PauseTest extends Game {
	@Test
	public void pauseButtonFreezesLevelAndTapResumes() {
		startLevel();
		frames(20); // the schedule's first obstacle
		tap(PAUSE);
		// Time, the first obstacle's height and the cart's x, which three tilted frames must leave
		// unchanged.
		int time = v.time, y = v.obstacley.get(0);
		float x = v.carx;
		tilt(5);
		frames(3);
		assertEquals(time, v.time);
		assertEquals(y, (int) v.obstacley.get(0));
		assertEquals(x, v.carx, 0);
		// the floor is dimmed under "Pause"
		assertTrue(Color.red(pixel(5, H - 5)) < 100);
		tap(W / 2, H / 2);
		frames(1);
		assertFalse(v.paused);
		// The frame after the resuming tap adds exactly one step to time.
		assertEquals(time + 1, v.time);
	}

	@Test
	public void leavingMidLevelStaysPausedOnReturn() {
		startLevel();
		controller.pause();
		controller.resume();
		frames(2);
		assertTrue(v.paused);
		assertEquals(0, v.time);
	}

	@Test
	public void pausedGameDoesNotCarryIntoNextGame() {
		startLevel();
		tap(PAUSE);
		assertTrue(v.paused);
		back();
		startLevel();
		assertTrue(v.levelstarted);
	}

	@Test
	public void lateReturnToCountdownStartsLevel() {
		tap(PLAY);
		tap(W / 2, H / 2);
		frames(1);
		assertEquals(3, v.countdown);
		controller.pause();
		// Five seconds away, more than the three counts of the countdown.
		SystemClock.sleep(5000);
		controller.resume();
		waitFrame();
		assertTrue(v.levelstarted);
	}
}
