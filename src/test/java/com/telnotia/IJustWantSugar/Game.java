package com.telnotia.IJustWantSugar;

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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

/** Starts MainActivity on a test screen, and touches, tilts and moves the game's own loop. */
class Game {
	static final int W = 800, H = 480;
	// button centres, where Surface puts them; Home stands where Exit does
	static final float[] PLAY = { 0.4f * W, 0.15f * H }, SCORES = { 0.6f * W, 0.4f * H },
			OPTIONS = { 0.35f * W, 0.65f * H }, EXIT = { 0.8f * W, 0.85f * H },
			MUSIC = { 0.95f * W, 0.056f * W }, SOUND = { 0.86f * W, 0.056f * W },
			BOOST = { 0.88f * W, 0.88f * H }, PAUSE = { 0.74f * W, 0.049f * W };
	final Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final Surface view;
	final SensorManager sm;
	final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	Game() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ app.getPackageName() + "/" + R.raw.music), new ShadowMediaPlayer.MediaInfo());
		sm = (SensorManager) app.getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(accel);
		controller = Robolectric.buildActivity(MainActivity.class).create();
		activity = controller.get();
		view = activity.surface;
		// the device's screen: Robolectric's SurfaceView has none
		view.ourholder = new ShadowSurfaceView.FakeSurfaceHolder() {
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
			view.obstaclex.clear();
			view.obstacley.clear();
			view.obstacletype.clear();
			frames(1);
		}
	}

	void waitFrame() {
		long t = SystemClock.uptimeMillis(), end = System.currentTimeMillis() + 5000;
		while (view.laststep < t) {
			assertTrue("no frame", System.currentTimeMillis() < end);
			Thread.yield(); // the loop thread writes laststep
		}
	}

	void touch(int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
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
		float[] v = view.default_lanscape ? new float[] { -t, 0, 9.8f } : new float[] { 0, -t, 9.8f };
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
				.setValues(v).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** Puts an obstacle of this type on the cart, for the next step to run into. */
	void hit(int type) {
		view.obstaclex.add((int) view.carx);
		view.obstacley.add((int) view.cary + view.cartImage.getHeight() / 4);
		view.obstacletype.add(type);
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

	void end() {
		controller.pause().stop().destroy();
	}
}
