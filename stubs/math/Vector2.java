package math;

/** Stand-in for the engine's 2D vector. */
public class Vector2 {

    public float x, y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        set(x, y);
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 assign(Vector2 other) {
        return set(other.x, other.y);
    }

    public Vector2 add(float x, float y) {
        return set(this.x + x, this.y + y);
    }

    public Vector2 scale(float factor) {
        return set(x * factor, y * factor);
    }
}
