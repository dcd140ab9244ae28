/*
 * A fading, pulsing sprite. Each frame the engine calls update, updateAlpha, updateScale and draw.
 * update advances y by motion and respawns the flake in a height band once it passes the fitted
 * height plus half its width. The two fade methods interpolate alpha and scaleX linearly from
 * start to end over their durations; each setter pair primes one fade, and with flipped set, a
 * finished fade restarts in reverse.
 */
package app.wallpaper;

import graphics.SpriteBatch;
import g2d.TextureRegion;

import java.util.Random;

import math.Vector2;

import app.screen.ScreenLayout;
import app.screen.Sprite;

public class Flake extends Sprite {
	
	public float fadeScale = 1.0F;
	/**
	 * A single flag for both fades: whichever loop setter runs last decides whether alpha and
	 * scale reverse.
	 */
	public boolean flipped = false;
    public float alpha = 1.0f;
    public float startAlpha = 1.0f;
    public float endAlpha = 1.0f;
    public float alphaDelta = 0f;
    public float alphaDuration = 0f;
    public float alphaElapsed = 0f;
    public float alphaProgress = 0f;
    public float scaleX = 1.0F;
    public float startScale = 1.0f;
    public float endScale = 1.0F;
    public float scaleDelta = 0f;
    public float scaleDuration = 0f;
    public float scaleElapsed = 0f;
    public float scaleProgress = 0f;
	public Random random = new Random();
	public final Vector2 position;
	
	public Flake(float x, float y, float w, float h) {
		super(x, y, w, h);
		position = new Vector2(x, y);
	}

	public void checkBounds() {
		// With height 480 and a 64-wide flake, it respawns once y exceeds 512.
		if (location.y > ScreenLayout.getFittedHeight() + bounds.width / 2.0F) {
			resetWithRandom();
		}
	}
	
	public void draw(SpriteBatch spriteBatch, TextureRegion texture) {
		spriteBatch.setColor(1.0F, 1.0F, 1.0F, alpha);
		spriteBatch.draw(texture, location.x, location.y, bounds.width / 2.0F,
				bounds.height / 2.0F, bounds.width,
				bounds.height, scaleX, scaleX, 0.0F);
	}

	public void resetWithRandom() {
		// Respawn keeps the flake inside the width and in the 10%–70% height band, with a new
		// speed of 10–50 per second, alpha 0 and scale 0.6; the fade targets stay as they were.
		location.x = (float) (Math.random() * (ScreenLayout.getFittedWidth() - bounds.width));
		location.y = random.nextFloat() * ScreenLayout.getFittedHeight()
				* 0.6F + ScreenLayout.getFittedHeight() * 0.1F;
		motion.set(0.0F, random.nextFloat() * 40.0f + 10.0f);
		alpha = 0.0f;
		scaleX = 0.6f;
		alphaElapsed = 0.0f;
		scaleElapsed = 0.0f;
		fadeScale = 1.0f + random.nextFloat() * 4.0f;
	}

	public void reset() {
		motion.set(0.0F, random.nextFloat() * 40.0F + 10.0F);
		alpha = 0.0F;
		scaleX = 0.6F;
		alphaElapsed = 0.0F;
		scaleElapsed = 0.0F;
		fadeScale = random.nextFloat() * 4.0F + 1.0F;
	}

	public void setAlphaFade(float startAlpha, float endAlpha, float duration) {
		alpha = startAlpha;
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
		alphaDelta = this.endAlpha - this.startAlpha;
		alphaElapsed = 0f;
		alphaDuration = duration;
	}

	public void setAlphaFadeLoop(float startAlpha, float endAlpha, float duration, boolean flip) {
		setAlphaFade(startAlpha, endAlpha, duration);
		flipped = flip;
	}

	public void setScaleFade(float startScale, float endScale, float duration) {
		scaleX = startScale;
		this.startScale = startScale;
		this.endScale = endScale;
		scaleDelta = this.endScale - this.startScale;
		scaleElapsed = 0f;
		scaleDuration = duration;
	}

	public void setScaleFadeLoop(float startScale, float endScale, float duration, boolean flip) {
		setScaleFade(startScale, endScale, duration);
		flipped = flip;
	}

	public void update(float delta) {
		location.add(motion.x, motion.y * delta);
		checkBounds();
	}

	/**
	 * Linear: start 0, end 0.1 and duration 2 give progress 0.25 and alpha 0.025 after 0.5 s. At
	 * or past the end, alpha snaps to endAlpha. If flipped, the fade restarts from there back to
	 * the old start; otherwise it holds, because later calls land in this branch too.
	 */
	public void updateAlpha(float delta) {
		alphaElapsed += delta;
		alphaProgress = alphaElapsed / alphaDuration;
		if (alphaElapsed >= alphaDuration) {
			alpha = endAlpha;
			if (flipped) {
				setAlphaFade(alpha, startAlpha, alphaDuration);
			}
		} else {
			alpha = startAlpha + alphaDelta * alphaProgress;
		}
	}

	/**
	 * Same scheme for scaleX, which draw applies to both axes.
	 */
	public void updateScale(float delta) {
		scaleElapsed += delta;
		scaleProgress = scaleElapsed / scaleDuration;
		if (scaleElapsed >= scaleDuration) {
			scaleX = endScale;
			if (flipped) {
				setScaleFade(scaleX, startScale, scaleDuration);
			}
		} else {
			scaleX = startScale + scaleDelta * scaleProgress;
		}
	}


}
