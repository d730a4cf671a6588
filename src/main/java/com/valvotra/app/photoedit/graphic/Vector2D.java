package com.valvotra.app.photoedit.graphic;

import android.graphics.PointF;

/**
 * A 2D vector (x, y) used by the pinch-rotate gesture: the angle between two span vectors is the
 * rotation of the fingers between two events.
 */
public class Vector2D extends PointF {

    public Vector2D() {
        super();
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    public void set(Vector2D other) {
        this.x = other.x;
        this.y = other.y;
    }

    /** Scales this vector to length 1 (a zero vector stays zero). */
    public void normalize() {
        float length = (float) Math.sqrt(x * x + y * y);
        if (length != 0f) {
            x /= length;
            y /= length;
        }
    }

    /**
     * Signed angle in degrees that turns vector1 into vector2 (positive = clockwise on screen).
     */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        Vector2D a = new Vector2D(vector1.x, vector1.y);
        Vector2D b = new Vector2D(vector2.x, vector2.y);
        a.normalize();
        b.normalize();
        double degrees = (180.0 / Math.PI) * (Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
        return (float) degrees;
    }
}
