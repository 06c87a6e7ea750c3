/*
 * Tests how TreeConstant, TreeNode and RecursionNode read numeric text. It checks the exponent,
 * the value, the resolution taken from the last digit, and the choice between plain and e-notation
 * output.
 */
package org.peltara.math11;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TreeConstantTest {

    @Test
    public void constantsShowPlainOrInENotation() throws Exception {
        TreeConstant plain = new TreeConstant("1234.5");
        assertEquals(3, plain.getExponent());
        // The same outString arguments give plain text at exponent 3 but e notation at exponent
        // 12.
        assertEquals("1234.50", plain.outString(3, 2));
        TreeConstant big = new TreeConstant("1.5e12");
        assertEquals(12, big.getExponent());
        assertEquals(1.5e12, big.getDouble(), 0.0);
        assertEquals("1.500e12", big.outString(3, 2));
    }

    @Test
    public void nodesKeepTheResolutionOfTheirDigits() throws Exception {
        // 0.25 has resolution -2 from its last digit and 1.5e3 has 2; 1230000, written
        // scientifically as 1.23e6, has -2.
        TreeNode quarter = new TreeNode(52, "0.25");
        assertEquals(-2, quarter.resolution);
        assertEquals(0.25, quarter.getVal(), 0.0);
        assertEquals(2, TreeNode.getResolution("1.5e3"));
        assertEquals(-2, new TreeNode(52, "1230000").getScientificResolution());
        assertEquals("1.23e6*x", new RecursionParser("1230000*x", 1).outstring(false));
        RecursionNode r = new RecursionNode(52, "2.50", false);
        assertEquals(-2, r.resolution);
        assertEquals(2.5, r.getVal(), 0.0);
    }
}
