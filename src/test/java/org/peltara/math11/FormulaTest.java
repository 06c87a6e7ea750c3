/*
 * Tests Formula and the lower-level FormulaParser and FormulaEvaluator. It covers parsing text
 * into a tree and evaluating it at a value of the independent variable, and the text and token
 * forms of a parsed formula. It checks the character range carried by FormulaParseException and
 * the FormulaEvaluationException raised at points with no value. It also covers custom functions,
 * BigDecimal mode and numeric integration.
 */
package org.peltara.math11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

public class FormulaTest {

    @Test
    public void parsesAndEvaluates() throws Exception {
        // x^2-3x+2 is (x-1)(x-2), so it is 0 at 2 and 2 at 0.
        Formula f = new Formula("x^2-3x+2");
        assertEquals(0.0, f.valueAt(2), 0.0);
        assertEquals(2.0, f.valueAt(0), 0.0);
    }

    @Test
    public void parseErrorGivesItsRange() {
        try {
            // The ')' at index 2 cannot follow '*', so the error range starts and ends at 2.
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
        // toString wraps function arguments and bracketed parts in one more pair of brackets.
        assertEquals("sin((x))", new Formula("sin(x)").toString());
        assertEquals("2*((x+1))", new Formula("2*(x+1)").toString());
    }

    @Test
    public void operatorsConstantsAndBuiltIns() throws Exception {
        // Each text is evaluated at x = 2. It covers implicit products (2x, 2(x+1)), a minus
        // applied after the power (-2^2 = -4), ** as power and e notation. It also covers
        // factorials including 0.5! = sqrt(pi)/2, pi, a negative exponent and the built-ins, for
        // example log(50x) = log(100) = 2.
        String[] text = { "2x", "-2^2", "x**3", "3!", "0.5!", "1.5e3", "pi", "2^-1",
            "sqrt(x+2)", "log(50x)", "abs(-x)", "sin(pi/2)", "2(x+1)" };
        double[] value = { 4, -4, 8, 6, 0.886226925452758, 1500, Math.PI, 0.5,
            2, 2, 2, 1, 6 };
        for (int i = 0; i < text.length; i++) {
            assertEquals(text[i], value[i], new Formula(text[i]).valueAt(2), 1e-12);
        }
        // setIndepVariable makes t the variable that valueAt fills, so t^2 at 3 is 9.
        Formula t = new Formula("t^2");
        t.setIndepVariable("t");
        assertEquals(9.0, t.valueAt(3), 0.0);
        // The float 0.1f must come back as exactly the double 0.1, not as the float's wider binary
        // value.
        assertEquals(0.1, new Formula("x").valueAt2(0.1f), 0.0);
    }

    @Test
    public void undefinedValuesThrow() throws Exception {
        // At x = 2 each has no value: division by zero, log of 0, the square root of -2, and the
        // factorial of -2 written two ways.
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
        // Built-in names match in any case, and formulaToStrings keeps the name as typed.
        Formula f = new Formula("Sin(x)");
        assertEquals(Math.sin(1), f.valueAt(1), 1e-15);
        assertTrue(Arrays.asList(f.formulaToStrings()).contains("Sin"));
        assertEquals(2.0, new Formula("SQRT(x)").valueAt(4), 0.0);
    }

    @Test
    public void constantPartsWithNoValueThrowAndOthersFold() throws Exception {
        // A constant part with no value throws whether or not the formula also uses x, while x+2*3
        // at 4 still gives 10.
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
        // Where an error reaches the end, the reported index is one past the last character: 2 for
        // 'x+' and 4 for '(x+1'.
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

    /** A one-value custom function: k times its first argument. */
    static class Scaled extends FormulaFunction {
        private final double k;

        Scaled(String name, int numArgs, double k) {
            super(name, numArgs);
            this.k = k;
        }

        public double function(double[] args) {
            return k * args[0];
        }

        /**
         * BigDecimal form of function; new BigDecimal(k) takes k's exact binary value.
         */
        public BigDecimal functionBD(BigDecimal[] args) {
            return args[0].multiply(new BigDecimal(k));
        }
    }

    @Test
    public void callsInsideArgumentsKeepTheOuterFunction() throws Exception {
        FormulaParser p = new FormulaParser();
        // Registers three custom functions on this parser only: dbl, neg and add. Each scales its
        // first argument, and add takes two arguments.
        p.addCustomFunction(new Scaled("dbl", 1, 2));
        p.addCustomFunction(new Scaled("neg", 1, -1));
        p.addCustomFunction(new Scaled("add", 2, 1));
        // A built-in call inside a custom one must not replace the outer function, so neg(sin(1))
        // has to be -sin(1).
        FormulaEvaluator ev = p.parseFormula("neg(sin(x))", new FormulaEvaluator());
        ev.setMainVariable("x");
        assertEquals(-Math.sin(1), ev.evaluateAt(1), 1e-15);
        // the argument counts of the outer functions, 2 and 5, still hold
        p.parseFormula("add(sqrt(x),1)", new FormulaEvaluator());
        new Formula("sin(numinteg(x,x,0,1,0.1))");
    }

    @Test
    public void bigDecimalModeReadsBracketsPiAndInteg() throws Exception {
        FormulaEvaluator ev = new FormulaEvaluator();
        // In BigDecimal mode, 2*(x+pi) at 1 still gives 2(1+pi). printTree shows the bracket as
        // its own node and pi as PI.
        ev.setUseBigDecimal(true);
        new FormulaParser().parseFormula("2*(x+pi)", ev);
        ev.setMainVariable("x");
        assertEquals(2 * (1 + Math.PI), ev.evaluateAt(1), 1e-12);
        assertEquals("(* 2 (() ( (+ x PI) )))", ev.printTree(false));
        FormulaEvaluator integ = new FormulaEvaluator();
        integ.setUseBigDecimal(true);
        // integ(x) evaluated at 1 must give 0.5 in BigDecimal mode as well.
        new FormulaParser().parseFormula("integ(x)", integ);
        integ.setMainVariable("x");
        assertEquals(0.5, integ.evaluateAt(1), 1e-9);
    }

    @Test
    public void integralsStepAcrossTheRangeAndRebuiltTreesForgetOldVariables() throws Exception {
        FormulaParser p = new FormulaParser();
        FormulaEvaluator ev = p.parseFormula("x", new FormulaEvaluator());
        ev.setMainVariable("x");
        // 0.4995 is the left-end sum 0.001*(0+0.001+...+0.999) = 0.000001*999*1000/2, and the
        // BigDecimal version must match it.
        assertEquals(0.4995, ev.integrate(0, 1, 0.001), 1e-9);
        assertEquals(0.4995, ev.integrateBD(new BigDecimal("0"), new BigDecimal("1"),
                new BigDecimal("0.001")).doubleValue(), 1e-9);
        // Reparsing '2' into the same evaluator must forget x, so isIndepVarUsed reports false.
        p.parseFormula("2", ev);
        assertFalse(ev.isIndepVarUsed());
        FormulaEvaluator ln = p.parseFormula("ln(x)", new FormulaEvaluator());
        ln.setMainVariable("x");
        ln.setVariable("x", -1);
        try {
            ln.evaluateBD();
            fail("ln(-1) has no value");
        } catch (FormulaEvaluationException e) {
            // expected
        }
    }
}
