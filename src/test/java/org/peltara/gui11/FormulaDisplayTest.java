/*
 * Checks what FormulaDisplay draws. The formula is centred horizontally, a node can be coloured by
 * id and the colours reset, and setUseFractions switches decimals to fractions. Each image is
 * taken after setFormula and update, painted on white by Shown.paint, and compared pixel by pixel.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.peltara.math11.Formula;

public class FormulaDisplayTest {

    @Test
    public void drawsTheFormulaCentredWithNodeColours() throws Exception {
        FormulaDisplay display = new FormulaDisplay(new Formula("x^2-3x+2"));
        Frame f = Shown.show(display, 400, 200);
        try {
            // ids run from the end of the text, so node 0 is the last "2"
            display.setNodeColor(Color.red, 0);
            display.update();
            BufferedImage im = Shown.paint(display);
            // left and right bound every non-white pixel, and reddest is the rightmost column
            // holding pure red.
            int left = im.getWidth(), right = -1, reddest = -1;
            for (int x = 0; x < im.getWidth(); x++)
                for (int y = 0; y < im.getHeight(); y++) {
                    int rgb = im.getRGB(x, y) & 0xffffff;
                    if (rgb != 0xffffff) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                    }
                    if (rgb == 0xff0000) reddest = Math.max(reddest, x);
                }
            assertTrue(right > left);
            // Centred means the blank margins on the left and right differ by at most 4 pixels.
            assertTrue(Math.abs(left - (im.getWidth() - 1 - right)) <= 4);
            // The rightmost ink is red, so node 0 is the last glyph drawn.
            assertEquals(right, reddest);

            display.resetNodeColors();
            display.update();
            // After the reset no red pixel remains.
            assertEquals(0, Shown.count(Shown.paint(display), Color.red));
        } finally {
            f.dispose();
        }
    }

    /**
     * Sets the formula, updates and paints, so each image shows the freshly laid-out formula.
     */
    private static BufferedImage drawn(FormulaDisplay display, String formula) throws Exception {
        display.setFormula(new Formula(formula));
        display.update();
        return Shown.paint(display);
    }

    /**
     * Compares every pixel and names the first x,y that differs; within this class it takes the
     * place of JUnit's assertSame.
     */
    private static void assertSame(BufferedImage want, BufferedImage got) {
        for (int x = 0; x < want.getWidth(); x++)
            for (int y = 0; y < want.getHeight(); y++)
                assertEquals(x + "," + y, want.getRGB(x, y), got.getRGB(x, y));
    }

    @Test
    public void numbersDrawnAsFractionsWhenAsked() throws Exception {
        FormulaDisplay display = new FormulaDisplay(null);
        Frame f = Shown.show(display, 400, 200);
        try {
            BufferedImage fractions = drawn(display, "1/2x+1/4");
            BufferedImage decimals = drawn(display, "0.5x+0.25");
            BufferedImage long9 = drawn(display, "0.123456789x");
            // With fractions on, 0.5 and 0.25 must draw as 1/2 and 1/4, while 0.123456789 must
            // draw exactly as before.
            display.setUseFractions(true);
            assertSame(fractions, drawn(display, "0.5x+0.25"));
            assertSame(long9, drawn(display, "0.123456789x"));
            display.setUseFractions(false);
            // Turning fractions off restores the decimal drawing.
            assertSame(decimals, drawn(display, "0.5x+0.25"));
        } finally {
            f.dispose();
        }
    }
}
