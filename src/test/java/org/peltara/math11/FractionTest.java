/*
 * Tests frac and longfrac together with SMath's fraction helpers. It covers building values from
 * text such as '1 2/3' or from a numerator and denominator, and reducing and adding them. It also
 * checks decimal and text output, turning decimals with repeating digits into fractions, and the
 * four operations on longfrac values.
 */
package org.peltara.math11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FractionTest {

    @Test
    public void buildsFromTextAndNumbers() {
        // '1 2/3' is read as a mixed number, 1 + 2/3 = 5/3, which shows to three places as 1.667.
        frac mixed = new frac("1 2/3");
        assertEquals("5/3", mixed.toString());
        assertEquals(5.0 / 3, mixed.returnDecimal(), 1e-15);
        assertEquals("1.667", mixed.returnStringDecimal(3));
        assertEquals(-0.75, new longfrac("-3/4").returnDecimal(), 0.0);
        // A numerator of 4000000000 is above the int range, and longfrac must keep it whole.
        assertEquals(4000000000L, new longfrac(4000000000L, 4000000001L).returnNumerator());
        // 4/6 reduces to 2/3, and adding 1/3 then gives exactly 1.
        frac f = new frac(4, 6);
        f.reduce();
        assertEquals("2/3", f.toString());
        f.addFraction(new frac(1, 3));
        assertEquals(1.0, f.returnDecimal(), 0.0);
    }

    @Test
    public void longfracRefusesADecimal() {
        try {
            new longfrac("2.5");
            fail();
        } catch (NumberFormatException e) {
            // expected
        }
    }

    @Test
    public void decimalsBecomeFractions() throws Exception {
        // The second argument counts trailing repeating digits, with 0 meaning none. 0.16 with the
        // 6 repeating is 1/6, and 0.000015 with its 5 repeating is 1/100000 + 5/900000 = 7/450000.
        assertEquals("1/4", SMath.convert_to_fraction(0.25, 0).toString());
        assertEquals("1/3", SMath.convert_to_fraction(0.333, 3).toString());
        assertEquals("1/6", SMath.convert_to_fraction(0.16, 1).toString());
        assertEquals("-1/6", SMath.convert_to_fraction(-0.16, 1).toString());
        assertEquals("-1/3", SMath.convert_to_fraction(-0.333, 3).toString());
        assertEquals("7/450000", SMath.convert_to_fraction(0.000015, 1).toString());
        try {
            // Nine decimal places exceed the accepted count, so DecimalsException is thrown.
            SMath.convert_to_fraction(0.123456789, 0);
            fail("more than 8 decimals");
        } catch (DecimalsException e) {
            // expected
        }
    }

    @Test
    public void fractionArithmetic() {
        longfrac half = new longfrac(1, 2);
        longfrac third = new longfrac(1, 3);
        // 1/2 and 1/3 give 5/6, 1/6, 1/6 and 3/2, each in lowest terms.
        assertEquals("5/6", SMath.addFractions(half, third).toString());
        assertEquals("1/6", SMath.subtractFractions(half, third).toString());
        assertEquals("1/6", SMath.multiplyFractions(half, third).toString());
        assertEquals("3/2", SMath.divideFractions(half, third).toString());
        assertEquals(0.75, SMath.convertFractionToDecimal("3/4").doubleValue(), 0.0);
        // Text with no '/' gives NaN; JUnit's double assertEquals counts NaN as equal to NaN.
        assertEquals(Double.NaN, SMath.convertFractionToDecimal("3").doubleValue(), 0.0);
    }
}
