/*
 * Tests RecursionParser, which applies a relation in x repeatedly, starting from a given value. It
 * covers stepping with valueAt, reading and changing the relation's numeric constants as
 * parameters, and rebuilding its text. It also covers the resolution taken from each constant's
 * digits and the MEE thrown for malformed text.
 */
package org.peltara.math11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RecursionParserTest {

    @Test
    public void stepsAndReadsAndChangesParameters() throws Exception {
        // From 1, 2*x+1 gives 3 at step 1 and 7 at step 2; the constants 2 and 1 are parameters 0
        // and 1.
        RecursionParser rp = new RecursionParser("2*x + 1", 1);
        assertEquals(3.0, rp.valueAt(1), 0.0);
        assertEquals(7.0, rp.valueAt(2), 0.0);
        assertEquals(2, rp.getconstantcount());
        assertEquals(2.0, rp.getParam(0), 0.0);
        assertEquals(1.0, rp.getParam(1), 0.0);
        rp.setParam(0, 3);
        assertEquals(3.0, rp.getParam(0), 0.0);
        // outstring(true) marks each parameter by enclosing it in bars.
        assertEquals("3*x+1", rp.outstring(false));
        assertEquals("|3|*x+|1|", rp.outstring(true));
        // valueAt(3) is 3*7+1 = 22: the step 2 value, 7, is reused, and only the new step uses the
        // changed parameter.
        assertEquals(22.0, rp.valueAt(3), 0.0);
    }

    @Test
    public void evaluateUsesTheSamePreviousValueAndResolutionFollowsTheDigits() throws Exception {
        RecursionParser rp = new RecursionParser("0.5*x+1.25", 1);
        // The second result, 1.75, is 0.5*1+1.25, so it is computed from the same previous value
        // 1, not from 2.
        assertEquals(1.75, rp.evaluate(new double[] { 1, 2 })[1], 0.0);
        // Resolution is the power of ten of a constant's last digit: -1 for 0.5 and -2 for 1.25.
        assertEquals(-1, rp.getResolution(0));
        assertEquals(-2, rp.getResolution(1));
        assertEquals(-1, rp.getResolution(2));
    }

    @Test
    public void powersAndFunctions() throws Exception {
        // Odd roots of negatives are real, (-8)^(1/3) = -2, and -x^2 at 2 is -4 because the power
        // binds before the minus.
        assertEquals(-2.0, new RecursionParser("x^(1/3)", -8).valueAt(1), 1e-12);
        assertEquals(-4.0, new RecursionParser("-x^2", 2).valueAt(1), 0.0);
        assertEquals(8.0, new RecursionParser("x**3", 2).valueAt(1), 0.0);
        assertEquals(2.0, new RecursionParser("sqrt(abs(x))", -4).valueAt(1), 0.0);
    }

    @Test
    public void badRelationsThrow() {
        // An unclosed bracket, an unknown function, and two operators with nothing after them.
        String[] bad = { "2*(x+1", "foo(x)", "x+", "2**" };
        for (int i = 0; i < bad.length; i++) {
            try {
                new RecursionParser(bad[i], 1);
                fail(bad[i]);
            } catch (MEE e) {
                // expected
            }
        }
    }
}
