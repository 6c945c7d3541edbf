/*
 * Static float helpers for linear interpolation, Euclidean distance, and inclusive
 * point-in-rectangle tests, with the rectangle overlap check built from four point checks.
 */
package com.weldavel.vegassolitairefree;

public class GeometryUtil {
    /**
     * For example, t 0.25 from 10 to 20 gives 12.5; t outside 0 to 1 extrapolates past the ends.
     */
    public static float lerp(float t, float start, float end) {
        return start + t * (end - start);
    }

    /**
     * (0,0) to (3,4) gives 5.
     */
    public static float distance(float x, float y, float x2, float y2) {
        // The x2 and y2 parameters are reused to hold the offsets.
        x2 -= x;
        y2 -= y;
        return (float) Math.sqrt(x2*x2 + y2*y2);
    }

    public static boolean pointInRect(float x, float y, float left, float top, float right, float bottom) {
        // Edges count as inside; if left exceeds right, the result is false for any x.
        return x >= left && x <= right
                && y >= top && y <= bottom;
    }

    public static boolean rectsOverlap(float left, float top, float right, float bottom, float otherLeft, float otherTop, float otherRight, float otherBottom) {
        // True when any corner of the first rectangle lies within the other, edges included.
        return pointInRect(left, top, otherLeft, otherTop, otherRight, otherBottom)
                || pointInRect(right, top, otherLeft, otherTop, otherRight, otherBottom)
                || pointInRect(right, bottom, otherLeft, otherTop, otherRight, otherBottom)
                || pointInRect(left, bottom, otherLeft, otherTop, otherRight, otherBottom);
    }
}
