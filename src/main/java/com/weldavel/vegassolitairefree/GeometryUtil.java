package com.weldavel.vegassolitairefree;

public class GeometryUtil {
    /**
     * t=0.5 between 10 and 20 gives 15.
     */
    public static float lerp(float t, float start, float end) {
        return start + t * (end - start);
    }

    /**
     * w and h are the second point's coordinates, so (0,0) to (3,4) gives 5.
     */
    public static float distance(float x, float y, float w, float h) {
        w -= x;
        h -= y;
        return (float) Math.sqrt(w*w + h*h);
    }

    /**
     * Bounds are inclusive and expect left <= right, top <= bottom.
     */
    public static boolean pointInRect(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right
                && y >= top && y <= bottom;
    }

    /**
     * True when any corner of the first rectangle lies inside the second, edges included.
     */
    public static boolean rectsOverlap(float left, float top, float right, float bottom, float otherLeft, float otherTop, float otherRight, float otherBottom) {
        return pointInRect(left, top, otherLeft, otherTop, otherRight, otherBottom)
                || pointInRect(right, top, otherLeft, otherTop, otherRight, otherBottom)
                || pointInRect(right, bottom, otherLeft, otherTop, otherRight, otherBottom)
                || pointInRect(left, bottom, otherLeft, otherTop, otherRight, otherBottom);
    }
}
