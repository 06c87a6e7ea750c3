/*
 * Spot-checks SMath's numeric helpers against fixed inputs. It covers degree-based trig, gcd and
 * lcm, factorials and combinations, ppo, sign, stepf, rounding to text, multiple tests and
 * roundoff removal.
 */
package org.peltara.math11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SMathTest {

    @Test
    public void numericHelpers() {
        assertEquals(0.5, SMath.dsin(30), 1e-12);
        assertEquals(0.5, SMath.dcos(60), 1e-12);
        assertEquals(6, SMath.gcd(12, 18));
        assertEquals(12, SMath.lcm(4, 6));
        assertEquals(120, SMath.fact(5));
        assertEquals(1, SMath.fact(0));
        assertEquals(1, SMath.fact(1));
        assertEquals(3628800L, SMath.factorial(10));
        assertEquals(10, SMath.combinatoric(5, 2));
        assertEquals(0.0, SMath.ppo(-2), 0.0);
        assertEquals(2.5, SMath.ppo(2.5), 0.0);
        assertEquals(-1.0, SMath.sign(-3), 0.0);
        // sign treats 1e-12 as zero, and stepf gives 0 at 0 but 1 just above it.
        assertEquals(0.0, SMath.sign(1e-12), 0.0);
        assertEquals(0.0, SMath.stepf(0), 0.0);
        assertEquals(1.0, SMath.stepf(0.1), 0.0);
        // round keeps the given digits after the point and switches to e notation for large
        // values, so 12345.678 becomes 1.23e4 and 100000 at four places 1.0000e5.
        assertEquals("2.35", SMath.round(2.345, 2));
        assertEquals("1.23e4", SMath.round(12345.678, 2));
        assertEquals("2.500", SMath.round(2.5, 3));
        assertEquals("1.0000e5", SMath.round(100000, 4));
        assertTrue(SMath.isMultipleOf(10, 5));
        assertFalse(SMath.isMultipleOf(20001, 20000));
        // 0.1+0.2 is 0.30000000000000004 as a double, and eliminateRoundoff must return exactly
        // 0.3.
        assertEquals(0.3, SMath.eliminateRoundoff(0.1 + 0.2), 0.0);
    }
}
