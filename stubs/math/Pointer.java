package math;

/** Stand-in for the engine's 3D point. */
public class Pointer {

    public float x, y, z;

    public Pointer set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }
}
