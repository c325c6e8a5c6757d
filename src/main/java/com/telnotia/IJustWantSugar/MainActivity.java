package com.telnotia.IJustWantSugar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Start activity. It shows the game view and hands it the activity's lifecycle and the back key.
 */
public class MainActivity extends Activity {
	Surface surface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		surface = new Surface(this, this);

		// A device whose natural orientation is landscape is not rotated while the activity is in
		// landscape, so its accelerometer axes already match the view.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& (rotation == android.view.Surface.ROTATION_0
						|| rotation == android.view.Surface.ROTATION_180))
			surface.default_lanscape = true;

		setContentView(surface);
	}

	@Override
	protected void onResume() {
		super.onResume();
		surface.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		surface.pause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			surface.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
