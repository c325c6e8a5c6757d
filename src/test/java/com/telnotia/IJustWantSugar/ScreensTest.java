/*
 * Exercises the screens around play: the music and sound toggles during a level and in the menu,
 * tilt calibration in settings, the high-score table, the interstitial after game overs, what Back
 * does on each screen, and that Exit and Back at the menu end the process. scoreSounded judges the
 * sound toggle by whether a sugar pickup plays R.raw.score.
 */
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends Game {
	/**
	 * The grey of a toggle that is off, and the dark ball of the settings screen's tilt gauge.
	 */
	static final int OFF = Color.rgb(120, 120, 120), BALL = Color.rgb(40, 40, 40);

	boolean scoreSounded() {
		// Cleared so that only this pickup's sound is counted.
		shadowOf(v.sp).clearPlayed();
		hit(v.sugar_lane1);
		frames(1);
		return shadowOf(v.sp).wasResourcePlayed(R.raw.score);
	}

	@Test
	public void muteTogglesDuringPlay() {
		startLevel();
		assertTrue(v.music.isPlaying());
		tap(MUSIC);
		assertFalse(v.music.isPlaying());
		tap(MUSIC);
		assertTrue(v.music.isPlaying());
		assertTrue(scoreSounded());
		tap(SOUND);
		assertFalse(scoreSounded());
	}

	@Test
	public void muteTogglesInMenu() {
		tap(MUSIC);
		tap(SOUND);
		frames(1);
		assertEquals(OFF, pixel(MUSIC[0], 0.1f * W - 3));
		assertEquals(OFF, pixel(SOUND[0], 0.1f * W - 3));
		startLevel();
		assertFalse(v.music.isPlaying());
		assertFalse(scoreSounded());
		tap(SOUND);
		assertTrue(scoreSounded());
	}

	@Test
	public void settingsShowsAndCalibratesTheTilt() {
		tap(OPTIONS);
		assertEquals(v.settings, v.state);
		tilt(5);
		frames(1);
		// A tilt of 5 puts the ball 75 pixels left of centre; the tap recentres it, and after Home
		// the same tilt leaves a level's cart where it is.
		assertEquals(BALL, pixel(W / 2 - 75, H / 2));
		tap(W / 2, H / 2);
		frames(1);
		assertEquals(BALL, pixel(W / 2, H / 2));
		tap(EXIT); // Home
		assertEquals(v.menu, v.state);
		startLevel();
		float x = v.carx;
		cruise(5);
		assertEquals(x, v.carx, 0.01);
	}

	@Test
	public void highScoresShowTheTableInOrder() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("score0", 30).putString("name0", "Ann").putInt("score1", 20)
				.putString("name1", "Bob").commit();
		tap(SCORES);
		frames(1);
		assertEquals(v.hiscores, v.state);
		assertEquals("Ann", v.hiscorename[0]);
		assertEquals(20, v.hiscore[1]);
		assertEquals("Bob", v.hiscorename[1]);
		// Entries never saved read as "---", the table's mark for no name.
		assertEquals("---", v.hiscorename[2]);
		tap(EXIT); // Home
		assertEquals(v.menu, v.state);
	}

	@Test
	public void adShowsOnSixthGameOverOnly() {
		for (int i = 1; i <= 6; i++) {
			startLevel();
			hit(v.Shelf1);
			frames(1);
			// Runs the main thread's queued work before the ad's state is read.
			shadowOf(Looper.getMainLooper()).idle();
			// The ad stays loaded after each of the first five game overs and is used up after the
			// sixth.
			assertEquals(i < 6, v.inter.isLoaded());
			tap(10, 10);
		}
	}

	@Test
	public void backKeyFollowsTheScreen() {
		startLevel();
		back();
		assertEquals(v.menu, v.state);
		assertFalse(v.music.isPlaying());
		// Backing out of a level counts no crash.
		assertEquals(0, v.crashCount);
		tap(OPTIONS);
		back();
		assertEquals(v.menu, v.state);
		tap(SCORES);
		back();
		assertEquals(v.menu, v.state);
		scoreTenAndCrash();
		back(); // as a tap: the entry screen for a top score, then the menu
		assertEquals(EnterHiscore.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(v.menu, v.state);
		// Leaving the game-over screen also clears the score.
		assertEquals(0, v.score);
	}

	@Test
	public void exitAndBackFromMenuEndTheApp() {
		SecurityManager old = System.getSecurityManager();
		// A security manager whose checkExit throws turns the app's exit into a catchable
		// SecurityException; the empty checkPermission allows everything else, including putting
		// the old manager back.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			public void checkPermission(Permission p) {
			}
		});
		try {
			try {
				tap(EXIT);
				fail();
			} catch (SecurityException e) {
			}
			try {
				back();
				fail();
			} catch (SecurityException e) {
			}
		} finally {
			// Restored even when an assertion fails, so later tests run under the usual manager.
			System.setSecurityManager(old);
		}
	}
}
