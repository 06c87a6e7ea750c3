/*
 * Checks the Colors helpers: hex parsing, naming a colour by the basic colour it resembles,
 * equality that ignores alpha, and looking up graph colours by word.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

public class ColorsTest {

    @Test
    public void hexNamesAndLooks() {
        assertEquals(new Color(255, 128, 0), Colors.getColorFromHex("FF8000"));
        // A hex string shorter than six digits gives black.
        assertEquals(Color.black, Colors.getColorFromHex("FF80"));
        assertEquals("red", Colors.looksLike(Color.red));
        assertEquals("black", Colors.looksLike(new Color(20, 20, 40)));
        assertEquals("blue", Colors.looksLike(Color.blue));
        assertEquals("green", Colors.looksLike(Colors.forrestGreen));
        // Gray resembles none of the named colours, so an empty name comes back.
        assertEquals("", Colors.looksLike(Color.gray));
        assertTrue(Colors.equal(new Color(1, 2, 3), new Color(1, 2, 3, 0)));
    }

    @Test
    public void graphWordsGiveTheirColours() {
        // Each word in GRAPHWORDS must look up the colour at the same index in GRAPHCOLORS.
        for (int i = 0; i < Colors.GRAPHCOLORS.length; i++) {
            assertTrue(Colors.GRAPHWORDS[i], Colors.equal(Colors.GRAPHCOLORS[i], Colors.getColor(Colors.GRAPHWORDS[i])));
        }
        // "newgraph" maps to (2,2,2), the lookup trims spaces and ignores case, and an unknown
        // word gives null.
        assertEquals(new Color(2, 2, 2), Colors.getColor("newgraph"));
        assertEquals(Colors.darkBlue, Colors.getColor(" DarkBlue graph"));
        assertNull(Colors.getColor("tealgraph"));
    }
}
