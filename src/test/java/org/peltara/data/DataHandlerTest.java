/*
 * Checks DataHandler through its results: a repeated label sums into its existing item, shares
 * divide each value by the total, and min and max follow the added values.
 */
package org.peltara.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataHandlerTest {

    @Test
    public void sumsRepeatedLabelAndGivesShares() {
        DataHandler h = new DataHandler();
        h.add("a", 1, 0);
        h.add("b", 2, 1);
        h.add("a", 1, 2);
        assertEquals(2, h.getSize());
        assertEquals(2.0, h.getItem(0).getValue(), 0.0);
        // Both items total 2 out of 4, so each share is 0.5.
        double[] shares = h.getPercentages();
        assertEquals(0.5, shares[0], 1e-12);
        assertEquals(0.5, shares[1], 1e-12);
    }

    @Test
    public void boundsFollowValuesAndWidenWhenEqual() {
        DataHandler h = new DataHandler();
        h.add("a", 5, 0);
        assertEquals(0.0, h.getMin(), 0.0);
        // A single value of 5 gives bounds 0 and 6, not 5 and 5.
        assertEquals(6.0, h.getMax(), 0.0);
        h.add("b", 2, 7, 1);
        assertEquals(2.0, h.getMin(), 0.0);
        assertEquals(7.0, h.getMax(), 0.0);
        // The repeated "b" adds 1 and 1 to 2 and 7, giving 3 and 8.
        h.add("b", 1, 1, 2);
        assertEquals(3.0, h.getItem(1).getValue(), 0.0);
        assertEquals(8.0, h.getItem(1).getValue2(), 0.0);
        assertEquals(8.0, h.getMax(), 0.0);
    }
}
