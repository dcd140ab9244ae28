package g2d;

/** Stand-in for the engine's animation: key frames shown for frameDuration seconds each. */
public class Animation<T> {

    public final float frameDuration;
    public final T[] keyFrames;

    @SafeVarargs
    public Animation(float frameDuration, T... keyFrames) {
        this.frameDuration = frameDuration;
        this.keyFrames = keyFrames;
    }
}
