/*
 * Tests DataSetUtils' search for notable points in sampled curves. findAllMinMaxInflectionPoints
 * returns the ends, local maxima and minima, and inflections, and the expected lists run in x
 * order. findNextInflectionOrLocalMinMax searches from a start index, in one direction, for a
 * chosen kind of point. It returns a PointData holding the point and its type.
 */
package org.peltara.util11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.peltara.data.Point2D;
import org.peltara.data.PointData;

public class DataSetUtilsTest {

    /**
     * Sampled at -2, -1.9, ..., 2, so a notable point can only land on a multiple of 0.1.
     */
    private static Point2D[] cubic() {
        Point2D[] pts = new Point2D[41];
        for (int i = 0; i < pts.length; i++) {
            double x = -2 + i * 0.1;
            pts[i] = new Point2D(x, x * x * x - x);
        }
        return pts;
    }

    @Test
    public void findsExtremesOfCubic() {
        // the left end, the maximum near -1/sqrt(3), the inflection at 0, the minimum, the right end
        assertEquals("-2.0 -0.6 0.0 0.6 2.0 ", notableXs(cubic()));
    }

    /**
     * Places the ys at x = 0, 1, 2, ..., so each x returned is the index of the point found.
     */
    private static String xsOf(double[] ys) {
        Point2D[] pts = new Point2D[ys.length];
        for (int i = 0; i < pts.length; i++) pts[i] = new Point2D(i, ys[i]);
        return notableXs(pts);
    }

    /** The x of each notable point, to two places. */
    private static String notableXs(Point2D[] pts) {
        Point2D[] found = DataSetUtils.findAllMinMaxInflectionPoints(pts);
        StringBuffer xs = new StringBuffer();
        // Rounding to two places hides the floating error in x = -2 + i*0.1.
        for (int i = 0; i < found.length; i++) xs.append(Math.round(found[i].x * 100) / 100.0).append(' ');
        return xs.toString();
    }

    @Test
    public void pointsNextToTheStartAreFound() {
        // 0,3,1,2,0 has a peak at 1, a dip at 2 and a peak at 3, so with the ends every point is
        // notable. 0,5,4,3,2,1,0 has only its peak at 1 between the ends.
        assertEquals("0.0 1.0 2.0 3.0 4.0 ", xsOf(new double[] { 0, 3, 1, 2, 0 }));
        assertEquals("0.0 1.0 6.0 ", xsOf(new double[] { 0, 5, 4, 3, 2, 1, 0 }));
        assertEquals("0.0 1.0 2.0 ", xsOf(new double[] { 0, 2, 0 }));
        Point2D[] pts = { new Point2D(0, 0), new Point2D(1, 3), new Point2D(2, 1), new Point2D(3, 2), new Point2D(4, 0) };
        // From index 0 going right, the first maximum is at 1, right beside the start; from 4
        // going left, it is at 3.
        assertEquals(1.0, DataSetUtils.findNextInflectionOrLocalMinMax(pts, 0, DataSetUtils.SEARCH_RIGHT, DataSetUtils.LOCAL_MAX).getNotablePoint().x, 0.0);
        assertEquals(3.0, DataSetUtils.findNextInflectionOrLocalMinMax(pts, 4, DataSetUtils.SEARCH_LEFT, DataSetUtils.LOCAL_MAX).getNotablePoint().x, 0.0);
        // x^3 - 3x sampled every 0.01 has extremes at -1 and 1 and an inflection at 0.
        double[] fine = new double[401];
        for (int i = 0; i < fine.length; i++) {
            double x = -2 + i * 0.01;
            fine[i] = x * x * x - 3 * x;
        }
        // xsOf puts the points at 0, 1, 2, ...: -2, -1, 0, 1, 2 are at 0, 100, 200, 300, 400
        assertEquals("0.0 100.0 200.0 300.0 400.0 ", xsOf(fine));
    }

    @Test
    public void searchesByTypeAndDirection() {
        Point2D[] pts = cubic();
        // The first minimum right of x -2 is at 0.6, and the first maximum left of index 20 (x 0)
        // is at -0.6.
        PointData min = DataSetUtils.findNextInflectionOrLocalMinMax(pts, 0, DataSetUtils.SEARCH_RIGHT, DataSetUtils.LOCAL_MIN);
        assertEquals(DataSetUtils.LOCAL_MIN, min.getPointType());
        assertEquals(0.6, min.getNotablePoint().x, 1e-9);
        PointData left = DataSetUtils.findNextInflectionOrLocalMinMax(pts, 20, DataSetUtils.SEARCH_LEFT, DataSetUtils.LOCAL_MAX);
        assertEquals(-0.6, left.getNotablePoint().x, 1e-9);
        // No maximum lies right of index 30 (x 1), so the search stops at the last point with type
        // END_POINT.
        PointData end = DataSetUtils.findNextInflectionOrLocalMinMax(pts, 30, DataSetUtils.SEARCH_RIGHT, DataSetUtils.LOCAL_MAX);
        assertEquals(DataSetUtils.END_POINT, end.getPointType());
        assertEquals(2.0, end.getNotablePoint().x, 1e-9);
        try {
            // Index 41 is one past the last of the 41 points, so the search refuses it with
            // IllegalArgumentException.
            DataSetUtils.findNextInflectionOrLocalMinMax(pts, 41, DataSetUtils.SEARCH_RIGHT, DataSetUtils.ANY);
            fail("index past the end");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
