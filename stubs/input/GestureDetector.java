package input;

import android.view.MotionEvent;

import math.Vector2;

/**
 * Stand-in for the engine's gesture detector: touch events become pans while a finger moves past
 * the tap square, a pan's stop when it lifts after moving, and a tap when it lifts without.
 */
public class GestureDetector {

    public interface OnGestureListener {

        boolean onTap(float x, float y, int count);

        boolean onLongPress(float x, float y);

        void onFlingEnd();

        boolean onPan(float x, float y, float deltaX, float deltaY);

        boolean onPanStop(float x, float y, int pointer, int button);

        boolean onZoom(float x, float y, int pointer, int button);

        boolean onZoomStop(float x, float y);

        boolean onPinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
                Vector2 pointer2);

        boolean onPinchStop(float x, float y, int pointer, int button);
    }

    /** Half the side of the square, in pixels, within which a moving finger still taps. */
    public static final float HALF_TAP_SQUARE = 20f;

    public final OnGestureListener listener;
    public float downX, downY, lastX, lastY;
    public boolean panning;

    public GestureDetector(OnGestureListener listener) {
        this.listener = listener;
    }

    /**
     * This stub only ever calls onPan, onPanStop and onTap, with a tap count of 1 and button 0;
     * the engine's detector also reports the long presses, zooms, pinches and fling ends that its
     * listener declares.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.abs(x - downX) <= HALF_TAP_SQUARE
                        && Math.abs(y - downY) <= HALF_TAP_SQUARE) {
                    return true;
                }
                panning = true;
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                lastX = x;
                lastY = y;
                return listener.onPan(x, y, deltaX, deltaY);
            case MotionEvent.ACTION_UP:
                return panning ? listener.onPanStop(x, y, event.getPointerId(0), 0)
                        : listener.onTap(x, y, 1);
            default:
                return false;
        }
    }
}
