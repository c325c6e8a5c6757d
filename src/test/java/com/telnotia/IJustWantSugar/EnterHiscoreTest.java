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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnterHiscoreTest {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** A table of 90, 80 .. 0 named n0 .. n9, with the tenth entry at tenth. */
	void table(int tenth) {
		SharedPreferences.Editor e = prefs.edit();
		for (int i = 0; i < 10; i++)
			e.putInt("score" + i, i == 9 ? tenth : 90 - 10 * i).putString("name" + i, "n" + i);
		e.commit();
	}

	/** Collects one sugar, for 10 points, then crashes into a shelf. */
	Game scoreTenAndCrash() {
		Game g = new Game();
		g.startLevel();
		g.hit(g.view.sugar_lane1);
		g.frames(1);
		g.hit(g.view.Shelf1);
		g.frames(1);
		assertEquals(g.view.gameover, g.view.state);
		return g;
	}

	EnterHiscore enter(Intent intent, String name) {
		EnterHiscore e = Robolectric.buildActivity(EnterHiscore.class, intent).setup().get();
		((EditText) e.findViewById(R.id.name)).setText(name);
		e.findViewById(R.id.save).performClick();
		assertTrue(e.isFinishing());
		return e;
	}

	@Test
	public void topTenScoreIsEnteredAndShown() {
		table(0);
		Game g = scoreTenAndCrash();
		g.tap(10, 10);
		Intent intent = shadowOf(g.activity).getNextStartedActivity();
		assertEquals(EnterHiscore.class.getName(), intent.getComponent().getClassName());
		assertEquals(10, intent.getIntExtra("score", 0));

		enter(intent, "Ann");
		g.tap(0.6f * Game.W, 0.4f * Game.H);
		g.end();
		assertEquals(g.view.hiscores, g.view.state);
		// below the equal 10 of n8, and the 0 of n9 falls off
		assertEquals("n8", g.view.hiscorename[8]);
		assertEquals("Ann", g.view.hiscorename[9]);
		assertEquals(10, g.view.hiscore[9]);
	}

	@Test
	public void scoreEqualToTenthOpensNoEntryScreen() {
		table(10);
		Game g = scoreTenAndCrash();
		g.tap(10, 10);
		g.end();
		assertNull(shadowOf(g.activity).getNextStartedActivity());
		assertEquals(g.view.menu, g.view.state);
	}

	@Test
	public void blankNameIsSavedAsNoName() {
		table(0);
		enter(new Intent().putExtra("score", 85), "  ");
		assertEquals(85, prefs.getInt("score1", 0));
		assertEquals("---", prefs.getString("name1", null));
		assertEquals("n1", prefs.getString("name2", null));
	}
}
