package org.peltara.math11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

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

    @Test
    public void operatorsConstantsAndBuiltIns() throws Exception {
        String[] text = { "2x", "-2^2", "x**3", "3!", "0.5!", "1.5e3", "pi", "2^-1",
            "sqrt(x+2)", "log(50x)", "abs(-x)", "sin(pi/2)", "2(x+1)" };
        double[] value = { 4, -4, 8, 6, 0.886226925452758, 1500, Math.PI, 0.5,
            2, 2, 2, 1, 6 };
        for (int i = 0; i < text.length; i++) {
            assertEquals(text[i], value[i], new Formula(text[i]).valueAt(2), 1e-12);
        }
        Formula t = new Formula("t^2");
        t.setIndepVariable("t");
        assertEquals(9.0, t.valueAt(3), 0.0);
        assertEquals(0.1, new Formula("x").valueAt2(0.1f), 0.0);
    }

    @Test
    public void undefinedValuesThrow() throws Exception {
        String[] text = { "x/0", "log(x-2)", "sqrt(-x)", "(-x)!", "fac(0-x)" };
        for (int i = 0; i < text.length; i++) {
            try {
                new Formula(text[i]).valueAt(2);
                fail(text[i]);
            } catch (FormulaEvaluationException e) {
                // expected
            }
        }
    }

    @Test
    public void builtInNamesInAnyCase() throws Exception {
        Formula f = new Formula("Sin(x)");
        assertEquals(Math.sin(1), f.valueAt(1), 1e-15);
        assertTrue(Arrays.asList(f.formulaToStrings()).contains("Sin"));
        assertEquals(2.0, new Formula("SQRT(x)").valueAt(4), 0.0);
    }

    @Test
    public void constantPartsWithNoValueThrowAndOthersFold() throws Exception {
        String[] text = { "x+1/0", "1/0" };
        for (int i = 0; i < text.length; i++) {
            try {
                new Formula(text[i]).valueAt(1);
                fail(text[i]);
            } catch (FormulaEvaluationException e) {
                // expected
            }
        }
        assertEquals(10.0, new Formula("x+2*3").valueAt(4), 0.0);
    }

    @Test
    public void parseErrorsCoverTheOffendingText() {
        // an unknown function, the end of the text, a missing ')', and the number before a bad character
        String[] text = { "abc(x)", "x+", "(x+1", "2$x" };
        int[][] range = { { 0, 2 }, { 2, 2 }, { 4, 4 }, { 0, 0 } };
        for (int i = 0; i < text.length; i++) {
            try {
                new Formula(text[i]);
                fail(text[i]);
            } catch (FormulaParseException e) {
                assertEquals(text[i], range[i][0], e.getStart());
                assertEquals(text[i], range[i][1], e.getEnd());
            }
        }
    }
}
