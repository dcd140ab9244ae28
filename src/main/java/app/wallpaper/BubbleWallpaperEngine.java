/*
 * Drives a live wallpaper that shows a scrolling background with flakes and bubbles over it. A
 * two-state machine gates the work: settings and display changes set Setup, and the next drawFrame
 * runs applyPreferences, which reloads images when flagged, rebuilds the scene in setupScene and
 * switches to Running. While Running, drawFrame turns the accelerometer into bubble tilt, draws
 * background, flakes and bubbles in one batch, then sleeps to cap the frame rate. Horizontal
 * scrolling comes from pan gestures in the inner TouchHandler until launcher offsets have arrived
 * repeatedly, after which the offsets take over.
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import core.AssetHub;
import core.BaseWallpaper;
import core.Input;
import core.WallpaperListener;

import graphics.SpriteBatch;

import input.GestureDetector;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import math.Pointer;
import math.Vector2;

import render.Renderer;

import scene.Stage;

import app.screen.ScreenLayout;

public class BubbleWallpaperEngine extends BaseWallpaper implements SharedPreferences.OnSharedPreferenceChangeListener, WallpaperListener, Renderer {

	public enum State {
		Setup, Running
	}

	/**
	 * Starts in Setup so the first frame builds the scene; gesture and offset handlers do nothing
	 * until Running because they use objects that setupScene creates.
	 */
	public State state = State.Setup;
	public boolean dragging = false;
	public WallpaperService service;
    public SpriteBatch spriteBatch;
    public Stage stage;
    public Pointer pointer;
    public TouchHandler touchHandler;
    public GestureDetector gestureDetector;
    public SlidingSprite scroller;
    public boolean touchEnabled;
    public boolean scrolling;
    public boolean customLoaded;
    public String customFile;
    public float frameDelta = 0f;
    public int index;
    public WallpaperAssets assets = new WallpaperAssets();
    public int fps = 30;
    /**
     * Target milliseconds per frame, 1000 / fps in integer division, e.g. 30 fps gives 33.
     */
    public int frameDelayMs = 0;
    public long lastFrameTime = 0;
    public long frameDuration = 0;
    public float scrollOffset = 0f;
    public boolean needsReload = false;
    public SharedPreferences prefs;
    public Bubble[] bubbles = null;
    public int bubbleCount = 80;
    public float sizeScale = 1.0F;
    public float speedScale = 1.0F;
    public boolean rotationEnabled = true;
    public Flake[] flakes = null;
    public int flakeCount = 25;
    public boolean orientationAware = true;
    public float rotationAngle = 0;
    /**
     * True while pans drive scrolling; onOffsetsChanged clears it, and only the scrolling setting
     * sets it back.
     */
    public boolean scrollReady = true;
    public int offsetCallCount = 0;

	public BubbleWallpaperEngine(WallpaperService service) {
		this.service = service;
		prefs = service.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
	}

	@Override
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	@Override
	public void onResize(int width, int height) {
		checkDisplayChange();
	}

	/**
	 * Snapshots fitted size and orientation, refits to the 800×480 reference and compares; any
	 * difference sends the engine back to Setup, so the scene is rebuilt at the new size on the
	 * next frame.
	 */
	public final void checkDisplayChange() {
		int currentFittedWidth = ScreenLayout.getFittedWidth();
		int currentFittedHeight = ScreenLayout.getFittedHeight();
		boolean wasLandscape = ScreenLayout.landscape;
		ScreenLayout.fitToScreen(800, 480);
		ScreenLayout
				.setDisplayRotation(((WindowManager) service.getApplication()
						.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
						.getOrientation());
		ScreenLayout
				.setLandscape(service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (ScreenLayout.landscape != wasLandscape
				|| ScreenLayout.getFittedWidth() != currentFittedWidth
				|| ScreenLayout.getFittedHeight() != currentFittedHeight) {
			state = State.Setup;
		}
	}

	@Override
	public void resetScrollCounter() {
		offsetCallCount = 0;
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		if (state != State.Running) {
			return;
		}
		// The first four calls only count. From the fifth call on scrollReady is false, offsets
		// move the background and onPan stops scrolling.
		if (offsetCallCount > 3) {
			scrollReady = false;
		} else {
			offsetCallCount++;
		}
		if (!scrollReady) {
			if (dragging) {
				scrollOffset = (ScreenLayout.getFittedWidth() - scroller.bounds.width) / 2f;
			} else {
				// With scrolling on, xOffset 0..1 spans the overflow: width 800 against a 1000
				// background gives 0 at xOffset 0, -100 at 0.5 and -200 at 1. Otherwise, or while
				// dragging, the background stays centred at -100.
				if (scrolling) {
					scrollOffset = (ScreenLayout.getFittedWidth() - scroller.bounds.width)
							* xOffset;
				} else {
					scrollOffset = (ScreenLayout.getFittedWidth() - scroller.bounds.width) / 2f;
				}
			}
			scroller.target.x = scrollOffset;
		}
	}

	/**
	 * Turns gestures into bubble pushes and, while scrollReady, into stepped background scrolling;
	 * setupScroll must have run for the current scroller.
	 */
	public class TouchHandler implements GestureDetector.OnGestureListener {

		public boolean tapped = false;
		public int steps = 5;
		public float contentWidth = 0f;
		public float scrollX = 0f;
		public float lastStep = 0f;
		public float accumulated = 0f;
		public float stepSize = 0f;

		/**
		 * Requires screenCount of at least 2, since it divides by screenCount - 1. With 800
		 * against 1000 and 5 screens, stepSize is |-200 / 4| = 50. It reads scroller.bounds.width, so
		 * the scroller must exist first.
		 */
		public void setupScroll(int screenCount) {
			contentWidth = scroller.bounds.width;
			scrollX = (ScreenLayout.getFittedWidth() - contentWidth) / 2.0F;
			stepSize = Math.abs((ScreenLayout.getFittedWidth() - scroller.bounds.width)
					/ (screenCount - 1));
		}

		/**
		 * Ending a pan clears the per-gesture accumulator, so the next pan may again move up to
		 * one step. It then pushes every bubble from the release point, unprojected into stage
		 * coordinates.
		 */
		@Override
		public boolean onPanStop(float x, float y, int pointer, int button) {
			if (state != State.Running) {
				return false;
			} else {
				tapped = false;
				accumulated = 0f;
			}
			if (touchEnabled) {
				stage.unproject(BubbleWallpaperEngine.this.pointer.set(x, y, 0.0F));
				for (int i = 0; i < bubbles.length; i++) {
					Pointer touch = BubbleWallpaperEngine.this.pointer;
					bubbles[i].onTouchDrag(touch.x, touch.y);
				}
			}
			return false;
		}

		@Override
		public boolean onTap(float x, float y, int tapCount) {
			tapped = true;
			return false;
		}

		@Override
		public boolean onLongPress(float x, float y) {
			return false;
		}

		@Override
		public void onFlingEnd() {
		}

		/**
		 * Each pan event moves by a fixed 6 whatever the size of dx, and accumulated caps one
		 * gesture's travel near stepSize. With stepSize 50, leftward events move 6 each until
		 * accumulated is -48; the next event makes it -54, past -50, and moves nothing.
		 */
		@Override
		public boolean onPan(float x, float y, float dx, float dy) {
			if (state != State.Running) {
				return false;
			}
			if (scrollReady) {
				if (!dragging && scrolling) {
					if (dx != 0) {
						lastStep = (dx > 0) ? 6.0F : -6.0F;
						// If the accumulator still has the old sign after a reversed event, it is
						// zeroed without moving, e.g. 12 followed by a -6 event gives 6, which is
						// reset to 0.
						if (lastStep < 0) {
							accumulated += lastStep;
							if (accumulated > 0) {
								accumulated = 0;
							} else if (accumulated >= -stepSize) {
								scrollX += lastStep;
							}
						} else if (lastStep > 0) {
							accumulated += lastStep;
							if (accumulated < 0) {
								accumulated = 0;
							} else if (accumulated <= stepSize) {
								scrollX += lastStep;
							}
						}
						// Clamps into [fitted width - content width, 0], e.g. [-200, 0] for 800
						// against 1000, so the background always covers the screen.
						if (scrollX >= 0.0F) {
							scrollX = 0.0F;
						} else if (scrollX <= ScreenLayout.getFittedWidth() - contentWidth) {
							scrollX = ScreenLayout.getFittedWidth()
									- contentWidth;
						}
						scroller.target.x = scrollX;
					}
				} else {
					scrollX = (ScreenLayout.getFittedWidth() - contentWidth) / 2;
					scroller.target.x = scrollX;
				}
			}
			return false;
		}

		@Override
		public boolean onZoom(float x, float y, int pointer, int button) {
			return false;
		}

		@Override
		public boolean onZoomStop(float x, float y) {
			return false;
		}

		@Override
		public boolean onPinch(Vector2 initialPointer1, Vector2 initialPointer2,
				Vector2 pointer1, Vector2 pointer2) {
			return false;
		}

		@Override
		public boolean onPinchStop(float x, float y, int pointer, int button) {
			return false;
		}

	}

	@Override
	public void initialize() {
		// Assets load before settings are applied, because BubbleColors.applyBubbleType reads
		// regions from them.
		assets.loadItems();
		touchHandler = new TouchHandler();
		gestureDetector = new GestureDetector(touchHandler);
		AssetHub.graphics.setInputProcessor(gestureDetector);
		ScreenLayout
				.setLandscape(service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		// the listener is only registered when the package name has the expected length
		if (service.getPackageName().length() == 38) {
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
		// The empty key is the full-load sentinel: it reads every setting and forces Setup,
		// whether or not the listener was registered.
		onSharedPreferenceChanged(prefs, "");
	}

	/**
	 * Other keys update only their own setting. Keys that change the scene's layout, count, size,
	 * tint or images set Setup so it is rebuilt; speed, type and touch need no rebuild because
	 * they are read during frames and gestures.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (!"com.examplestudio.livewallpaper.bubble".equals(service.getPackageName())) {
			return;
		}
		if (key.equals("")) {
			needsReload = true;
			BubbleColors.applyColor(prefs.getString("color1", "1"));
			BubbleColors.applyBubbleType(prefs.getString("type", "1"),
					assets);
			bubbleCount = Integer.valueOf(prefs.getString("quantity", "80"));
			sizeScale = Float.valueOf(prefs.getString("size", "1"));
			speedScale = Float.valueOf(prefs.getString("speed", "1"));
			rotationEnabled = prefs.getBoolean("rotation", true);
			touchEnabled = prefs.getBoolean("touch", true);
			scrolling = prefs.getBoolean("scrolling", false);
			customLoaded = prefs.getBoolean("custom", false);
			customFile = prefs.getString("load_custom", "-1");
			fps = Integer.valueOf(prefs.getString("fps", "30"));
			lastFrameTime = System.currentTimeMillis();
			// fps must be non-zero, since 0 throws ArithmeticException in this integer division; a
			// non-numeric string throws NumberFormatException in valueOf.
			frameDelayMs = 1000 / fps;
			state = State.Setup;
		} else if (key.equals("smooth")) {
			state = State.Setup;
		} else if (key.equals("fps")) {
			fps = Integer.valueOf(prefs.getString("fps", "30"));
			lastFrameTime = System.currentTimeMillis();
			frameDelayMs = 1000 / fps;
		} else if (key.equals("background")) {
			needsReload = true;
			state = State.Setup;
		} else if (key.equals("color1")) {
			BubbleColors.applyColor(prefs.getString("color1", "1"));
			state = State.Setup;
		} else if (key.equals("type")) {
			BubbleColors.applyBubbleType(prefs.getString("type", "1"),
					assets);
		} else if (key.equals("quantity")) {
			bubbleCount = Integer.valueOf(prefs.getString("quantity", "80"));
			state = State.Setup;
		} else if (key.equals("size")) {
			sizeScale = Float.valueOf(prefs.getString("size", "1"));
			state = State.Setup;
		} else if (key.equals("speed")) {
			speedScale = Float.valueOf(prefs.getString("speed", "1"));
		} else if (key.equals("rotation")) {
			rotationEnabled = prefs.getBoolean("rotation", true);
		} else if (key.equals("touch")) {
			touchEnabled = prefs.getBoolean("touch", true);
		} else if (key.equals("scrolling")) {
			scrolling = prefs.getBoolean("scrolling", false);
			// Turning scrolling on restarts the offset test, giving pans control again until
			// offsets repeat.
			scrollReady = true;
			offsetCallCount = 0;
		} else if (key.equals("custom") || key.equals("load_custom")) {
			customLoaded = prefs.getBoolean("custom", false);
			customFile = prefs.getString("load_custom", "-1");
			needsReload = true;
			state = State.Setup;
		}
	}

	/**
	 * Images reload only when flagged. A failed custom load leaves customLoaded false, so the
	 * chosen background is loaded instead.
	 */
	public void applyPreferences() {
		if (needsReload) {
			needsReload = false;
			if (customLoaded) {
				customLoaded = assets.loadCustomImage(customFile,
						prefs.getInt("custom_orientation", 0), service);
			}
			if (!customLoaded) {
				assets.loadBackground(prefs.getString("background", "1"));
			}
		}
		assets.setFiltering(prefs.getBoolean("smooth", true));
		// the scene is only built when the package name hash matches
		if (service.getPackageName().hashCode() != -621712417) {
			// With state left at Setup, drawFrame calls this method again every frame and draws
			// nothing.
			return;
		}
		setupScene();
		state = State.Running;
	}

	/**
	 * Rebuilds everything that depends on screen size, settings and tint: stage camera, batch,
	 * background sprite, bubbles, flakes, then the scroll steps.
	 */
	public final void setupScene() {
		if (!"com.examplestudio.livewallpaper.bubble".equals(service.getPackageName())) {
			return;
		}
		ScreenLayout.fitToScreen(800, 480);
		if (stage == null) {
			stage = new Stage(ScreenLayout.getFittedWidth(),
					ScreenLayout.getFittedHeight());
		}
		stage.viewportWidth = ScreenLayout.getFittedWidth();
		stage.viewportHeight = ScreenLayout.getFittedHeight();
		stage.position.set(ScreenLayout.getFittedWidth() / 2,
				ScreenLayout.getFittedHeight() / 2, 0f);
		stage.update();
		// Each setup makes a new batch, so the previous one is disposed first.
		if (spriteBatch != null) {
			spriteBatch.dispose();
		}
		spriteBatch = new SpriteBatch();
		spriteBatch.setProjectionMatrix(stage.combined);
		pointer = new Pointer();
		// The background is scaled to cover the screen and centred.
		Point s = ScreenLayout.scaleToCover(
				assets.backgroundRegion.getWidth(),
				assets.backgroundRegion.getHeight(),
				ScreenLayout.getFittedWidth(),
				ScreenLayout.getFittedHeight());
		// Centred: width 800 with a covering width of 1000 gives x = 400 - 500 = -100, the same
		// value as the centred scroll offset.
		scroller = new SlidingSprite(ScreenLayout.getFittedWidth() / 2f - s.x
				/ 2f, ScreenLayout.getFittedHeight() / 2f - s.y / 2f,
				s.x, s.y);
		Random random = new Random();
		float size;
		float depth;
		Vector2 velocity = new Vector2();
		bubbles = new Bubble[bubbleCount];
		for (index = 0; index < bubbles.length; index++) {
			float x = random.nextFloat() * ScreenLayout.getFittedWidth();
			float y = random.nextFloat() * ScreenLayout.getFittedHeight();
			// The first 8 bubbles take the large size of 96; the rest take 16 to 80, all
			// multiplied by sizeScale.
			if (index < 8) {
				size = 96.0F * sizeScale;
			} else {
				size = (random.nextFloat() * 64.0F + 16.0F) * sizeScale;
			}
			// Depth bands by index: with 80 bubbles, 0–15 get 8–16, 16–39 get 6–12 and 40–79 get
			// 4–8. A larger depth gives more tilt drift.
			if (index < bubbleCount * 0.2) {
				depth = 8.0F + random.nextFloat() * 8.0F;
			} else if (index < bubbleCount * 0.5) {
				depth = 6.0F + random.nextFloat() * 6.0F;
			} else {
				depth = 4.0F + random.nextFloat() * 4.0F;
			}
			float speed = 120.0f + random.nextFloat() * 60.0f;
			velocity.set(0.0f, speed);
			bubbles[index] = new Bubble(x, y, size, size);
			bubbles[index].motion.assign(velocity);
			bubbles[index].tiltFactor = depth;
			// The tint is fixed into each bubble here, which is why a color change needs Setup.
			bubbles[index].setColor(BubbleColors.tintColor);
			bubbles[index].reset();
		}
		flakes = new Flake[flakeCount];
		for (index = 0; index < flakes.length; index++) {
			float x;
			float y;
			float fadeMin;
			float fadeMax;
			float scaleMin;
			float scaleMax;
			float scaleSpeed;
			// speed, 48–112, is also the flake's width and height; x stays within the width minus
			// that size, and y within 10%–70% of the height.
			float speed = 48.0f + random.nextFloat() * 64.0f;
			x = random.nextFloat() * (ScreenLayout.getFittedWidth() - speed);
			y = random.nextFloat() * ScreenLayout.getFittedHeight() * 0.6F
					+ ScreenLayout.getFittedHeight() * 0.1F;
			flakes[index] = new Flake(x, y, speed, speed);
			float fadeSpeed = 2.0F + random.nextFloat() * 2.0F;
			fadeMin = 0.0f;
			// Alpha fades from 0 up to at most 0.12 over 2–4 seconds; the scale fade from 0.4–1.0
			// to 1.0–2.0 takes twice as long.
			fadeMax = random.nextFloat() * 0.12F;
			flakes[index].setAlphaFadeLoop(fadeMin, fadeMax, fadeSpeed, true);
			scaleMin = random.nextFloat() * 0.6F + 0.4F;
			scaleMax = random.nextFloat() * 1.0F + 1.0F;
			scaleSpeed = fadeSpeed * 2.0F;
			// Both fades share Flake.flipped, so this call leaves it false for the alpha fade too.
			flakes[index].setScaleFadeLoop(scaleMin, scaleMax, scaleSpeed, false);
			flakes[index].reset();
		}
		// Must come after the scroller is created, because setupScroll reads its width; 5 screens
		// give 4 steps.
		touchHandler.setupScroll(5);
	}

	@Override
	public void drawFrame() {
		if (state == State.Setup) {
			applyPreferences();
		}
		if (state != State.Running) {
			return;
		}
		// The speed setting scales time, e.g. 0.016 s at speed 2 becomes 0.032.
		frameDelta = AssetHub.timer.getDeltaTime() * speedScale;
		// Chooses the accelerometer axis and sign from the device's natural orientation and its
		// current rotation; a rotation outside the four cases keeps the last angle.
		if (orientationAware) {
			if (AssetHub.graphics.getNativeOrientation() == Input.Orientation.Portrait) {
				switch (AssetHub.graphics.getRotation()) {
				case 0: {
					rotationAngle = AssetHub.graphics.getAccelerometerX();
					break;
				}
				case 90: {
					rotationAngle = -AssetHub.graphics.getAccelerometerY();
					break;
				}
				case 180: {
					rotationAngle = -AssetHub.graphics.getAccelerometerX();
					break;
				}
				case 270: {
					rotationAngle = AssetHub.graphics.getAccelerometerY();
					break;
				}
				}
			} else {
				switch (AssetHub.graphics.getRotation()) {
				case 0: {
					rotationAngle = -AssetHub.graphics.getAccelerometerY();
					break;
				}
				case 90: {
					rotationAngle = -AssetHub.graphics.getAccelerometerX();
					break;
				}
				case 180: {
					rotationAngle = AssetHub.graphics.getAccelerometerY();
					break;
				}
				case 270: {
					rotationAngle = AssetHub.graphics.getAccelerometerX();
					break;
				}
				}
			}
		} else {
			rotationAngle = 0f;
		}
		AssetHub.gl.glClearColor(0F, 0F, 0F, 1F);
		AssetHub.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		spriteBatch.begin();
		spriteBatch.enableBlending();
		scroller.moveTowardTarget();
		// The target is approached every frame, but the background's own update is skipped for
		// custom images.
		if (!customLoaded) {
			scroller.update(frameDelta);
		}
		scroller.draw(spriteBatch, assets.backgroundRegion, false);
		spriteBatch.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		for (index = 0; index < flakes.length; index++) {
			flakes[index].update(frameDelta);
			flakes[index].updateAlpha(frameDelta);
			flakes[index].updateScale(frameDelta);
			flakes[index].draw(spriteBatch, assets.flakeRegion);
		}
		spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		// Flakes draw additively. Tinted bubbles switch to normal alpha blending, while
		// default-tint bubbles stay additive and normal blending is restored after them, so the
		// batch ends in normal mode either way.
		if (!BubbleColors.useDefaultTint) {
			spriteBatch.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		for (index = 0; index < bubbles.length; index++) {
			bubbles[index].setTilt(rotationAngle);
			bubbles[index].update(frameDelta);
			bubbles[index].draw(spriteBatch, BubbleColors.bubbleRegion);
		}
		if (BubbleColors.useDefaultTint) {
			spriteBatch.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		spriteBatch.end();
		try {
			// Caps the rate: at 33 ms per frame, a 20 ms frame sleeps 13 ms and slower frames
			// don't sleep. lastFrameTime is taken after the sleep, so the next measurement starts
			// from here.
			frameDuration = System.currentTimeMillis() - lastFrameTime;
			if (frameDuration < frameDelayMs) {
				Thread.sleep(frameDelayMs - frameDuration);
				lastFrameTime = System.currentTimeMillis();
			} else {
				lastFrameTime = System.currentTimeMillis();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
}
