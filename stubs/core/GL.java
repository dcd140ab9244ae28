/*
 * Both calls are empty; nothing is cleared.
 */
package core;

/** Stand-in for the engine's GL calls: it draws nothing. */
public class GL {

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public void glClear(int mask) {
    }
}
