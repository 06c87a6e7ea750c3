package org.peltara.math11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FormulaTest {

    @Test
    public void parsesAndEvaluates() throws Exception {
        Formula f = new Formula("x^2-3x+2");
        assertEquals(0.0, f.valueAt(2), 0.0);
        assertEquals(2.0, f.valueAt(0), 0.0);
    }

    @Test
    public void parseErrorGivesItsRange() {
        try {
            new Formula("2*)x");
            fail("no FormulaParseException");
        } catch (FormulaParseException e) {
            assertEquals(2, e.getStart());
            assertEquals(2, e.getEnd());
        }
    }

    @Test(expected = FormulaEvaluationException.class)
    public void undefinedValueThrows() throws Exception {
        new Formula("1/(x-2)").valueAt(2);
    }

    @Test
    public void textShowsBracketedExpressions() throws Exception {
        assertEquals("sin((x))", new Formula("sin(x)").toString());
        assertEquals("2*((x+1))", new Formula("2*(x+1)").toString());
    }
}
