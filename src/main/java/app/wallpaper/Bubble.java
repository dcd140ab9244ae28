/*
 * Bubble sprite that moves along its fixed motion, can be pushed by touches and sways sideways
 * with device tilt. Each frame the engine calls setTilt, update and draw. update moves position by
 * motion plus a decaying push velocity, eases drift toward the tilt, and draws at position shifted
 * left by drift, so drift never changes the path itself. A bubble that passes two of its heights
 * beyond the fitted height respawns at -2 heights at a random x, with alpha, spin and scale
 * re-rolled.
 */
package app.wallpaper;

import android.graphics.Color;

import graphics.SpriteBatch;
import g2d.TextureRegion;

import java.util.Random;

import math.Vector2;

import app.screen.ScreenLayout;
import app.screen.Sprite;

public class Bubble extends Sprite {

    public float touchDeltaY;
    public float touchDistanceSq;
    public float touchDeltaX;
    public float gravityY = 0f;
    public double angle;
    public float scale = 1.0F;
    public float spin;
    public float alpha = 1.0F;
    public float rotation = 0F;
    public float red = 1.0F;
    public float green = 1.0F;
    public float blue = 1.0F;
    public float tilt = 0f;
    public float drift = 0f;
    public float tiltFactor = 10f;
    public Vector2 velocity = new Vector2();
	public Random random = new Random();
	public final Vector2 position;
	public final Vector2 shadowPosition;
	
	public Bubble(float x, float y, float w, float h) {
		super(x, y, w, h);
		position = new Vector2(x, y);
		shadowPosition = new Vector2(x, y);
	}

	public void checkBounds() {
		if ((location.y > ScreenLayout.getFittedHeight() + bounds.height * 2.0F)) {
			resetWithRandom();
		}
	}

    public boolean onTouchDrag(float touchX, float touchY) {
        touchDeltaX = (touchX - location.x);
        touchDeltaY = (touchY - location.y);
        touchDistanceSq = (touchDeltaX * touchDeltaX + touchDeltaY * touchDeltaY);
        // Only touches within about 190 units (36000 squared) push. Bubble (100,100) and touch
        // (160,100) give angle 0 and velocity ((100 + 1 - 160) × 2, 0) = (-118, 0), which points
        // away from the touch.
        if (touchDistanceSq < 36000.0F) {
            angle = Math.atan2(touchDeltaY, touchDeltaX);
            velocity.x = ((float) (location.x + Math.cos(angle) - touchX) * 2.0F);
            velocity.y = ((float) (location.y + Math.sin(angle) - touchY) * 2.0F);
            return true;
        }
        return false;
    }
	
	public void draw(SpriteBatch spriteBatch, TextureRegion texture) {
        spriteBatch.setColor(red, green, blue, alpha);
        spriteBatch.draw(texture, location.x, location.y, bounds.width / 2.0F, bounds.height / 2.0F, bounds.width, bounds.height, 1, 1, rotation);
	}

	public void resetWithRandom() {
        Random random = new Random();
        location.x = (float)(Math.random() * ScreenLayout.getFittedWidth());
        location.y = -bounds.height * 2.0f;
        // position must follow the respawned location, or the next update would move from the old
        // position and undo the respawn.
        position.assign(location);
        velocity.set(0, 0);
        // Alpha lands in [0.6, 1.0), spin in ±[4, 10) and scale in [1, 5).
        alpha = 0.6f + random.nextFloat() * 0.4f;
        rotation = 0;
        if (random.nextInt(2) == 0) {
            spin = 4.0f + random.nextFloat() * 6.0f;
        } else {
            spin = -4.0f - random.nextFloat() * 6.0f;
        }
        drift = 0;
        gravityY = 0;
        scale = 1.0f + random.nextFloat() * 4.0f;
	}

	public void reset() {
        Random random = new Random();
        position.assign(location);
        velocity.set(0, 0);
        alpha = 0.6f + random.nextFloat() * 0.4f;
        rotation = 0;
        if (random.nextInt(2) == 0) {
            spin = 4.0f + random.nextFloat() * 6.0f;
        } else {
            spin = -4.0f - random.nextFloat() * 6.0f;
        }
        drift = 0;
        gravityY = 0;
        scale = 1.0f + random.nextFloat() * 4.0f;
    }

	public void setColor(int color) {
		red = Color.red(color) / 255F;
		green = Color.green(color) / 255F;
		blue = Color.blue(color) / 255F;
	}

	public void setTilt(float value) {
		tilt = value * tiltFactor;
	}

	/**
	 * The 0.9 decay and the 10% easing of drift happen per call, not per second: tilt 20 from
	 * drift 0 gives 2, then 3.8. checkBounds sees the drifted location.
	 */
	public void update(float delta) {
		position.add((motion.x + velocity.x) * delta, (motion.y + velocity.y) * delta);
        velocity.scale(0.9F);
        drift += (tilt - drift) * 0.1f;
        shadowPosition.set(position.x - drift, position.y);
        location.assign(shadowPosition);
        checkBounds();
	}


}
