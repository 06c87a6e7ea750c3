/*
 * Checks FormulaData in two ways: that an instance survives Java object serialization with its
 * colour and formula intact, and that its constructors record colour, inequality type and whether
 * the formula is non-linear.
 */
package org.peltara.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.peltara.math11.Formula;

public class FormulaDataTest {

    @Test
    public void roundTripsThroughObjectStreams() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new FormulaData(new Formula("x^2+1"), Color.red));
        out.close();
        FormulaData back = (FormulaData) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Color.red, back.getColor());
        // x^2+1 at x = 3 gives 9 + 1 = 10, so this proves the deserialized formula still
        // evaluates, not just that an object came back.
        assertEquals(10.0, back.getFunction().valueAt(3), 0.0);
    }

    @Test
    public void colourInequalityAndLinearity() throws Exception {
        FormulaData line = new FormulaData(new Formula("2x+1"), Color.blue, FormulaData.GT_EQ);
        assertEquals(FormulaData.GT_EQ, line.getInequalityType());
        assertEquals(Color.blue, line.getColor());
        assertFalse(line.isNonLinear());
        assertTrue(new FormulaData(new Formula("x^2"), Color.red).isNonLinear());
        // An inequality code of 9 matches none of the named constants, and the constructor is
        // expected to fall back to EQ.
        assertEquals(FormulaData.EQ, new FormulaData(new Formula("x"), Color.red, 9).getInequalityType());
    }
}
