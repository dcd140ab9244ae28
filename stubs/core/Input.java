package core;

/** Stand-in for the engine's input: the device orientations. */
public interface Input {

    /**
     * Only two orientations here.
     */
    enum Orientation {
        Landscape, Portrait
    }
}
