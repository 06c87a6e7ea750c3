package org.peltara.util11;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.peltara.data.Point2D;

public class DataSetUtilsTest {

    @Test
    public void findsExtremesOfCubic() {
        Point2D[] pts = new Point2D[41];
        for (int i = 0; i < pts.length; i++) {
            double x = -2 + i * 0.1;
            pts[i] = new Point2D(x, x * x * x - x);
        }
        Point2D[] found = DataSetUtils.findAllMinMaxInflectionPoints(pts);
        StringBuffer xs = new StringBuffer();
        for (int i = 0; i < found.length; i++) {
            xs.append(Math.round(found[i].x * 10) / 10.0).append(' ');
        }
        // the left end, the maximum near -1/sqrt(3), the inflection at 0, the minimum, the right end
        assertEquals("-2.0 -0.6 0.0 0.6 2.0 ", xs.toString());
    }
}
