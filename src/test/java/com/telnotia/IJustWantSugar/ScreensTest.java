package com.telnotia.IJustWantSugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	static final int OFF = Color.rgb(120, 120, 120), BALL = Color.rgb(40, 40, 40);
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

	boolean scoreSounded() {
		shadowOf(v.sp).clearPlayed();
		g.hit(v.sugar_lane1);
		g.frames(1);
		return shadowOf(v.sp).wasResourcePlayed(R.raw.score);
	}

	@Test
	public void muteTogglesDuringPlay() {
		g.startLevel();
		assertTrue(v.music.isPlaying());
		g.tap(Game.MUSIC);
		assertFalse(v.music.isPlaying());
		g.tap(Game.MUSIC);
		assertTrue(v.music.isPlaying());
		assertTrue(scoreSounded());
		g.tap(Game.SOUND);
		assertFalse(scoreSounded());
	}

	@Test
	public void muteTogglesInMenu() {
		g.tap(Game.MUSIC);
		g.tap(Game.SOUND);
		g.frames(1);
		assertEquals(OFF, g.pixel(Game.MUSIC[0], 0.1f * Game.W - 3));
		assertEquals(OFF, g.pixel(Game.SOUND[0], 0.1f * Game.W - 3));
		g.startLevel();
		assertFalse(v.music.isPlaying());
		assertFalse(scoreSounded());
		g.tap(Game.SOUND);
		assertTrue(scoreSounded());
	}

	@Test
	public void settingsShowsAndCalibratesTheTilt() {
		g.tap(Game.OPTIONS);
		assertEquals(v.settings, v.state);
		g.tilt(5);
		g.frames(1);
		assertEquals(BALL, g.pixel(Game.W / 2 - 75, Game.H / 2));
		g.tap(Game.W / 2, Game.H / 2);
		g.frames(1);
		assertEquals(BALL, g.pixel(Game.W / 2, Game.H / 2));
		g.tap(Game.EXIT); // Home
		assertEquals(v.menu, v.state);
		g.startLevel();
		float x = v.carx;
		g.cruise(5);
		assertEquals(x, v.carx, 0.01);
	}

	@Test
	public void highScoresShowTheTableInOrder() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("score0", 30).putString("name0", "Ann").putInt("score1", 20)
				.putString("name1", "Bob").commit();
		g.tap(Game.SCORES);
		g.frames(1);
		assertEquals(v.hiscores, v.state);
		assertEquals("Ann", v.hiscorename[0]);
		assertEquals(20, v.hiscore[1]);
		assertEquals("Bob", v.hiscorename[1]);
		assertEquals("---", v.hiscorename[2]);
		g.tap(Game.EXIT); // Home
		assertEquals(v.menu, v.state);
	}

	@Test
	public void adShowsOnSixthGameOverOnly() {
		for (int i = 1; i <= 6; i++) {
			g.startLevel();
			g.hit(v.Shelf1);
			g.frames(1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i < 6, v.inter.isLoaded());
			g.tap(10, 10);
		}
	}

	@Test
	public void backKeyFollowsTheScreen() {
		g.startLevel();
		g.back();
		assertEquals(v.menu, v.state);
		assertFalse(v.music.isPlaying());
		assertEquals(0, v.crashCount);
		g.tap(Game.OPTIONS);
		g.back();
		assertEquals(v.menu, v.state);
		g.tap(Game.SCORES);
		g.back();
		assertEquals(v.menu, v.state);
		g.startLevel();
		g.hit(v.sugar_lane1);
		g.frames(1);
		g.hit(v.Shelf1);
		g.frames(1);
		g.back(); // as a tap: the entry screen for a top score, then the menu
		assertEquals(EnterHiscore.class.getName(),
				shadowOf(g.activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(v.menu, v.state);
		assertEquals(0, v.score);
	}

	@Test
	public void exitAndBackFromMenuEndTheApp() {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			public void checkPermission(Permission p) {
			}
		});
		try {
			try {
				g.tap(Game.EXIT);
				fail();
			} catch (SecurityException e) {
			}
			try {
				g.back();
				fail();
			} catch (SecurityException e) {
			}
		} finally {
			System.setSecurityManager(old);
		}
	}
}
