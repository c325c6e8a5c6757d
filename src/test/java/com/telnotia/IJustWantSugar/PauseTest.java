package com.telnotia.IJustWantSugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	Game g;

	@Before
	public void start() {
		g = new Game();
	}

	@After
	public void end() {
		g.end();
	}

	@Test
	public void pauseButtonFreezesLevelAndTapResumes() {
		g.startLevel();
		g.frames(20); // the schedule's first obstacle
		g.tap(Game.PAUSE);
		int time = g.view.time, y = g.view.obstacley.get(0);
		float x = g.view.carx;
		g.tilt(5);
		g.frames(3);
		assertEquals(time, g.view.time);
		assertEquals(y, (int) g.view.obstacley.get(0));
		assertEquals(x, g.view.carx, 0);
		// the floor is dimmed under "Pause"
		assertTrue(Color.red(g.pixel(5, Game.H - 5)) < 100);
		g.tap(Game.W / 2, Game.H / 2);
		g.frames(1);
		assertFalse(g.view.paused);
		assertEquals(time + 1, g.view.time);
	}

	@Test
	public void leavingMidLevelStaysPausedOnReturn() {
		g.startLevel();
		g.controller.pause();
		g.controller.resume();
		g.frames(2);
		assertTrue(g.view.paused);
		assertEquals(0, g.view.time);
	}

	@Test
	public void pausedGameDoesNotCarryIntoNextGame() {
		g.startLevel();
		g.tap(Game.PAUSE);
		assertTrue(g.view.paused);
		g.back();
		g.startLevel();
		assertTrue(g.view.levelstarted);
	}

	@Test
	public void lateReturnToCountdownStartsLevel() {
		g.tap(Game.PLAY);
		g.tap(Game.W / 2, Game.H / 2);
		g.frames(1);
		assertEquals(3, g.view.countdown);
		g.controller.pause();
		SystemClock.sleep(5000);
		g.controller.resume();
		g.waitFrame();
		assertTrue(g.view.levelstarted);
	}
}
