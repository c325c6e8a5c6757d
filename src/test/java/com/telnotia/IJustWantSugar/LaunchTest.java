package com.telnotia.IJustWantSugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class LaunchTest extends Game {
	static final int BUTTON = Color.rgb(250, 200, 40), ON = Color.rgb(60, 200, 60);

	/** The app starts at the menu: title, four buttons and both toggles on the screen. */
	@Test
	public void startsAtTheMenu() throws Exception {
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int w = W, h = H;
		assertEquals(v.menu, v.state);
		// each button's left end, left of its centred word
		float[][] buttons = { { 0.4f, 0.15f }, { 0.6f, 0.4f }, { 0.35f, 0.65f }, { 0.8f, 0.85f } };
		for (float[] b : buttons)
			assertEquals(BUTTON, pixel(b[0] * w - 0.13f * w, b[1] * h));
		// both toggles on, below their words
		assertEquals(ON, pixel(0.95f * w, 0.1f * w - 3));
		assertEquals(ON, pixel(0.86f * w, 0.1f * w - 3));
		// the title's fill, somewhere on its line
		int titleY = h / 2 + h / 40 - 8, fill = 0;
		for (int x = 0; x < w; x++)
			if (pixel(x, titleY) == Color.rgb(230, 230, 230))
				fill++;
		assertTrue("title", fill > 20);
	}

	/** Tilt axes: a phone turned sideways swaps them, a device that is landscape by nature not. */
	@Test
	@Config(qualifiers = "land")
	public void landscapeByNatureKeepsItsAxes() {
		assertFalse(v.default_lanscape);
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_0);
		assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().surface.default_lanscape);
	}
}
