/*
 * Drives the high-score path end to end: a game that scores 10 and crashes, then a tap on the
 * game-over screen, starts EnterHiscore with the score as its extra, and the saved name then shows
 * in Surface's table. A score that only ties the tenth entry opens no entry screen. table seeds
 * the preferences, and enter runs the entry activity through its save and finish.
 */
package com.telnotia.IJustWantSugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EnterHiscoreTest extends Game {
	/**
	 * The same default preferences that EnterHiscore writes and Surface reads, so seeding them
	 * here shapes both.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** A table of 90, 80 .. 0 named n0 .. n9, with the tenth entry at tenth. */
	void table(int tenth) {
		SharedPreferences.Editor e = prefs.edit();
		for (int i = 0; i < 10; i++)
			e.putInt("score" + i, i == 9 ? tenth : 90 - 10 * i).putString("name" + i, "n" + i);
		// commit writes synchronously, so the table is in place before any activity reads it.
		e.commit();
	}

	void enter(Intent intent, String name) {
		EnterHiscore e = Robolectric.buildActivity(EnterHiscore.class, intent).setup().get();
		((EditText) e.findViewById(R.id.name)).setText(name);
		e.findViewById(R.id.save).performClick();
		assertTrue(e.isFinishing());
	}

	@Test
	public void topTenScoreIsEnteredAndShown() {
		table(0);
		scoreTenAndCrash();
		tap(10, 10);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EnterHiscore.class.getName(), intent.getComponent().getClassName());
		assertEquals(10, intent.getIntExtra("score", 0));

		enter(intent, "Ann");
		tap(SCORES);
		assertEquals(v.hiscores, v.state);
		// below the equal 10 of n8, and the 0 of n9 falls off
		assertEquals("n8", v.hiscorename[8]);
		assertEquals("Ann", v.hiscorename[9]);
		assertEquals(10, v.hiscore[9]);
	}

	@Test
	public void scoreEqualToTenthOpensNoEntryScreen() {
		table(10);
		scoreTenAndCrash();
		tap(10, 10);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(v.menu, v.state);
	}

	@Test
	public void blankNameIsSavedAsNoName() {
		table(0);
		// 85 is below score0's 90 but above score1's 80, so EnterHiscore's search stops at place
		// 1, n1 moves to slot 2 and the blank name is stored as "---".
		enter(new Intent().putExtra("score", 85), "  ");
		assertEquals(85, prefs.getInt("score1", 0));
		assertEquals("---", prefs.getString("name1", null));
		assertEquals("n1", prefs.getString("name2", null));
	}
}
