package math;

/** Stand-in for the engine's size of a rectangle. */
public class Rectangle {

    public float width, height;

    public Rectangle(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
