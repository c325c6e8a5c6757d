package com.telnotia.IJustWantSugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

/**
 * Each test starts MainActivity on a test screen, then touches, tilts and moves the game's own
 * loop.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Game {
	static final int W = 800, H = 480;
	// button centres, where Surface puts them; Home stands where Exit does
	static final float[] PLAY = { 0.4f * W, 0.15f * H }, SCORES = { 0.6f * W, 0.4f * H },
			OPTIONS = { 0.35f * W, 0.65f * H }, EXIT = { 0.8f * W, 0.85f * H },
			MUSIC = { 0.95f * W, 0.056f * W }, SOUND = { 0.86f * W, 0.056f * W },
			BOOST = { 0.88f * W, 0.88f * H }, PAUSE = { 0.74f * W, 0.049f * W };
	final Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	ActivityController<MainActivity> controller;
	MainActivity activity;
	Surface v;
	SensorManager sm;
	final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ app.getPackageName() + "/" + R.raw.music), new ShadowMediaPlayer.MediaInfo());
		sm = (SensorManager) app.getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(accel);
		controller = Robolectric.buildActivity(MainActivity.class).create();
		activity = controller.get();
		v = activity.surface;
		// the device's screen: Robolectric's SurfaceView has none
		v.ourholder = new ShadowSurfaceView.FakeSurfaceHolder() {
			final android.view.Surface surface = new android.view.Surface() {
				public boolean isValid() {
					return true;
				}
			};

			public android.view.Surface getSurface() {
				return surface;
			}

			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};
		controller.start().resume();
		waitFrame();
		frames(1);
	}

	/** Moves the clock past the loop's 25 ms gap n times, waiting for each step and frame. */
	void frames(int n) {
		for (int i = 0; i < n; i++)
			later(30);
	}

	/** Moves the clock ms on and waits for the one step and frame that this brings. */
	void later(int ms) {
		SystemClock.sleep(ms);
		waitFrame();
	}

	/** n frames on an empty aisle: the schedule's obstacles are taken away first. */
	void cruise(int n) {
		for (int i = 0; i < n; i++) {
			v.obstaclex.clear();
			v.obstacley.clear();
			v.obstacletype.clear();
			frames(1);
		}
	}

	void waitFrame() {
		long t = SystemClock.uptimeMillis(), end = System.currentTimeMillis() + 5000;
		while (v.laststep < t) {
			assertTrue("no frame", System.currentTimeMillis() < end);
			Thread.yield(); // the loop thread writes laststep
		}
	}

	void touch(int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(float[] p) {
		tap(p[0], p[1]);
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Sideways tilt: the value that the view reads as sensory. */
	void tilt(float t) {
		float[] values = v.default_lanscape ? new float[] { -t, 0, 9.8f } : new float[] { 0, -t, 9.8f };
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
				.setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** Puts an obstacle of this type on the cart, for the next step to run into. */
	void hit(int type) {
		v.obstaclex.add((int) v.carx);
		v.obstacley.add((int) v.cary + v.cartImage.getHeight() / 4);
		v.obstacletype.add(type);
	}

	/** Plays a level that collects one sugar, for 10 points, then crashes into a shelf. */
	void scoreTenAndCrash() {
		startLevel();
		hit(v.sugar_lane1);
		frames(1);
		hit(v.Shelf1);
		frames(1);
		assertEquals(v.gameover, v.state);
	}

	void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Play, dismiss the instructions and wait out the countdown. */
	void startLevel() {
		tap(PLAY);
		tap(W / 2, H / 2);
		frames(1);
		later(3000);
	}

	int pixel(float x, float y) {
		return screen.getPixel((int) x, (int) y);
	}

	@After
	public void end() {
		controller.pause().stop().destroy();
	}
}
