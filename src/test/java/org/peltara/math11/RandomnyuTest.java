/*
 * Checks that Randomnyu generators built from the same four seeds give the same sequence, and that
 * setSeed and getSeed restart it. It also checks that nextInt and nextLong scale the same
 * underlying draw across the full int and long ranges.
 */
package org.peltara.math11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomnyuTest {

    @Test
    public void sameSeedsRepeatTheSequence() {
        int[] seed = { 1, 2, 3, 4 };
        Randomnyu a = new Randomnyu(seed);
        Randomnyu b = new Randomnyu(seed);
        double first = a.nextDouble();
        assertEquals(first, b.nextDouble(), 0.0);
        // nextDouble lies in [0, 1), and intInRange(3, 5) includes both ends.
        assertTrue(first >= 0 && first < 1);
        for (int i = 0; i < 100; i++) {
            int r = a.intInRange(3, 5);
            assertTrue(r >= 3 && r <= 5);
            assertEquals(r, b.intInRange(3, 5));
        }
        a.setSeed(1, 2, 3, 4);
        assertEquals(first, a.nextDouble(), 0.0);
        // A generator built from getSeed after one draw still starts with first, so getSeed is
        // expected to return the seeds as set, not the advanced state.
        assertEquals(first, new Randomnyu(a.getSeed()).nextDouble(), 0.0);
    }

    @Test
    public void intsAndLongsSpanTheirWholeRange() {
        Randomnyu draws = new Randomnyu(new int[] { 1, 2, 3, 4 });
        Randomnyu ints = new Randomnyu(new int[] { 1, 2, 3, 4 });
        Randomnyu longs = new Randomnyu(new int[] { 1, 2, 3, 4 });
        for (int i = 0; i < 6; i++) {
            double d = draws.nextDouble();
            // Each int is MIN_VALUE plus the matching double times 2^32-1, to within 1. Each long
            // is the same with 2^64-1, to within 1e4, since doubles cannot hold every long.
            assertEquals(Integer.MIN_VALUE + d * 4294967295.0, ints.nextInt(), 1.0);
            assertEquals(Long.MIN_VALUE + d * 18446744073709551615.0, longs.nextLong(), 1e4);
        }
    }
}
