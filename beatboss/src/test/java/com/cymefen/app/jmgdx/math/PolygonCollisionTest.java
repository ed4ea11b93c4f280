package com.cymefen.app.jmgdx.math;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymefen.app.jmgdx.math.JmBodyShape.JmShape;

import org.junit.Test;

/** Polygon against polygon through CollisionDetection and the native libcollisiondetection. */
public class PolygonCollisionTest
{
    /** The boss's outline (an octagon with cut corners) at 165, 380. */
    private static final float[] BOSS = at(165, 380, 20, 0, 130, 0, 150, 40, 150, 160, 130, 200, 20, 200, 0, 160, 0, 40);

    private static float[] at(float x, float y, float... shape)
    {
        float[] moved = shape.clone();
        for (int i = 0; i < moved.length; i += 2)
        {
            moved[i] += x;
            moved[i + 1] += y;
        }
        return moved;
    }

    /** The phone's square, 56 a side, with its corner at x, y. */
    private static boolean phoneHits(float x, float y)
    {
        float[] phone = at(x, y, 0, 0, 56, 0, 56, 56, 0, 56);
        return CollisionDetection.get().isCollision(JmShape.POLYGON, phone, JmShape.POLYGON, BOSS)
                && CollisionDetection.get().isCollision(JmShape.POLYGON, BOSS, JmShape.POLYGON, phone);
    }

    @Test
    public void overlapsHit()
    {
        assertTrue(phoneHits(140, 450)); // across the left edge
        assertTrue(phoneHits(200, 450)); // wholly inside: no edges cross
        assertTrue(phoneHits(140, 324)); // touching the bottom edge
        // a plus sign: the bars cross with every corner outside the other bar
        float[] upright = {10, 0, 20, 0, 20, 30, 10, 30};
        float[] across = {0, 10, 30, 10, 30, 20, 0, 20};
        assertTrue(CollisionDetection.get().isCollision(JmShape.POLYGON, upright, JmShape.POLYGON, across));
    }

    @Test
    public void separatedShapesMiss()
    {
        assertFalse(phoneHits(60, 450)); // left of the boss
        assertFalse(phoneHits(200, 600)); // above it
        // inside the boss's box, but in the cut-off corner
        float[] sliver = at(166, 381, 0, 0, 6, 0, 0, 6);
        assertFalse(CollisionDetection.get().isCollision(JmShape.POLYGON, sliver, JmShape.POLYGON, BOSS));
    }
}
