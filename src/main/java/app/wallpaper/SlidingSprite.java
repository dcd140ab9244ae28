/*
 * Sprite whose tint alpha is tweened linearly between two values, with an optional horizontal ease
 * toward a target point. start sets up a tween, and update, called once per frame with elapsed
 * seconds, advances currentValue. When looping, each finished tween restarts with its endpoints
 * swapped, so the value ping-pongs. draw reads currentValue at render time, so update should run
 * before it in each frame.
 */
package app.wallpaper;

import app.screen.Sprite;

import graphics.SpriteBatch;
import g2d.TextureRegion;

import math.Vector2;

public class SlidingSprite extends Sprite {

    public float red = 1f;
    public float green = 1f;

    public float blue = 1f;

    public boolean looping = false;

    public float currentValue = 1f;
    public float startValue = 1f;
    public float endValue = 1f;
    public float distance = 0f;
    public float duration = 0f;
    public float elapsed = 0f;
    public float progress = 0f;

    /**
     * Only target.x is used by moveTowardTarget; y is set from the constructor but never read
     * here.
     */
    public final Vector2 target;

    public SlidingSprite(float x, float y, float width, float height) {
        super(x, y, width, height);
        target = new Vector2(x, y);
    }

    public void draw(SpriteBatch batch, TextureRegion t, boolean mirror) {
        // The tint's alpha comes from currentValue.
        // White is restored afterwards so later draws are untinted.
        batch.setColor(red, green, blue, currentValue);
        if (mirror) {
            // Scale -1 on the y axis about the centre origin flips the region upside down in
            // place.
            batch.draw(t, location.x, location.y, bounds.width / 2f, bounds.height / 2f, bounds.width, bounds.height, 1f, -1f, 0f);
        } else {
            batch.draw(t, location.x, location.y, bounds.width, bounds.height);
        }
        batch.setColor(1f, 1f, 1f, 1f);
    }

    public void start(float from, float to, float seconds) {
        currentValue = from;
        startValue = from;
        endValue = to;
        distance = to - from;
        elapsed = 0;
        duration = seconds;
    }

    public void moveTowardTarget() {
        // Each call closes 10% of the remaining horizontal gap. Example: from 0 toward 100, the
        // sprite moves to 10, then 19, then 27.1, approaching but never exactly reaching the
        // target.
        location.x += (target.x - location.x) * 0.1f;
    }

    public void update(float delta) {
        elapsed += delta;
        progress = elapsed / duration;
        // Once the duration is reached, the value is clamped to endValue rather than extrapolated.
        // Any overshoot time is dropped on restart because start resets elapsed to 0.
        if (elapsed >= duration) {
            currentValue = endValue;
            if (looping) {
                start(endValue, startValue, duration);
            }
        } else {
            // Example: start(0, 1, 2) followed by updates totalling 1 second gives progress 0.5
            // and a value of 0.5.
            currentValue = startValue + distance * progress;
        }
    }
}
