package com.telnotia.IJustWantSugar;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * Game view that owns the game loop thread, reads the accelerometer and handles all touches. The
 * loop thread runs Step and Draw, while touch, back and lifecycle calls arrive on the UI thread
 * and change the same fields.
 */
public class Surface extends SurfaceView implements Runnable, View.OnTouchListener,
		View.OnClickListener, View.OnLongClickListener, SensorEventListener {
	/**
	 * Loop condition for run(). The thread started in the constructor sees false and returns at
	 * once, so the loop only really runs after resume() sets this.
	 */
	volatile boolean isRunning = false;
	/**
	 * Stays false until the first Draw supplies the canvas size, because every image and text size
	 * is derived from width and height.
	 */
	boolean initialised = false;
	Thread thread = null;
	//screen height and width in pixels
	int width = -1, height = -1;
	
	//the pointer x is independent of the accelerometer x, so that the game is controllable when phone is laid flat
	float calibratex = 0, calibratey = 0;
	
	//accelerometer x and y
	float sensorx, sensory;
	
	/**
	 * Chooses how onSensorChanged maps the raw accelerometer axes onto sensorx and sensory.
	 */
	boolean default_lanscape = false;

	/**
	 * carx is the horizontal centre of the cart and cary is its top edge, both in screen pixels.
	 */
	float carx, cary = 400;
	float speedx;
	/**
	 * Position of the small sugar icon that floats up after points are scored. It is only drawn
	 * while scoresugar_countdown is above zero.
	 */
	float scoresugar_x = 100, scoresugar_y = 200;
	int scoresugar_countdown = 0;
	float sensitivity = 5;

	// the speed of the car, and the maximum speed of the car
	float car_speed = 0, max_speed = 1;

	// list of obstacles
	ArrayList<Integer> obstaclex = new ArrayList<Integer>();
	ArrayList<Integer> obstacley = new ArrayList<Integer>();

	// list of obstacle types 0 = Shelf1, 1 = Lane1Cart1, 2 = Lane2Cart1, 3 = Lane1FatLady, 4 = Lane2FatLady,
	// 5 = boxes1, 6 = sugar_lane1, 7 = Lane3Cart4, 8 = Lane4Cart4,  9 = Lane3Cart3, 10 = Lane4Cart3, 
	// 11 = sugar_lane3, 12 = straycart_left, 13 = Spill_left, 14 = straycart_right, 15 = Shelf2, 16 = Lane3FatLady
	ArrayList<Integer> obstacletype = new ArrayList<Integer>();

	// the array images for each obstacle
	Bitmap[] obstacle_img = new Bitmap[17];
	/**
	 * Obstacle type ids. obstacle_img, obstacle_points, obstacle_speed and obstacle_lane are all
	 * indexed by these ids, so a new type needs an entry in every table. Positive points are
	 * earned by letting the obstacle pass, negative points by driving into it, and zero points end
	 * the game on contact.
	 */
	final int Shelf1 = 0, Lane1Cart1 = 1, Lane2Cart1 = 2,
			Lane1FatLady = 3, Lane2FatLady = 4, boxes1 = 5,
			sugar_lane1 = 6, Lane3Cart4 = 7, Lane4Cart4 = 8,
			Lane3Cart3 = 9, Lane4Cart3 = 10, sugar_lane3 = 11,
			straycart_left = 12, Spill_left = 13, straycart_right = 14, Shelf2 = 15,
			Lane3FatLady = 16;

	// table of positive/negative points for every obstacle type for displaying
	// in game
	int[] obstacle_points = { 0, 5, 5, 20, 20, 0, -10, 10, 10, 10, 10, -10, 0,
			0, 0, 0, 20 };

	// table of speed boost for every obstacle type, to give the impression some
	// obstacles move faster or slower than the normal cart speed,
	// in other words, moves backward or forward relative to the cart
	int[] obstacle_speed = { 0, 40, 40, -50, -50, 0, 0, 0, 0, -20, -20, 0, 0, 0,
			0, 0, -30 };

	// table of the lane each obstacle must be placed into
	int[] obstacle_lane = { 0, 1, 2, 1, 2, 5, 1, 3, 4, 3, 4, 3, 0, 0, 5, 5, 3 };

	int score = 0;
	/**
	 * Counts game steps since the level started, not milliseconds. The obstacle schedule in
	 * handle_obstacles is keyed on it.
	 */
	int time = 0;

	final int menu = 0, play = 1, hiscores = 3, gameover = 4, settings = 5;
	int state = menu;
	boolean paused = false;
	/**
	 * Step moves nothing while this is false, even though state is already play.
	 */
	boolean levelstarted = false; // boolean that turns true after count down
	boolean instructions = false;
	/**
	 * Shared by run() and the countdown in Step. Both overwrite it before reading it.
	 */
	long now = SystemClock.uptimeMillis();
	/**
	 * Start of the 3-second countdown. It is set again when the instructions are dismissed, so the
	 * countdown starts from that tap.
	 */
	long countdown_start; // the time the count down started
	long laststep; // time of the last step

	// images of the game
	Bitmap play_img, selected_play_img;
	Bitmap settings_img, selected_settings_img;
	Bitmap highscores_img, selected_highscores_img;
	Bitmap exit_img, selected_exit_img;
	Bitmap home_img, selected_home_img;
	Bitmap pause_img;
	Bitmap pause_play_img;
	Bitmap boost_img;
	Bitmap selected_speed_img;
	Bitmap instruction_img;
	Bitmap smoke_img;
	Bitmap sugar_img;
	Bitmap sound_img, sound_mute_img;
	Bitmap music_img, music_mute_img;

	// neseccary for seamless scrolling of the stage images
	Bitmap floor_img;
	/**
	 * Top y of each floor tile in the scrolling background. The tiles are recycled from below the
	 * screen to above the topmost tile.
	 */
	float[] floor_y; // the y coordinates of the boxes
	Bitmap menu_floor_img; // tiled background of menu
	Bitmap unrotated_cartImage, cartImage; // cart image, one is its unrotated form
											// as its rotated to different angles in game

	// permanent brush strokes for different color usages:
	// these brush strokes are permanent now (not declared with each step)
	// this is to make sure the program doesn't use heavy memory for game loops

	// white for the bar behind the calibrate ball
	// black and yellow_light for the calibrate ball
	// trasparentblack for the pause
	Paint scoretext = new Paint(), stroke_scoretext = new Paint(), logotext = new Paint(), titletext = new Paint(),
			stroke_titletext = new Paint(), menutext = new Paint(), gameplaytext = new Paint(), semitrasparentwhite = new Paint();
	Paint trasparentblack = new Paint(), white = new Paint(), black = new Paint(), yellow_light = new Paint(), blue = new Paint(), sugarpaint = new Paint();

	
	/**
	 * Holds the ten table entries loaded from preferences. show_enter_highscore compares the score
	 * only with entry 9.
	 */
	int[] hiscore = new int[10];  //Array for top ten scores
	String[] hiscorename = new String[10]; //Array for the name of each entry in hiscore

	// states of the pointer, is it over a button which means the image of the
	// button should be highlighted
	boolean oncalibrate = false, onplay = false;
	boolean onsettings = false, onexit = false, onhighscores = false;
	boolean onmenu = false, onspeed = false;
	/**
	 * Counts game overs since the last interstitial chance. displayInterstitialAd resets it every
	 * sixth crash.
	 */
	public int crashCount = 0;
	boolean sound_muted = false;
	boolean music_muted = false;

	/**
	 * Seconds left in the countdown. Step writes it and Draw shows it while the level has not
	 * started.
	 */
	int countdown;

	SensorManager sm;
	Sensor s;

	Particles smoke;

	Context context;
	Activity activity;

	// advertisements
	public PublisherInterstitialAd inter;
	public PublisherAdRequest adReq;

	SoundPool sp;
	MediaPlayer music;
	int sound_fart1, sound_score;
	
	/**
	 * Holds the 1-based position picked from the last spawn list, not the obstacle type id. The
	 * no-repeat check therefore compares positions, even across different lists.
	 */
	int last_position = 0;

	SurfaceHolder ourholder;

	/**
	 * Loads every bitmap and sound at native size. They are rescaled later in initialise(), once
	 * the canvas size is known.
	 */
	public Surface(Context context, Activity activity) {
		super(context);

		setOnTouchListener(this);
		setOnClickListener(this);
		setOnLongClickListener(this);

		// Creates an interstitial ad object.
		inter = new PublisherInterstitialAd(context);
		inter.setAdUnitId(getResources().getString(R.string.InterstitialAd_unit_id));

		// Creates a publisher ad request
		adReq = new PublisherAdRequest.Builder().build();

		// Loads the ad for subsequent displays.
		inter.loadAd(adReq);

		// instantiate the accelerometer
		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Devices without an accelerometer leave s null and never update sensorx or sensory, so
		// the cart then gets no tilt input.
		if (sm.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
			// register an accelerometer if found
			s = sm.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
			sm.registerListener(this, s, SensorManager.SENSOR_DELAY_NORMAL);
		}

		// array of images for obstacles
		obstacle_img[Shelf1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.shelf1);
		obstacle_img[Lane1Cart1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.cart5);
		obstacle_img[Lane2Cart1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.cart6);
		obstacle_img[Lane1FatLady] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fatlady);
		obstacle_img[Lane2FatLady] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fatlady);
		obstacle_img[boxes1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.boxes);
		obstacle_img[sugar_lane1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.sugar);
		obstacle_img[Lane3Cart4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.cart4);
		obstacle_img[Lane4Cart4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.cart4);
		obstacle_img[Lane3Cart3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.cart3);
		obstacle_img[Lane4Cart3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.cart3);
		obstacle_img[sugar_lane3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.sugar);
		obstacle_img[straycart_left] = BitmapFactory.decodeResource(getResources(),
				R.drawable.straycart);
		obstacle_img[Spill_left] = BitmapFactory.decodeResource(getResources(),
				R.drawable.spill);
		obstacle_img[straycart_right] = BitmapFactory.decodeResource(getResources(),
				R.drawable.straycart);
		obstacle_img[Shelf2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.shelf2);
		obstacle_img[Lane3FatLady] = BitmapFactory.decodeResource(getResources(),
				R.drawable.fatlady2);

		// load all the bitmap buttons images
		play_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_play);
		settings_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_options);
		highscores_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_highscores);
		exit_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_exit);
		home_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_home);
		pause_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.pause);
		pause_play_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.pause_play);
		boost_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.boost);
		instruction_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.instruction);
		floor_img = BitmapFactory
				.decodeResource(getResources(), R.drawable.floor);
		menu_floor_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_floor);
		unrotated_cartImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.cart1);
		smoke_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.cloud);
		sugar_img = BitmapFactory
				.decodeResource(getResources(), R.drawable.sugar);
		sound_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.sound);
		sound_mute_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.sound_mute);
		music_img = BitmapFactory
				.decodeResource(getResources(), R.drawable.music);
		music_mute_img = BitmapFactory.decodeResource(getResources(),
				R.drawable.music_mute);

		// load the sounds
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// SoundPool.load returns a nonzero sample id. Every play call checks for 0 before using
		// it.
		sound_score = sp.load(activity, R.raw.score, 1);
		sound_fart1 = sp.load(activity, R.raw.fart1, 1);
		
		//make sure the music tracks and sound effects are in the same stream, to be controlled by the same volume control keys
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// load the music
		music = MediaPlayer.create(activity, R.raw.music);

		// The holder's surface may not be valid yet. run() checks isValid before each frame.
		ourholder = getHolder();

		// create a thread for the game loop
		thread = new Thread(this);
		// isRunning is still false here, so this thread ends immediately. The working loop thread
		// comes from resume().
		thread.start();

		// These defaults match the fallback values in loadscore, so an empty table looks the same
		// before and after loading.
		for (int i = 0; i < 10; i++) {
			hiscore[i] = 0;
			hiscorename[i] = "---";
		}

		this.context = context; // context object
		this.activity = activity;// activity object
	}

	public boolean onLongClick(View arg0) {
		return false;
	}

	public void onClick(View v) {

	}

	/**
	 * Menu buttons only highlight on ACTION_DOWN. The action fires on ACTION_UP, and only if the
	 * finger is lifted inside the same button. The mute toggles are the exception and fire on
	 * ACTION_DOWN.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Blocks the UI thread for 50 ms on every touch event, which limits how often touches
			// are handled.
			Thread.sleep(50);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}

		float touchx = event.getX();
		float touchy = event.getY();

		// reset all possible highlighted buttons to non-highlighted
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Clears every highlight on release, including onspeed, so the boost only lasts while
			// a finger is held down.
			oncalibrate = false;
			onplay = false;
			onsettings = false;
			onexit = false;
			onhighscores = false;
			onmenu = false;
			onspeed = false;

			if (state == settings) {
				// if the pointer moves out of the calibrate button, do not
				// calibrate
				if (intersect(width / 2 - width / 4, height / 2 - width / 20,
						width / 2, width / 10, (int) touchx, (int) touchy)) {
					// Saves the current tilt as the zero point. Step and the settings ball both
					// use sensory - calibratey. This hit box is the same rectangle as the white
					// bar drawn in the settings screen.
					calibratex = sensorx;
					calibratey = sensory;

					if (sound_fart1 != 0 && !sound_muted)
						sp.play(sound_fart1, 1, 1, 0, 0, 0);
				}

				// The home button uses the same position as the exit button in the menu (0.8
				// width, 0.85 height), so both use the same hit box.
				if (intersect(
						(int) (width * 0.8f) - home_img.getWidth() / 2,
						(int) (height * 0.85f - home_img.getHeight() / 2),
						home_img.getWidth(), home_img.getHeight(), (int) touchx,
						(int) touchy)) {
					state = menu;

					if (sound_fart1 != 0 && !sound_muted)
						sp.play(sound_fart1, 1, 1, 0, 0, 0);
				}

			} else if (state == hiscores) {
				// if the pointer moves out of the menu button, do not go to
				// menu
				if (intersect(
						(int) (width * 0.8f) - home_img.getWidth() / 2,
						(int) (height * 0.85f - home_img.getHeight() / 2),
						home_img.getWidth(), home_img.getHeight(), (int) touchx,
						(int) touchy)) {
					state = menu;

					if (sound_fart1 != 0 && !sound_muted)
						sp.play(sound_fart1, 1, 1, 0, 0, 0);
				}

			} else if (state == menu) {
				// if the pointer moves out of any of the main menu buttons, no
				// action is taken
				if (intersect(
						(int) (width * 0.4f) - play_img.getWidth() / 2,
						(int) (height * 0.15f - play_img.getHeight() / 2),
						play_img.getWidth(), play_img.getHeight(), (int) touchx,
						(int) touchy)) {
					// remove all obstacles left from the last game
					obstaclex.clear();
					obstacley.clear();
					obstacletype.clear();

					// The countdown only starts for real when the instructions tap resets countdown_start.
					// Step does nothing while instructions is true.
					countdown_start = SystemClock.uptimeMillis();
					levelstarted = false; // roll the count down
					paused = false; // a game paused before back must not stay paused
					carx = width / 2; // center the cart
					
					// Must run before cary is computed below, because cartImage is only created by
					// rotateCart.
					rotateCart(0);
					
					// Starting forward speed. For example, a 1000 px tall screen gives 20 px per
					// step.
					car_speed = height * 0.02f; // determine car speed

					// place the cart 1.5 cartImage's height above the bottom
					// of the screen
					cary = height - cartImage.getHeight() * 1.5f; 
					
					instructions = true; //show instructions until the user taps
					score = 0;
					time = 0;
					max_speed = 1; // set initial maximum speed to normal speed

					// initialise the smoke particles with unique image and with
					// different paramaters
					smoke = new Particles(smoke_img, 1, 20, 180, 1, 1, 10);
					// smoke.x and smoke.y only set the start point. Step moves the smoke source to
					// follow the cart.
					smoke.y = cary + unrotated_cartImage.getHeight() / 4; // 1/4 of cartImage's height from cart
					smoke.x = carx;
					state = play;

					// start playing music
					if (!music_muted) {
						// A new MediaPlayer is created on every start, because one that has been
						// stopped cannot be started again without preparing it first.
						music.release(); // the old player is only stopped
						music = MediaPlayer.create(activity, R.raw.music);
						music.start();
						music.setLooping(true);
					}

					if (sound_fart1 != 0 && !sound_muted)
						sp.play(sound_fart1, 1, 1, 0, 0, 0);

				}

				if (intersect(
						(int) (width * 0.6f) - highscores_img.getWidth() / 2,
						(int) (height * 0.4f - highscores_img.getHeight() / 2),
						highscores_img.getWidth(), highscores_img.getHeight(),
						(int) touchx, (int) touchy)) {
					state = hiscores;
					// Reloads the table so that entries saved by another screen are shown.
					loadscore();
					if (sound_fart1 != 0 && !sound_muted)
						sp.play(sound_fart1, 1, 1, 0, 0, 0);

				}

				if (intersect((int) (width * 0.35f) - settings_img.getWidth()
						/ 2, (int) (height * 0.65f - settings_img.getHeight()
						/ 2), settings_img.getWidth(), settings_img.getHeight(),
						(int) touchx, (int) touchy)) {
					state = settings;

					if (sound_fart1 != 0 && !sound_muted)
						sp.play(sound_fart1, 1, 1, 0, 0, 0);
				}

				if (intersect((int) (width * 0.8f) - exit_img.getWidth() / 2,
						(int) (height * 0.85f - exit_img.getHeight() / 2),
						exit_img.getWidth(), exit_img.getHeight(), (int) touchx,
						(int) touchy)) {
					System.exit(0);
					activity.finish();

					if (sound_fart1 != 0 && !sound_muted)
						sp.play(sound_fart1, 1, 1, 0, 0, 0);
				}
			} else if (state == play) {

				// While the instructions are shown, a tap anywhere only dismisses them. It does
				// not press the pause button.
				if (instructions) { //if the instructions are displayed
					if (sound_fart1 != 0 && !sound_muted)
						sp.play(sound_fart1, 1, 1, 0, 0, 0);
					
					instructions = false; //hide instructions
					countdown_start = SystemClock.uptimeMillis(); //start the count down now
				} else {
					if (levelstarted) {
						//pause button styled as a play button
						// onpause button
						if (intersect((int) (width * 0.74f - pause_img.getWidth() / 2),
								(int) (pause_img.getHeight() * 0.2f), pause_img.getWidth(),
								pause_img.getHeight(), (int) touchx, (int) touchy)) {
							// A release on the pause button toggles pause. Music is stopped on
							// pause and recreated on resume.
							if (paused) {
								paused = false; //unpause the game
								
								//unpause music
								if (!music_muted) {
									music.release(); // the old player is only stopped
									music = MediaPlayer
											.create(activity, R.raw.music);
									music.start();
									music.setLooping(true);
								}
							} else {
								paused = true;
								music.stop(); //pause music
							}
	
							if (sound_fart1 != 0 && !sound_muted)
								sp.play(sound_fart1, 1, 1, 0, 0, 0);
	
						} else {
							// While paused, a release anywhere outside the pause button also
							// resumes the game.
							if (paused) {
								if (sound_fart1 != 0 && !sound_muted)
									sp.play(sound_fart1, 1, 1, 0, 0, 0);
	
								paused = false;
	
								if (!music_muted) {
									music.release(); // the old player is only stopped
									music = MediaPlayer
											.create(activity, R.raw.music);
									music.start();
									music.setLooping(true);
								}
							} 
						}
					}
				}

			} else if (state == gameover) {
				// Any release on the game over screen leaves it. show_enter_highscore also resets
				// state to menu and the score to 0.
				show_enter_highscore(); 
				
				if (sound_fart1 != 0 && !sound_muted)
					sp.play(sound_fart1, 1, 1, 0, 0, 0);

			}

		}

		// touch events that take action instantly
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// if the click is over a button, highlight the button, and wait for
			// action_up to take an action
			if (state == settings) {
				// Same rectangle as the release test above. This only turns the ball highlight on.
				if (intersect(width / 2 - width / 4, height / 2 - width / 20,
						width / 2, width / 10, (int) touchx, (int) touchy)) {
					oncalibrate = true;
				}
				if (intersect(
						(int) (width * 0.8f) - home_img.getWidth() / 2,
						(int) (height * 0.85f - home_img.getHeight() / 2),
						home_img.getWidth(), home_img.getHeight(), (int) touchx,
						(int) touchy)) {
					onmenu = true;
				}
			} else if (state == hiscores) {
				if (intersect(
						(int) (width * 0.8f) - home_img.getWidth() / 2,
						(int) (height * 0.85f - home_img.getHeight() / 2),
						home_img.getWidth(), home_img.getHeight(), (int) touchx,
						(int) touchy)) {
					onmenu = true;
				}
			} else if (state == menu) {
				if (intersect(
						(int) (width * 0.4f) - play_img.getWidth() / 2,
						(int) (height * 0.15f - play_img.getHeight() / 2),
						play_img.getWidth(), play_img.getHeight(), (int) touchx,
						(int) touchy)) {
					onplay = true;
				}
				if (intersect(
						(int) (width * 0.6f) - highscores_img.getWidth() / 2,
						(int) (height * 0.4f - highscores_img.getHeight() / 2),
						highscores_img.getWidth(), highscores_img.getHeight(),
						(int) touchx, (int) touchy)) {
					onhighscores = true;
				}
				if (intersect((int) (width * 0.35f) - settings_img.getWidth()
						/ 2, (int) (height * 0.65f - settings_img.getHeight()
						/ 2), settings_img.getWidth(), settings_img.getHeight(),
						(int) touchx, (int) touchy)) {
					onsettings = true;
				}
				if (intersect((int) (width * 0.8f) - exit_img.getWidth() / 2,
						(int) (height * 0.85f - exit_img.getHeight() / 2),
						exit_img.getWidth(), exit_img.getHeight(), (int) touchx,
						(int) touchy)) {
					onexit = true;
				}
			} else if (state == play) {
				// The boost is active only between ACTION_DOWN on this button and the next
				// ACTION_UP.
				if (intersect(
						(int) (width * 0.88f - boost_img.getWidth() / 2),
						(int) (height * 0.88f - boost_img.getHeight() / 2),
						boost_img.getWidth(), boost_img.getHeight(),
						(int) touchx, (int) touchy)) {
					onspeed = true;
				}
			} else if (state == gameover) {
			}

			// music/sound mute/unmute buttons exist in menu and main screen,
			// put its code here
			if (state == play || state == menu) {
				// The mute toggles act on ACTION_DOWN with no release check, unlike the other
				// buttons.
				if (intersect(
						(int) (width * 0.95f - music_mute_img.getWidth() / 2),
						(int) (music_mute_img.getHeight() * 0.12f),
						music_mute_img.getWidth(), music_mute_img.getHeight(),
						(int) touchx, (int) touchy)) {
					if (music_muted) {
						music_muted = false; // unmute
						// Music is restarted only during play. Unmuting in the menu leaves it
						// silent until Play is pressed.
						if (state == play && !music.isPlaying()) {
							music.release(); // the old player is only stopped
							music = MediaPlayer.create(activity, R.raw.music);
							music.start();
							music.setLooping(true);
						}
					} else {
						music_muted = true;
						// Called even when nothing is playing, for example in the menu.
						music.stop();
					}
				}
				if (intersect(
						(int) (width * 0.86f) - sound_mute_img.getWidth() / 2,
						(int) (sound_mute_img.getHeight() * 0.12f),
						sound_mute_img.getWidth(), sound_mute_img.getHeight(),
						(int) touchx, (int) touchy)) {
					
					//change state of mute/unmute
					sound_muted = !sound_muted;
				}

			}
		}
		return true;

	}

	// back button has different actions depending on the screen
	public void back() {
		// Back during play drops the game without a game over, so no score is recorded and no ad
		// is shown.
		if (state == play) {
			music.stop();
			state = menu;

			if (sound_fart1 != 0 && !sound_muted)
				sp.play(sound_fart1, 1, 1, 0, 0, 0);
		} else if (state == settings) {
			state = menu;

			if (sound_fart1 != 0 && !sound_muted)
				sp.play(sound_fart1, 1, 1, 0, 0, 0);

		} else if (state == hiscores) {
			state = menu;
			if (sound_fart1 != 0 && !sound_muted)
				sp.play(sound_fart1, 1, 1, 0, 0, 0);

		} else if (state == menu) {
			System.exit(0);
			activity.finish();
		} else if (state == gameover) {
			// Back from game over follows the same path as tapping the screen.
			show_enter_highscore();
			if (sound_fart1 != 0 && !sound_muted)
				sp.play(sound_fart1, 1, 1, 0, 0, 0);

		}

	}

	/**
	 * Keys are "score0".."score9" and "name0".."name9". Missing keys fall back to 0 and "---".
	 */
	public void loadscore() { // loads score from saved shared preferences
		SharedPreferences hiscores = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());

		for (int i = 0; i < 10; i++) {
			hiscore[i] = hiscores.getInt("score" + i, 0);
			// hiscorename[i] belongs to hiscore[i]. Both arrays must always be read and written
			// together.
			hiscorename[i] = hiscores.getString("name" + i, "---"); // name
																	// corresponds
																	// to a score
		}

	}

	// saves score to shared preferences
	public void savescore() {
		// Writes all ten entries under the same keys that loadscore reads.
		SharedPreferences hiscores = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor hiscores_editor = hiscores.edit();

		for (int i = 0; i < 10; i++) {
			hiscores_editor.putInt("score" + i, hiscore[i]);
			hiscores_editor.putString("name" + i, hiscorename[i]);
		}
		// apply() saves in the background, so an immediate loadscore may still see the old values.
		hiscores_editor.apply();
	}

	/**
	 * Runs on whichever thread calls it: the UI thread from touch or back.
	 */
	public void show_enter_highscore() { //shows the enter hiscore actvity if the score makes it into the top ten
		loadscore();
		// Ties with the tenth entry do not qualify. Scores above it always open the entry screen,
		// even if the table in memory is stale.
		if (score > hiscore[9]) { // if the player is in the top ten records

			// switch activity
			Class<?> classtostart;
			try {
				// The activity class is looked up by name under the app package. If it is missing,
				// only a stack trace is printed and the game still returns to the menu.
				classtostart = Class.forName(context.getPackageName() + ".EnterHiscore");
				Intent intent = new Intent(context, classtostart);
				intent.putExtra("score", score);
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}

		// The score is reset after it has been copied into the intent, so the entry screen still
		// receives the final value.
		state = menu; // setstate back to main menu
		score = 0;
	}

	/**
	 * New obstacles start 100 px above the top of the screen, so they scroll in instead of
	 * appearing. obstaclex, obstacley and obstacletype are parallel lists and must always grow and
	 * shrink together. This relies on every obstacle_lane value being between 0 and 5, because any
	 * other value adds no x. nextInt(width / 12) needs width of at least 12, or it throws.
	 */
	public void create_obstacle(int type) { // make an obstacle and place it into
											// one of lanes on the y position -100

		obstacley.add(-100);

		// add the obstacle to list of obstacles
		if (obstacle_lane[type] == 0) // if this type is an edge dealy
			obstaclex.add(new Random().nextInt(width / 12)); // place it on the
																// left of the
																// screen

		// a pseudo-random location decides how much from the left the obstacle
		// is placed
		if (obstacle_lane[type] == 1)
			obstaclex.add(width / 6 + new Random().nextInt(width / 12));

		// Lanes start at fixed fractions of the width: lane 0 at 0, lane 1 at 1/6, lane 2 at 1/3,
		// lane 3 at 1/2, lane 4 at 2/3 and lane 5 at 11/12. Each then adds a random offset below
		// width/12. On a 720 px screen, lane 2 gives x from 240 to 299.
		if (obstacle_lane[type] == 2)
			obstaclex.add(width / 3 + new Random().nextInt(width / 12));

		if (obstacle_lane[type] == 3)
			obstaclex.add(width / 2 + new Random().nextInt(width / 12));

		if (obstacle_lane[type] == 4)
			obstaclex.add(width * 2 / 3 + new Random().nextInt(width / 12));

		if (obstacle_lane[type] == 5) // if this type is an edge dealy
			obstaclex.add(width * 11 / 12 + new Random().nextInt(width / 12)); // place it on the right of the screen

		// add type to list of obstacle types
		obstacletype.add(type);
	}

	
	//intersect function is usually for buttons, it works by determining if the coordinates of the point is in the button's (x, y), (x + width, y + height) rectangular area
	public boolean intersect(int x, int y, int width, int height, int pointx,
			int pointy) {
		// Edges are exclusive, so a touch exactly on a button's border does not count.
		if (pointx > x && pointy > y && pointx < x + width && pointy < y
				+ height) {
			return true;

		} else {
			return false;
		}

	}
	
	//checks whether two boxes overlap, the bottom 20 pixels of each box are ignored
	public boolean checkcollision(int box1x, int box1y, int width1, int height1, int box2x, int box2y, int width2, int height2){
		// Rect keeps left, top, right, bottom, so trimming 20 px from the height shortens each box
		// at the bottom. A box shorter than 20 px becomes empty and can never collide.
		Rect rect1 = new Rect(box1x, box1y, box1x + width1, box1y + height1 - 20);
		Rect rect2 = new Rect(box2x, box2y, box2x + width2, box2y + height2 - 20);

		// Rect.intersect also shrinks rect1 to the overlap. This is harmless only because rect1 is
		// a local.
		return rect1.intersect(rect2);
	}
	
	//spawns random obstacles of different types within certain intervals of game steps (so it runs at a different pace on different performance devices)
	public void obstacles_at_timeperiod(int starttime, int endtime,
			int[] obstacletypes, int generation_frequency, int max_speed) {
		// An endtime of -1 means the window never closes.
		if ((time >= starttime && endtime == -1)
				|| (time >= starttime && time < endtime)) {
			// A frequency of 80 spawns every 20 steps and 85 every 15 steps. A frequency of 100 or
			// more would make this a division by zero or a negative modulus.
			if (time % (100 - generation_frequency) == 0) {
				int position;
				
				//always make sure the new obstacle is not the same as last obstacle, this is to prevent the sense of repetitive obstacles
				//the RNG algorithm could generate the same type again but randomness must be real to human senses
				do{
					// Picks a 1-based position in the list. The loop repeats until the position
					// differs from the previous pick.
					position = (int) (Math.random() * obstacletypes.length) + 1;
				}while(position == last_position);
				
				// The max_speed parameter shadows the field and sets it. Step turns that value
				// into pixels.
				last_position = position;
				create_obstacle(obstacletypes[position - 1]);
				
				//set the maximum speed of the cart to simulate timed events in the game
				this.max_speed = max_speed;
			}
		}

	}

	//every game loop perform this handler
	public void handle_obstacles() {
		
		//types of obstacles in this activity: 
		// 0 = Shelf1, 1 = Lane1Cart1, 2 = Lane2Cart1, 3 = Lane1FatLady, 4 = Lane2FatLady,
		// 5 = boxes1, 6 = sugar_lane1, 7 = Lane3Cart4, 8 = Lane4Cart4,  9 = Lane3Cart3, 10 = Lane4Cart3, 
		// 11 = sugar_lane3, 12 = straycart_left, 13 = Spill_left, 14 = straycart_right, 15 = Shelf2, 16 = Lane3FatLady
		
		obstacles_at_timeperiod(0, 500, new int[] { Shelf1, Lane1FatLady, Lane2Cart1, Lane3Cart3,
				Lane4Cart3, straycart_right, boxes1, straycart_left, Shelf2, Lane3FatLady,
				Lane4Cart4 }, 80, 7);
		// Each window covers a range of step counts. Windows meet at their boundaries, so only one
		// list spawns at any step. At 25 ms per step, 500 steps is at least 12.5 s.
		obstacles_at_timeperiod(500, 1000, new int[] { Spill_left, Lane1Cart1, Lane2FatLady,
				Lane3Cart3, Lane4Cart3, sugar_lane1, straycart_left, boxes1, Shelf2,
				Lane3Cart4 }, 85, 7);
		obstacles_at_timeperiod(1000, 2000, new int[] { Shelf1, Lane2FatLady, Lane4Cart3,
				sugar_lane3, straycart_right, boxes1, straycart_left, Lane3FatLady,
				Lane4Cart4 }, 80, 7);
		obstacles_at_timeperiod(2000, 3000, new int[] { Lane1FatLady, Lane2FatLady, Lane4Cart3,
				Lane3Cart3, sugar_lane3, straycart_right, boxes1, straycart_left, Shelf2,
				Lane3Cart4 }, 85, 7);
		obstacles_at_timeperiod(3000, 4000, new int[] { Lane2FatLady, Lane4Cart4, Lane3Cart3,
				sugar_lane3, sugar_lane1, Spill_left, straycart_right, boxes1,
				straycart_left }, 80, 7);
		obstacles_at_timeperiod(4000, 5000, new int[] { Shelf1, Lane1FatLady, Lane4Cart4,
				Lane3Cart4, sugar_lane3, straycart_right, boxes1, straycart_left,
				Lane3FatLady }, 80, 7);
		obstacles_at_timeperiod(5000, 6000, new int[] { Lane1FatLady, Lane2FatLady, Lane4Cart4,
				Spill_left, Lane3Cart4, straycart_right, boxes1, straycart_left,
				sugar_lane3 }, 85, 7);
		obstacles_at_timeperiod(6000, 7000, new int[] { Lane2FatLady, Lane4Cart3, Lane3Cart3,
				sugar_lane3, straycart_right, boxes1, straycart_left, Lane3FatLady,
				Lane1FatLady }, 80, 7);
		obstacles_at_timeperiod(7000, 8000, new int[] { Shelf1, Lane1Cart1, Lane2FatLady,
				Lane4Cart4, Lane3Cart3, Spill_left, straycart_right, boxes1, straycart_left,
				sugar_lane3 }, 85, 7);
		obstacles_at_timeperiod(8000, 9000, new int[] { Lane1FatLady, Lane2FatLady, Lane4Cart4,
				Lane3Cart4, sugar_lane1, straycart_right, boxes1, straycart_left,
				Lane3FatLady }, 80, 7);
		obstacles_at_timeperiod(9000, 10000, new int[] { Lane1FatLady, Lane2FatLady, Lane4Cart4,
				Lane3Cart4, sugar_lane1, sugar_lane3, straycart_right, boxes1, straycart_left,
				Shelf2 }, 85, 7);
		// Last window, open-ended, used from step 10000 on.
		obstacles_at_timeperiod(10000, -1, new int[] { Lane1FatLady, Lane2FatLady, Lane4Cart4,
				Lane3Cart4, sugar_lane1, sugar_lane3, straycart_right, boxes1, Spill_left,
				straycart_left, Shelf2, Lane3FatLady }, 85, 7);
	}

	
	//rotate cart for tilting effect
	public void rotateCart(float angle) {
		// Rebuilds cartImage from unrotated_cartImage every step. The angle is in degrees, and
		// Step passes deltax as the angle.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		//the bitmap is blank at first
		Bitmap bmp = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		
		//it will be scaled to the width and height of the cart
		//the resulting image is not really a rotated cart, but a blank image with the cart in it centered and rotated by angle val

		// take the cosine of the angle, rotate heights of bitmap accordingly
		// (the width of the bitmap won't change after rotation like rectangles)
		int bmp_height;
		// The bitmap is made taller than the cart so that a tilted cart fits. At angle 0 the
		// height is 1.2 × the cart height. At 10° with a 100 px tall cart it is 98 + 20 = 118.
		if ((int) (unrotated_cartImage.getHeight() * abs(cos(angle * (PI / 180)))) == 0)
			bmp_height = unrotated_cartImage.getHeight();
		else
			bmp_height = (int) (unrotated_cartImage.getHeight()
					* abs(cos(angle * (PI / 180))) + unrotated_cartImage.getHeight() * 0.2f);

		// take the sine of the angle, rotate heights of bitmap accordingly (the
		// width of the bitmap won't change after rotation like rectangles)
		int bmp_width;
		// The width grows by height × sin(angle) on top of 0.9 × the cart width. At 10° with a 100
		// × 80 cart it is 17 + 72 = 89. When that term rounds to 0, the width stays at the cart
		// width.
		if ((int) (unrotated_cartImage.getHeight() * abs(sin(angle * (PI / 180)))) == 0)
			bmp_width = unrotated_cartImage.getWidth();
		else
			bmp_width = (int) (unrotated_cartImage.getHeight()
					* abs(sin(angle * (PI / 180))) + unrotated_cartImage.getWidth() * 0.9f);

		// resize bitmap so that it has the same size as a cart with angle = 0
		bmp = Bitmap.createScaledBitmap(bmp, bmp_width, bmp_height, true);

		// create canvas and draw rotated cart on it
		Canvas canvas = new Canvas(bmp);
		// Rotates about the bitmap centre, and the cart is drawn centred, so the cart turns in
		// place.
		canvas.rotate(angle, bmp.getWidth() / 2, bmp.getHeight() / 2);
		canvas.drawBitmap(unrotated_cartImage,
				bmp.getWidth() / 2 - unrotated_cartImage.getWidth() / 2, bmp.getHeight()
						/ 2 - unrotated_cartImage.getHeight() / 2, paint);
		canvas.rotate(-angle, bmp.getWidth() / 2, bmp.getHeight() / 2);

		// Draw places cartImage by its width, so a wider rotated bitmap stays centred on carx.
		cartImage = bmp;
	}

	/**
	 * Called once from the first Draw. All sizes are fractions of the screen width, and the
	 * heights keep each image's aspect ratio.
	 */
	public void initialise() {
		
		//scale images to their screen sizes
		for (int i = 0; i < obstacle_img.length; i++)
			obstacle_img[i] = Bitmap.createScaledBitmap(obstacle_img[i],
					(int) (width * 0.13f), (int) (width * 0.13f
							/ obstacle_img[i].getWidth() * obstacle_img[i]
							.getHeight()), true);

		// Buttons are 30% of the screen width. For example, a 200 × 100 image on a 720 px screen
		// becomes 216 × 108.
		play_img = Bitmap.createScaledBitmap(play_img, (int) (width * 0.3f),
				(int) (width * 0.3f / play_img.getWidth() * play_img.getHeight()),
				true);
		settings_img = Bitmap.createScaledBitmap(settings_img,
				(int) (width * 0.3f), (int) (width * 0.3f
						/ settings_img.getWidth() * settings_img.getHeight()),
				true);
		highscores_img = Bitmap.createScaledBitmap(highscores_img,
				(int) (width * 0.3f),
				(int) (width * 0.3f / highscores_img.getWidth()
						* highscores_img.getHeight()), true);
		exit_img = Bitmap.createScaledBitmap(exit_img, (int) (width * 0.3f),
				(int) (width * 0.3f / exit_img.getWidth() * exit_img.getHeight()),
				true);
		home_img = Bitmap.createScaledBitmap(home_img, (int) (width * 0.3f),
				(int) (width * 0.3f / home_img.getWidth() * home_img.getHeight()),
				true);
		
		// Highlighted buttons are scaled from the already scaled image up to 50% of the width, and
		// Draw centres them on the same point.
		selected_play_img = Bitmap.createScaledBitmap(play_img,
				(int) (width * 0.5f), (int) (width * 0.5f
						/ play_img.getWidth() * play_img.getHeight()), true);
		selected_settings_img = Bitmap.createScaledBitmap(settings_img,
				(int) (width * 0.5f), (int) (width * 0.5f
						/ settings_img.getWidth() * settings_img.getHeight()),
				true);
		selected_highscores_img = Bitmap.createScaledBitmap(highscores_img,
				(int) (width * 0.5f), (int) (width * 0.5f
						/ highscores_img.getWidth() * highscores_img.getHeight()),
				true);
		selected_exit_img = Bitmap.createScaledBitmap(exit_img,
				(int) (width * 0.5f),
				(int) (width * 0.5f / exit_img.getWidth() * exit_img.getHeight()),
				true);
		selected_home_img = Bitmap.createScaledBitmap(home_img,
				(int) (width * 0.5f),
				(int) (width * 0.5f / home_img.getWidth() * home_img.getHeight()),
				true);

		boost_img = Bitmap.createScaledBitmap(boost_img, (int) (width * 0.1f),
				(int) (width * 0.1f
						/ boost_img.getWidth() * boost_img.getHeight()), true);
		// Scaled from the just-resized boost_img, so both keep the same aspect ratio.
		selected_speed_img = Bitmap.createScaledBitmap(boost_img,
				(int) (width * 0.13f),
				(int) (width * 0.13f / boost_img.getWidth() * boost_img.getHeight()),
				true);

		pause_img = Bitmap.createScaledBitmap(pause_img,
				(int) (width * 0.07f), (int) (width * 0.07f
						/ pause_img.getWidth() * pause_img.getHeight()), true);
		pause_play_img = Bitmap
				.createScaledBitmap(pause_play_img, (int) (width * 0.07f),
						(int) (width * 0.07f / pause_play_img.getWidth()
								* pause_play_img.getHeight()), true);
		smoke_img = Bitmap.createScaledBitmap(smoke_img, (int) (width * 0.02f),
				(int) (width * 0.02f / smoke_img.getWidth() * smoke_img.getHeight()),
				true);
		
		instruction_img = Bitmap.createScaledBitmap(instruction_img,
				(int) (width * 0.25f),
				(int) (width * 0.25f / instruction_img.getWidth() * instruction_img.getHeight()),
				true);

		sound_img = Bitmap.createScaledBitmap(sound_img, (int) (width * 0.09f),
				(int) (width * 0.09f / sound_img.getWidth() * sound_img.getHeight()),
				true);
		sound_mute_img = Bitmap.createScaledBitmap(sound_mute_img,
				(int) (width * 0.09f), (int) (width * 0.09f
						/ sound_mute_img.getWidth() * sound_mute_img.getHeight()),
				true);

		music_img = Bitmap.createScaledBitmap(music_img, (int) (width * 0.09f),
				(int) (width * 0.09f / music_img.getWidth() * music_img.getHeight()),
				true);
		music_mute_img = Bitmap.createScaledBitmap(music_mute_img,
				(int) (width * 0.09f), (int) (width * 0.09f
						/ music_mute_img.getWidth() * music_mute_img.getHeight()),
				true);

		sugar_img = Bitmap.createScaledBitmap(sugar_img, (int) (width * 0.1f),
				(int) (width * 0.1f
						/ sugar_img.getWidth() * sugar_img.getHeight()), true);

		floor_img = Bitmap.createScaledBitmap(floor_img, (int) (width * 1.0f),
				(int) (width * 1.0f
						/ floor_img.getWidth() * floor_img.getHeight()), true);
		// The tile fills the full height, but its width is based on 0.6 of the height, so the tile
		// comes out taller relative to its width than the source image.
		menu_floor_img = Bitmap.createScaledBitmap(menu_floor_img,
				(int) (height * 0.6f / menu_floor_img.getHeight()
						* menu_floor_img.getWidth()),
				(int) (height * 1.0f), true);

		unrotated_cartImage = Bitmap.createScaledBitmap(unrotated_cartImage,
				(int) (width * 0.13f), (int) (width * 0.13f
						/ unrotated_cartImage.getWidth() * unrotated_cartImage
						.getHeight()), true);

		// One tile per floor height plus two extra, so the screen stays covered while one tile
		// sits above it. For example, a 1280 px screen with 400 px tiles gives 5 tiles.
		floor_y = new float[height / floor_img.getHeight() + 2];

		// fill box y positions starting one floor image above the screen
		for (int y = 0; y < floor_y.length; y++) {
			// The first tile starts one tile height above the top of the screen.
			floor_y[y] = floor_img.getHeight() * y - floor_img.getHeight();
		}

		// Loaded from assets. The paints below share this typeface.
		Typeface ALAKO = Typeface.createFromAsset(context.getAssets(),
				"Alako-Bold.ttf");

		scoretext.setARGB(255, 255, 255, 255);
		scoretext.setTypeface(ALAKO);
		scoretext.setTextSize(dpToPx(25));
		scoretext.setAntiAlias(true);

		stroke_scoretext.setARGB(255, 0, 0, 0);
		stroke_scoretext.setTypeface(ALAKO);
		stroke_scoretext.setTextSize(dpToPx(40 / 2));
		stroke_scoretext.setAntiAlias(true);
		stroke_scoretext.setStyle(Paint.Style.STROKE);
		stroke_scoretext.setStrokeWidth(7);

		titletext.setTypeface(ALAKO);
		titletext.setARGB(255, 230, 230, 230);
		titletext.setTextSize(dpToPx(70 / 2));
		titletext.setAntiAlias(true);

		stroke_titletext.setTypeface(ALAKO);
		stroke_titletext.setTextSize(dpToPx(70 / 2));
		stroke_titletext.setARGB(255, 0, 0, 0);
		stroke_titletext.setStyle(Paint.Style.STROKE);
		stroke_titletext.setStrokeWidth(4);
		stroke_titletext.setAntiAlias(true);

		menutext.setTypeface(ALAKO);
		menutext.setARGB(255, 0, 0, 0);
		menutext.setTextSize(dpToPx(18));
		menutext.setAntiAlias(true);

		gameplaytext.setTypeface(ALAKO);
		gameplaytext.setAntiAlias(true);
		gameplaytext.setTextSize(dpToPx(50 / 2));
		gameplaytext.setARGB(255, 0, 0, 0);

		semitrasparentwhite.setARGB(80, 100, 100, 100);

		trasparentblack.setARGB(150, 0, 0, 0);

		yellow_light.setARGB(150, 255, 218, 94);

		blue.setARGB(255, 38, 134, 181);

		black.setARGB(255, 40, 40, 40);

		white.setARGB(255, 222, 222, 222);

		// set this to true so that initialisation won't occur again, and that
		// graphics methods can be called
		initialised = true;
	}

	@Override
	public void run() {
		// main game loop, the loop that makes the game move
		while (isRunning) {
			// Frames are skipped while the surface is not valid, for example before it is created
			// or after it is destroyed.
			if (ourholder.getSurface().isValid()) {
				now = SystemClock.uptimeMillis();
				// At most one step every 25 ms. The loop keeps spinning between steps, and game
				// speed is counted in steps, not elapsed time.
				if (now - laststep > 25) {

					// game step
					Step();

					// draw the screen
					Canvas canvas = ourholder.lockCanvas();
					// Step and Draw run on this thread, one after the other, while the canvas is
					// locked.
					Draw(canvas);
					ourholder.unlockCanvasAndPost(canvas);
					// Measured after drawing, so the 25 ms gap does not include the time spent in
					// Step and Draw.
					laststep = SystemClock.uptimeMillis();
				}
			}
		}
	}

	/**
	 * Advances the game by one step: countdown, cart movement, scrolling, spawning, scoring and
	 * collisions.
	 */
	public void Step() {
		// only Step if game is being played and the game isn't paused
		if (state == play && !instructions) { 
			
			// While paused, time does not advance, so the obstacle schedule is frozen too.
			if (!paused) {
				// countdown is 3 - elapsed whole seconds. At 2500 ms it is 1. The level starts at 0
				// or below, so a step that comes late, after the app was left, still starts it.
				if (!levelstarted) {
					now = SystemClock.uptimeMillis();

					// count down in terms of seconds
					countdown = 3 - (int) ((now - countdown_start) / 1000);

					// if the countdown is over, start game
					if (countdown <= 0)
						levelstarted = true;

				} else {// if the level is actual started
				    // Guards against a step running before the first Draw has set the screen size.
				    if (width != -1 && height != -1) {
						//float based on the height of the screen
			            float pixel_unit = height * 0.001f;
			            
			            //car speed is based on the current maximum speed
			            float maxspeed_temp = max_speed * pixel_unit;
			            // This local shadows the max_speed field. With a field value of 7 and a
			            // 1000 px screen, it is 7 dp, or 14 px at density 2. With the boost, 10.5
			            // is cut to 10 dp, or 20 px.
			            float max_speed = dpToPx((int) (maxspeed_temp * (onspeed ? 1.5f : 1)));

						// For example, a 1000 px screen gives 80 dp, which is 160 px at density 2.
						float min_speed = dpToPx((int) (height*0.08f));

						//update the tilt particles, the miniscule cloud that appears depending on the tilt
						smoke.step(carx, cary + cartImage.getHeight() * 0.7f);

						//if the speed button is pressed, make a more intense tilt cloud effect
						smoke.speed = onspeed ? 40 : 10;
						smoke.particle_life = onspeed ? 5 : 7;
						// The smoke direction follows the raw tilt, not the calibrated tilt.
						smoke.particle_direction = (int) (sensory * 5) + 180;

						// Tilt relative to the calibration point. With a difference of 2 this is
						// 0.014.
						float speed = (sensory - calibratey) * 0.007f;
						
						//horizontal movement depends on the tilt and the screen height
						float deltax = height * speed * (onspeed ? 1.0008f : 1);

						//the horizontal movement is scaled by the forward speed of the cart relative to the height over 15,
						//so the cart tilts more when it is faster and less when it is slower,
						//to make gameplay harder and more rewarding, and to make the game scalable and playable on different devices
						deltax = deltax * (car_speed / (height / 15));
						
						//if the cart goes out of the boundaries, keep it inside
						if (carx > width * 0.75f) {
							// The boundary test uses the position from the previous step, before
							// deltax is added below.
							speedx = -abs(speedx / 20);
							carx = width * 0.75f;
						}
						// The cart is held between 18% and 75% of the width.
						if (carx < width * 0.18f) {
							speedx = abs(speedx / 20);
							carx = width * 0.18f;
						}

						// rotate cart based on deltax, which is based on the
						// movement/speed of the player tilt
						rotateCart(deltax);

						// if the cart is above its resting place (1.5 cartImages
						// from the bottom), it slides down the screen towards it
						if (cary < height - cartImage.getHeight() * 1.5f) {
							// Below its resting line the cart drifts down by 1.01 px per step.
							// With the boost it climbs by 1.001 px, but never above one cart
							// height from the top.
							if (cary > cartImage.getHeight())
								
								//slide the cart up if the boost button is pressed
								cary = cary + (onspeed ? -1.001f : 1.01f); 
							else
								cary = cary + 1.01f;
						} else {
							// At or past the resting line, only the boost moves the cart, and it
							// moves it up.
							cary = cary - (onspeed ? 1.002f : 0); 
						}

						// The boost adds 2 px per step until the local max_speed is reached.
						if(car_speed<max_speed){
							//if the cart is behind the max speed, make it catch up
							car_speed = car_speed + (onspeed ? 2 : 0);
						}

						// deltax is applied after it has been used for the rotation, so the tilt
						// angle and the movement always match.
						carx = carx + deltax;

						//if the car is moving faster than the minimun speed,
						//and turning sharply, slow it down
						if (car_speed > min_speed
								&& (height * 0.007f) - abs(deltax) < 0) {
							// Sharp turns slow the cart. For example, on a 1000 px screen the
							// limit is 7 px, and a deltax of 12 removes 0.5 px of speed.
							car_speed = car_speed
									+ ((height * 0.007f) - abs(deltax)) / 10;
						}

						//if the car is moving slower than the max speed,
						//and the difference between rotation of car line and front of car line is still reasonable, 
						//increase speed to the max speed in order to avoid slowdowns
						if (car_speed < max_speed
								&& (height * 0.007f) - abs(deltax) > 0) {
							// Gentle turns speed the cart back up. For example, a deltax of 2 on a
							// 1000 px screen adds 0.5 px.
							car_speed = car_speed
									+ ((height * 0.007f) - abs(deltax)) / 10;
						}

						// The floor moves at the cart speed, plus 1 px per step with the boost.
						for (int y = 0; y < floor_y.length; y++) {
							floor_y[y] = floor_y[y] + (car_speed
									+ (onspeed ? 1 : 0));
						}

						for (int y = 0; y < floor_y.length; y++) {
							// A tile that has moved below the screen is moved to one tile height
							// above the current topmost tile.
							if (floor_y[y] > height) {
								// The starting value must be larger than any tile's y. Tiles never
								// go far below the screen height, so this holds for normal
								// screens.
								float temp_min = 100000;
								for (int i = 0; i < floor_y.length; i++) {
									if (floor_y[i] < temp_min) // if y value
																	// is less
																	// than
																	// previous,
																	// its the
																	// minimum
										temp_min = floor_y[i]; 
								}
								//find the minimum and place the new box right after the boxes
								floor_y[y] = temp_min - floor_img.getHeight(); 
							}
						}

						// Counted only while the level runs, and after the countdown.
						time++; // increment time
						handle_obstacles(); // check for obstacles

						for (int i = 0; i <= obstaclex.size() - 1; i++) { // iterate
																			// for
																			// every
																			// obstacle
							obstacley.set(
									i,
									(int) (obstacley.get(i)
											+ car_speed
											- obstacle_speed[obstacletype
													.get(i)] * height * 0.0005f)); // move
																					// obstacles
																					// and
																					// factor
																					// their
																					// speed
																					// and
																					// the
																					// cart's
																					// speed

							
							//if an obstacle is way off the screen
							if (obstacley.get(i) > height + 100) {
								//if the obstacle is positive gain, increase score, this if for player's feedback: the score amount, the sound and the sugar
									
								if (obstacle_points[obstacletype.get(i)] > 0) {
									// Positive points are earned by letting the obstacle pass off
									// the bottom of the screen, not by touching it.
									score = score
											+ obstacle_points[obstacletype.get(i)];
									if (sound_score != 0 && !sound_muted)
										sp.play(sound_score, 1, 1, 0, 0, 0);
									scoresugar_countdown = 20;
									// Places the floating sugar icon where the obstacle left the
									// screen, and starts it a thirtieth of the screen height above
									// the bottom.
									scoresugar_x = obstaclex.get(i)
											- obstacle_img[obstacletype.get(i)]
													.getWidth() / 2;
									scoresugar_y = height - height / 30;
								}
								
								//remove that obstacle
								obstaclex.remove(i);
								obstacley.remove(i);
								obstacletype.remove(i);
								i--; // the next obstacle has moved into i
								
							//else if the car collides with an obstacle
							} else if (checkcollision(obstaclex.get(i)
									- (obstacle_img[obstacletype.get(i)]
											.getWidth() / 2 - 10),
									obstacley.get(i)
											- (obstacle_img[obstacletype.get(i)]
													.getHeight() / 2 - 10),
									obstacle_img[obstacletype.get(i)]
											.getWidth(),
									obstacle_img[obstacletype.get(i)]
											.getHeight(), (int) carx
											- cartImage.getWidth() / 4,
									(int) cary, cartImage.getWidth() / 2,
									cartImage.getHeight() / 2)) {
								
								//if the obstacle has negative points (sugar), collect it and increase the score
								if (obstacle_points[obstacletype.get(i)] < 0) {
									// Subtracting negative points adds them. For example, sugar at
									// -10 adds 10.
									score = score
											- obstacle_points[obstacletype
													.get(i)];
									if (sound_score != 0 && !sound_muted)
										sp.play(sound_score, 1, 1, 0, 0, 0);
								} else {

									//if the player has a crash, go to the game over screen
									state = gameover;
									music.stop(); //stop music
                                    displayInterstitialAd();   //display ad
								}
								
								//remove the obstacle
								obstaclex.remove(i);
								obstacley.remove(i);
								obstacletype.remove(i);
								i--; // the next obstacle has moved into i
							}

						}

						// Over its 20 steps the icon rises 80 px, while Draw fades its alpha from
						// 255 towards 0.
						if (scoresugar_countdown > 0) { //if the sugar countdown is on, let it float up the screen
							scoresugar_countdown--;
							scoresugar_y -= 4;
						}
					}
				}
			}
		}
	}

    /**
     * Called on the loop thread, so show() is posted to the UI thread. Only every sixth crash
     * tries to show an ad. If none is loaded, that chance is skipped and the counter still resets.
     */
    private void displayInterstitialAd() {
        crashCount++;
        if (crashCount == 6) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (inter.isLoaded()) {
                        inter.show();
                    }
                }
            });
            // Reset on the loop thread right after posting, without waiting for the runnable to
            // run.
            crashCount = 0;
        }
    }


	/**
	 * The first call only measures the canvas and initialises, so nothing is drawn in that frame.
	 */
	public void Draw(Canvas canvas) {
		
		//if this is the first time drawing to screen
		if (!initialised) { 
			// fetch width and height
			width = canvas.getWidth();
			height = canvas.getHeight();

			//advance to initialisation
			initialise();
			
		} else { // onDraw meat

			if (state == menu) {
				
				//paint the background menu floor one area at a time of the floor that has its width equal to width of the screen 
				for (int x = 0; x < (width / menu_floor_img.getWidth()) + 1; x++) {
					// width / tile width + 1 tiles, so the last partial tile still covers the
					// right edge.
					canvas.drawBitmap(menu_floor_img,
							menu_floor_img.getWidth() * x, 0, null);
				}

				// Title text is drawn twice, first the black stroke and then the fill on top, to
				// give it an outline.
				canvas.drawText(
						context.getString(R.string.app_name),
						(width / 2)
								- stroke_titletext
										.measureText(context
												.getString(R.string.app_name))
								/ 2, height / 2 + height / 40, stroke_titletext);

				canvas.drawText(
						context.getString(R.string.app_name),
						(width / 2)
								- titletext.measureText(context
										.getString(R.string.app_name)) / 2,
						height / 2 + height / 40, titletext);

				if (music_muted)
					canvas.drawBitmap(music_mute_img,
							(width * 0.95f - music_mute_img.getWidth() / 2),
							(music_mute_img.getHeight() * 0.12f), null);
				else
					canvas.drawBitmap(music_img,
							(width * 0.95f - music_img.getWidth() / 2),
							(music_img.getHeight() * 0.12f), null);

				if (sound_muted)
					canvas.drawBitmap(sound_mute_img,
							(width * 0.86f - sound_mute_img.getWidth() / 2),
							(sound_mute_img.getHeight() * 0.12f), null);
				else
					canvas.drawBitmap(sound_img,
							(width * 0.86f - sound_img.getWidth() / 2),
							(sound_img.getHeight() * 0.12f), null);

				// draw the highlighted image of a button while the user
				// presses it
				if (onplay == true) {
					canvas.drawBitmap(selected_play_img,
							(width * 0.4f - selected_play_img.getWidth() / 2),
							(height * 0.15f - selected_play_img.getHeight() / 2),
							null);
				} else {
					canvas.drawBitmap(play_img,
							(width * 0.4f - play_img.getWidth() / 2),
							(height * 0.15f - play_img.getHeight() / 2), null);
				}

				if (onhighscores == true) {
					canvas.drawBitmap(selected_highscores_img,
							(width * 0.6f - selected_highscores_img.getWidth() / 2),
							(height * 0.4f - selected_highscores_img.getHeight() / 2),
							null);
				} else {
					canvas.drawBitmap(highscores_img,
							(width * 0.6f - highscores_img.getWidth() / 2),
							(height * 0.4f - highscores_img.getHeight() / 2),
							null);
				}

				if (onsettings == true) {
					canvas.drawBitmap(selected_settings_img,
							(width * 0.35f - selected_settings_img.getWidth() / 2),
							(height * 0.65f - selected_settings_img.getHeight() / 2),
							null);
				} else {
					canvas.drawBitmap(settings_img,
							(width * 0.35f - settings_img.getWidth() / 2),
							(height * 0.65f - settings_img.getHeight() / 2),
							null);
				}

				if (onexit == true) {
					canvas.drawBitmap(selected_exit_img,
							(width * 0.8f - selected_exit_img.getWidth() / 2),
							(height * 0.85f - selected_exit_img.getHeight() / 2),
							null);
				} else {
					canvas.drawBitmap(exit_img,
							(width * 0.8f - exit_img.getWidth() / 2),
							(height * 0.85f - exit_img.getHeight() / 2), null);
				}
			}

			if (state == settings) {

				for (int x = 0; x < (width / menu_floor_img.getWidth()) + 1; x++) {
					canvas.drawBitmap(menu_floor_img,
							menu_floor_img.getWidth() * x, 0, null);
				}


				canvas.drawText(
						context.getString(R.string.settings_title),
						(width / 2)
								- stroke_titletext
										.measureText(context
												.getString(R.string.settings_title))
								/ 2, height / 7, stroke_titletext);
				canvas.drawText(context.getString(R.string.settings_title),
						(width / 2)
								- titletext.measureText(context
										.getString(R.string.settings_title)) / 2,
						height / 7, titletext);

				// long rectangle that will be overlay when the ball moves along
				canvas.drawRect(width / 2 - width / 4,
						height / 2 - width / 20, width / 2 + width / 4, height
								/ 2 + width / 20, white);

				// show ball according to the inclination of the phone, so that
				// the calibrate will be visual
				if (oncalibrate)
					canvas.drawCircle(width / 2 - (sensory - calibratey) * 15,
							height / 2, width / 30, yellow_light);
				else
					canvas.drawCircle(width / 2 - (sensory - calibratey) * 15,
							height / 2, width / 30, black);

				// draw the text instructiosn
				canvas.drawText(
						context.getString(R.string.calibrate_instructions),
						(width / 2)
								- menutext
										.measureText(context
												.getString(R.string.calibrate_instructions))
								/ 2, height * 0.65f, menutext);

				// draw home button to go back to menu
				if (onmenu == true) {
					canvas.drawBitmap(selected_home_img,
							(width * 0.8f - selected_home_img.getWidth() / 2),
							(height * 0.85f - selected_home_img.getHeight() / 2),
							null);
				} else {
					canvas.drawBitmap(home_img,
							(width * 0.8f - home_img.getWidth() / 2),
							(height * 0.85f - home_img.getHeight() / 2), null);
				}
			}

			if (state == gameover) {
				// draw the game over screen
				for (int x = 0; x < (width / menu_floor_img.getWidth()) + 1; x++) {
					canvas.drawBitmap(menu_floor_img,
							menu_floor_img.getWidth() * x, 0, null);
				}
				canvas.drawText(
						context.getString(R.string.game_over),
						(width / 2)
								- stroke_titletext
										.measureText(context
												.getString(R.string.game_over))
								/ 2, height / 2 + height / 40, stroke_titletext);
				canvas.drawText(
						context.getString(R.string.game_over),
						(width / 2)
								- titletext.measureText(context
										.getString(R.string.game_over)) / 2,
						height / 2 + height / 40, titletext);

				canvas.drawText(
						context.getString(R.string.game_over_continue),
						(width / 2)
								- menutext
										.measureText(context
												.getString(R.string.game_over_continue))
								/ 2, height / 2 + titletext.getTextSize(),
						menutext);

			}

			if (state == hiscores) {

				for (int x = 0; x < (width / menu_floor_img.getWidth()) + 1; x++) {
					canvas.drawBitmap(menu_floor_img,
							menu_floor_img.getWidth() * x, 0, null);
				}

				canvas.drawText(
						context.getString(R.string.highscore_title),
						(width / 2)
								- stroke_titletext
										.measureText(context
												.getString(R.string.highscore_title))
								/ 2, height / 7, stroke_titletext);
				canvas.drawText(
						context.getString(R.string.highscore_title),
						(width / 2)
								- titletext.measureText(context
										.getString(R.string.highscore_title))
								/ 2, height / 7, titletext);

				// draw home button to go back to menu
				if (onmenu)
					canvas.drawBitmap(selected_home_img,
							(width * 0.8f - selected_home_img.getWidth() / 2),
							(height * 0.85f - selected_home_img.getHeight() / 2),
							null);
				else
					canvas.drawBitmap(home_img,
							(width * 0.8f - home_img.getWidth() / 2),
							(height * 0.85f - home_img.getHeight() / 2), null);

				// draw hiscores list
				for (int i = 0; i < 10; i++) {
					canvas.drawText(hiscorename[i], width / 2 - width / 4,
							height / 2 - (height / 3.5f)
									+ i * menutext.getTextSize() * 1.5f,
							menutext);
					canvas.drawText(hiscore[i] + "", width / 2 + width / 6,
							height / 2 - (height / 3.5f)
									+ i * menutext.getTextSize() * 1.5f,
							menutext);
				}

			}

			if (state == play) {
				// Drawing order sets layering: floor, obstacles, cart, then the HUD. The pause
				// dimming is drawn last so it covers everything.
				for (int y = 0; y < floor_y.length; y++) {
					canvas.drawBitmap(floor_img, 0, floor_y[y], null);
				}

				for (int i = 0; i <= obstaclex.size() - 1; i++) {
					canvas.drawBitmap(
							obstacle_img[obstacletype.get(i)],
							obstaclex.get(i)
									- obstacle_img[obstacletype.get(i)]
											.getWidth() / 2,
							obstacley.get(i)
									- obstacle_img[obstacletype.get(i)]
											.getHeight() / 2, null);
				}

				// the tilt cloud, drawn under the cart
				smoke.draw(canvas);

				// cary is the top of the cart, not its centre, unlike the obstacles, which are
				// centred on their x and y.
				canvas.drawBitmap(cartImage, carx - cartImage.getWidth() / 2,
						cary, null);

				// draw sugar, score, countdown
				canvas.drawBitmap(sugar_img, width * 0.01f, height * 0.015f,
						null);

				canvas.drawText("" + score, width * 0.15f, height * 0.07f,
						stroke_scoretext);
				canvas.drawText("" + score, width * 0.15f, height * 0.07f,
						scoretext);

				if (scoresugar_countdown > 0) {
					// Alpha fades with the countdown: 20 gives 255 and 10 gives 127.
					sugarpaint
							.setAlpha((int) (scoresugar_countdown / 20f * 255));

					canvas.drawBitmap(sugar_img, scoresugar_x, scoresugar_y - 5,
							sugarpaint);
				}

				if (paused)
					canvas.drawBitmap(pause_play_img,
							(width * 0.74f - pause_play_img.getWidth() / 2),
							(pause_play_img.getHeight() * 0.2f), null);
				else
					canvas.drawBitmap(pause_img,
							(width * 0.74f - pause_img.getWidth() / 2),
							(pause_img.getHeight() * 0.2f), null);

				if (onspeed)
					canvas.drawBitmap(selected_speed_img,
							(width * 0.88f - selected_speed_img.getWidth() / 2),
							(height * 0.88f - selected_speed_img.getHeight() / 2),
							null);
				else
					canvas.drawBitmap(boost_img,
							(width * 0.88f - boost_img.getWidth() / 2),
							(height * 0.88f - boost_img.getHeight() / 2), null);

				if (music_muted)
					canvas.drawBitmap(music_mute_img, (width * 0.95f
							- music_mute_img.getWidth() / 2),
							(music_mute_img.getHeight() * 0.12f), null);
				else
					canvas.drawBitmap(music_img, (width * 0.95f - music_img
							.getWidth() / 2), (music_img.getHeight() * 0.12f),
							null);

				if (sound_muted)
					canvas.drawBitmap(sound_mute_img,
							(width * 0.86f - sound_mute_img.getWidth() / 2),
							(sound_mute_img.getHeight() * 0.12f), null);
				else
					canvas.drawBitmap(sound_img,
							(width * 0.86f - sound_img.getWidth() / 2),
							(sound_img.getHeight() * 0.12f), null);

				if (instructions) {
					
					//draw the text instructions for the game
					StaticLayout instructionlayout = new StaticLayout(context.getString(R.string.instructions),
	                        new TextPaint(menutext), (int) (width/1.6), Layout.Alignment.ALIGN_CENTER, 1.2f, 1.0f,
	                        false);

			        // StaticLayout draws at the canvas origin, so the canvas is moved to the text
			        // position first.
			        canvas.translate(width / 2- width / 3.3f, height / 2 + height / 30);
			        instructionlayout.draw(canvas);
			        // Moves the origin back exactly, so the draws that follow use screen
			        // coordinates again.
			        canvas.translate(-(width / 2- width / 3.3f), -(height / 2 + (height / 30)));
			        
					canvas.drawText(
							context.getString(R.string.instructions_continue),
							(width / 2)
									- menutext.measureText(context
											.getString(R.string.instructions_continue))
									/ 2, height / 2 + height / 3, menutext);

					canvas.drawBitmap(instruction_img, width / 2
							- instruction_img.getWidth() / 2, height * 0.4f
							- instruction_img.getHeight() / 2, null);

				}else if( !levelstarted) { //count down
					canvas.drawText(context.getString(R.string.Prepare), width
							/ 2
							- gameplaytext
									.measureText(context
											.getString(R.string.Prepare)) / 2,
							height / 2 - (gameplaytext.getTextSize() / 2),
							gameplaytext);

					// Shows 3, 2, 1. The number is centred by measuring its own text.
					canvas.drawText(countdown + "", width / 2
							- gameplaytext.measureText(countdown + "") / 2,
							height / 2 + gameplaytext.getTextSize(),
							gameplaytext);

				}
				

				if (paused) {
					// Semi-transparent black over the whole screen, so the game stays visible
					// under the pause text.
					canvas.drawRect(0, 0, width, height, trasparentblack);

					canvas.drawText(context.getString(R.string.Pause), width
							/ 2
							- gameplaytext
									.measureText(context
											.getString(R.string.Pause)) / 2,
							height / 2 - (gameplaytext.getTextSize() / 2),
							gameplaytext);
				}

			}
		}
	}

	/**
	 * Converts dp to pixels using the display density. For example, 25 dp at density 2 is 50 px.
	 */
	public int dpToPx(int dp) {
		//this converts density pixel to pixel, to make sure the font sizes are the normal size depending on the density, not the screen's height
		 float density =
		 activity.getApplicationContext().getResources().getDisplayMetrics()
		 .density;
		 // Rounded, so fractional densities still give whole pixel sizes.
		 return Math.round(dp * density);

	}

	/**
	 * Takes a percentage of the screen height in pixels and returns it in dp. For example, 5% of a
	 * 1920 px height is 96 px, which is 32 dp at density 3.
	 */
	public int fontpercent_screenheight(double size) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int px = (int) (dm.heightPixels * ((float) size / 100));
		float density = dm.density;

		float dp = px / density;
		return (int) dp;
	}

	/**
	 * Called from the activity on the UI thread. It waits for the loop thread to finish its
	 * current frame before returning.
	 */
	public void pause() { // pause game if activity pauses
		isRunning = false;

		// The pause flag below is set only when a level was running, so pausing during the
		// countdown or the instructions does not leave the game paused.
		if (state == play)
			music.stop();

		//if the player was playing the game this pause will be a pause game event
		if (state == play && levelstarted && !instructions)
			paused = true;

		try {
			// After join returns, Step and Draw no longer run, so the caller can safely let the
			// surface go.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
		sm.unregisterListener(this); // unregister accelerometer
	}

	/**
	 * Creates a new loop thread each time. pause() must have run first, or two threads would step
	 * the game.
	 */
	public void resume() { // start the game loop if activity resumes
		isRunning = true;

		// isRunning must be true before start, or the new thread exits at once.
		thread = new Thread(this);
		thread.start();
		sm.registerListener(this, s, SensorManager.SENSOR_DELAY_NORMAL);
        inter.loadAd(adReq);

		// pause() stopped the music of a game that it did not mark paused, during the
		// instructions or the countdown, so it plays again here
		if (state == play && !paused && !music_muted) {
			music.release();
			music = MediaPlayer.create(activity, R.raw.music);
			music.start();
			music.setLooping(true);
		}

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Sleeps 16 ms on every sensor callback, which limits how often readings arrive.
	 */
	public void onSensorChanged(SensorEvent event) { // get Sensor event
		// y value of the user is the x value of the view
		try {
			Thread.sleep(16);        //limit the accelerometer's rate of receiving data to about 60 times per second
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		//change x and y to match with the new position of the screen
		if (default_lanscape) {
			// Swaps the axes in landscape mode, so sensory always means sideways tilt for the
			// cart.
			sensorx = event.values[1];
			sensory = -event.values[0];
		} else {
			sensory = -event.values[1];
			sensorx = event.values[0];
		}
	}

}
