/*
 * Checks Drawing's thick lines, polylines, splines, rectangles and circles by drawing black onto a
 * fresh white 60x60 image, then probing or counting black pixels. Each check starts from a new
 * blank image so earlier strokes don't skew later counts.
 */
package org.peltara.util11;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DrawingTest {

    private static BufferedImage blank() {
        BufferedImage im = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics g = im.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 60, 60);
        return im;
    }

    private static Graphics pen(BufferedImage im) {
        Graphics g = im.getGraphics();
        g.setColor(Color.black);
        return g;
    }

    private static boolean black(BufferedImage im, int x, int y) {
        // Masks off the top byte so only the colour bits must be zero.
        return (im.getRGB(x, y) & 0xffffff) == 0;
    }

    private static int blackInColumn(BufferedImage im, int x) {
        int n = 0;
        // Counts black pixels down column x, giving a stroke's thickness where it crosses that
        // column.
        for (int y = 0; y < im.getHeight(); y++) if (black(im, x, y)) n++;
        return n;
    }

    @Test
    public void thickLinesKeepTheirWidth() {
        BufferedImage im = blank();
        Drawing.drawLine(pen(im), 5, 30, 50, 30, 5);
        assertEquals(5, blackInColumn(im, 20));
        im = blank();
        Drawing.drawLine(pen(im), 10, 10, 20, 50, 4);
        // This line is steep, so its width is measured across row 30 instead of down a column.
        int row = 0;
        for (int x = 0; x < 60; x++) if (black(im, x, 30)) row++;
        // as wide as a vertical line of width 4
        assertEquals(4, row);
        im = blank();
        Drawing.drawLine(pen(im), 10, 10, 50, 50, 2);
        row = 0;
        for (int x = 0; x < 60; x++) if (black(im, x, 30)) row++;
        assertEquals(2, row);
        im = blank();
        Drawing.drawLine(pen(im), 5, 20, 55, 40, 3);
        assertEquals(3, blackInColumn(im, 30));
        im = blank();
        Drawing.drawPolyline(pen(im), new int[] { 5, 30, 55 }, new int[] { 10, 10, 50 }, 3);
        assertEquals(3, blackInColumn(im, 20));
        // Point 42,30 lies on the second segment: at y 30, x = 30 + 25*20/40 = 42.5.
        assertEquals(true, black(im, 42, 30));
    }

    @Test
    public void splineGoesThroughItsPoints() {
        BufferedImage im = blank();
        int[] xs = new int[51];
        // One sample x per column, from 5 to 55, matching the control points' span.
        for (int i = 0; i < xs.length; i++) xs[i] = 5 + i;
        Drawing.drawSpline(pen(im), new int[] { 5, 30, 55 }, new int[] { 50, 10, 50 }, xs);
        assertEquals(true, black(im, 30, 10));
        assertEquals(true, black(im, 5, 50));
        // Column 58 lies beyond the last sample, so it stays white.
        assertEquals(0, blackInColumn(im, 58));
    }

    @Test
    public void rectanglesAndCirclesGrowInward() {
        BufferedImage im = blank();
        Drawing.drawRect(pen(im), 10, 10, 40, 40, 3);
        assertEquals(true, black(im, 12, 30));
        // Width 3 from edge 10 covers x 10 to 12 inward only.
        assertEquals(false, black(im, 13, 30));
        assertEquals(false, black(im, 9, 30));
        im = blank();
        Drawing.drawCircle(pen(im), 30, 30, 20, 2);
        assertEquals(true, black(im, 30, 10));
        // The top of the circle is at y 10, and width 2 adds row 11 inward.
        assertEquals(true, black(im, 30, 11));
        assertEquals(false, black(im, 30, 12));
        assertEquals(false, black(im, 30, 30));
        im = blank();
        Drawing.fillCircle(pen(im), 30, 30, 5);
        assertEquals(true, black(im, 30, 30));
        assertEquals(false, black(im, 30, 24));
    }
}
