/*
 * Checks the point data classes: LineGraphData's point count, filled flags, dot size and
 * connection setting, and PointData's readable name and text for its point type.
 */
package org.peltara.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;
import org.peltara.util11.DataSetUtils;

public class PointDataTest {

    @Test
    public void pointSetsKeepFlagsDotSizeAndConnection() {
        double[] x = { 0, 1, 2 };
        double[] y = { 4, 5, 6 };
        // The first argument limits the set to two points, so only the first two entries of the
        // three-element arrays are kept.
        LineGraphData d = new LineGraphData(2, x, y, Color.green, 4, false, 2);
        assertEquals(2, d.getNData());
        assertEquals(2, d.getIndVariable().length);
        assertEquals(4, d.getDotSize());
        assertFalse(d.isConnected());
        assertTrue(d.getFilled()[1]);
        d.setFilled(false, 1);
        assertFalse(d.getFilled()[1]);
        // Changing the caller's array afterwards must not reach the stored values, as the next
        // assertion requires.
        x[0] = 9;
        assertEquals(0.0, d.getIndVariable()[0], 0.0);
        assertTrue(new LineGraphData(3, x, y).isConnected());
    }

    @Test
    public void notablePointsReadTheirType() {
        PointData p = new PointData(new Point2D(1, 2), DataSetUtils.LOCAL_MAX);
        assertEquals("local maximum", p.toReadableType());
        assertEquals("Found point 1.0, 2.0 as an local maximum.", p.toString());
        // 7 is not a known point type, so the readable form falls back to "not specified".
        p.setPointType(7);
        assertEquals("not specified", p.toReadableType());
    }
}
