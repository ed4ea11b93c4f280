package com.cymefen.app.jmgdx.math;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** A box turned about (0,0) becomes the box around its turned corners, kept on its centre. */
public class JmRectTest
{
    @Test
    public void turnedBoxKeepsItsCentreAndBoundsItsCorners()
    {
        // 20 wide, 10 high, centre (10, 5)
        JmRect box = new JmRect(0, 10, 20, 0);
        box.rotate(90);
        assertArrayEquals(new float[] {5, 15, 15, -5}, box.getCoordinate(), 1e-4f);
        box.rotate(90);
        assertArrayEquals(new float[] {0, 10, 20, 0}, box.getCoordinate(), 1e-4f);
    }
}
