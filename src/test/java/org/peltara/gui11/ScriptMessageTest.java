/*
 * Checks that ScriptMessageLine turns sup and sub tags into EquationChars, each holding a
 * character and a mode. It also checks that ScriptMessage draws each newline-separated line in its
 * own band of LHEIGHT pixels. inkRows counts rows holding any non-white pixel, so a count of zero
 * means the band is blank.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ScriptMessageTest {

    @Test
    public void tagsMarkSubAndSuperscripts() {
        // Tags are dropped and their case does not matter, so this gives five chars, x, 2, +, a,
        // n, with 2 superscript and n subscript.
        EquationChar[] chars = new ScriptMessageLine("x<sup>2</sup>+a<SUB>n</sub>", ScriptPanel.NORMAL).getEquationChars();
        assertEquals(5, chars.length);
        int[] modes = { ScriptPanel.NORMAL, ScriptPanel.SUPERSCRIPT, ScriptPanel.NORMAL, ScriptPanel.NORMAL, ScriptPanel.SUBSCRIPT };
        String text = "x2+an";
        for (int i = 0; i < chars.length; i++) {
            assertEquals(text.charAt(i), chars[i].c);
            assertEquals(modes[i], chars[i].charType);
        }
        // Adjacent sub and sup tags each apply only to their own character, whichever comes first.
        assertModes("x<sub>i</sub><sup>2</sup>", "xi2", new int[] { ScriptPanel.NORMAL, ScriptPanel.SUBSCRIPT, ScriptPanel.SUPERSCRIPT });
        assertModes("a<sup>2</sup><sub>k</sub>", "a2k", new int[] { ScriptPanel.NORMAL, ScriptPanel.SUPERSCRIPT, ScriptPanel.SUBSCRIPT });
        // a line that ends inside a superscript hands the mode on to the next line
        assertEquals(ScriptPanel.SUPERSCRIPT, new ScriptMessageLine("e<sup>x", ScriptPanel.NORMAL).getCurrentMode());
    }

    private static void assertModes(String tagged, String text, int[] modes) {
        EquationChar[] chars = new ScriptMessageLine(tagged, ScriptPanel.NORMAL).getEquationChars();
        assertEquals(tagged, text.length(), chars.length);
        for (int i = 0; i < chars.length; i++) {
            assertEquals(text.charAt(i), chars[i].c);
            assertEquals(modes[i], chars[i].charType);
        }
    }

    /**
     * Counts rows from fromY inclusive to toY exclusive; the inner loop stops at the first ink
     * pixel, so each row counts once.
     */
    private static int inkRows(BufferedImage im, int fromY, int toY) {
        int n = 0;
        for (int y = fromY; y < toY; y++)
            for (int x = 0; x < im.getWidth(); x++)
                if ((im.getRGB(x, y) & 0xffffff) != 0xffffff) { n++; break; }
        return n;
    }

    @Test
    public void lineBreaksStartNewLines() throws Exception {
        ScriptMessage msg = new ScriptMessage("first\nx<sup>2</sup>", 200, 80);
        Frame f = Shown.show(msg, 250, 150);
        try {
            BufferedImage im = (BufferedImage) msg.image;
            // The first line draws in rows 0 to LHEIGHT and the second in the band below it.
            assertTrue(inkRows(im, 0, ScriptMessage.LHEIGHT) > 0);
            assertTrue(inkRows(im, ScriptMessage.LHEIGHT, 2 * ScriptMessage.LHEIGHT) > 0);
            // setText with one line must clear the second band, so the whole image is redrawn.
            msg.setText("first");
            assertEquals(0, inkRows((BufferedImage) msg.image, ScriptMessage.LHEIGHT, msg.getHeight()));
        } finally {
            f.dispose();
        }
    }
}
