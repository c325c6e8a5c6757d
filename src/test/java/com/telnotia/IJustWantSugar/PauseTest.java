package com.telnotia.IJustWantSugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	static final float PAUSE_X = 0.74f * Game.W, PAUSE_Y = 0.07f * Game.W * 0.7f;

	@Test
	public void pausedGameDoesNotCarryIntoNextGame() {
		Game g = new Game();
		g.startLevel();
		g.tap(PAUSE_X, PAUSE_Y);
		assertTrue(g.view.paused);
		g.back();
		g.startLevel();
		g.end();
		assertTrue(g.view.levelstarted);
	}

	@Test
	public void lateReturnToCountdownStartsLevel() {
		Game g = new Game();
		g.tap(0.4f * Game.W, 0.15f * Game.H);
		g.tap(Game.W / 2, Game.H / 2);
		g.frames(1);
		assertEquals(3, g.view.countdown);
		g.controller.pause();
		SystemClock.sleep(5000);
		g.controller.resume();
		g.frames(1);
		g.end();
		assertTrue(g.view.levelstarted);
	}
}
