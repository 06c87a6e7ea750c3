/*
 * Shows the drawing components in real frames through Shown and counts pixels in their offscreen
 * images (the im field) to check what was drawn. The first test checks BorderPanel's insets and
 * border, TextCanvas's coloured text and Line's thickness. The second requires a retitled
 * BorderPanel to match, pixel for pixel, one built with that title. The third requires
 * GraphicsCanvas to paint its image at its coordinates.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class CanvasesTest {

    @Test
    public void borderPanelTextCanvasAndLineDrawIntoTheirBuffers() throws Exception {
        BorderPanel border = new BorderPanel("Title", 4);
        border.setLayout(new FlowLayout());
        TextCanvas text = new TextCanvas("Hello", 80, 30, TextCanvas.CENTER);
        text.setTextColor(Color.red);
        // A horizontal line from (0,10) to (59,10) is 60 pixels long; at thickness 3 that makes 3
        // * 60 = 180 blue pixels.
        Line line = new Line(Color.blue, 60, 20, 0, 10, 59, 10, 3);
        border.add(text);
        border.add(line);
        Frame f = Shown.show(border, 300, 200);
        try {
            Insets in = border.getInsets();
            // With border width 4 the left inset is 5, and the title makes the top inset larger.
            assertEquals(5, in.left);
            assertTrue(in.top > in.left);
            // More than 500 black pixels in the panel's buffer means the border lines were drawn.
            assertTrue(Shown.count(border.im, Color.black) > 2 * 250);
            assertTrue(Shown.count(text.im, Color.red) > 0);
            // Clearing the text must also clear the buffer, leaving no red pixels.
            text.setText("");
            assertEquals(0, Shown.count(text.im, Color.red));
            assertEquals(3 * 60, Shown.count(line.im, Color.blue));
            // After thickness 1 and a redraw the same line gives exactly 60 blue pixels.
            line.setLineThickness(1);
            line.drawAll();
            assertEquals(60, Shown.count(line.im, Color.blue));
        } finally {
            f.dispose();
        }
    }

    @Test
    public void aNewBorderTitleShowsAtOnce() throws Exception {
        BorderPanel border = new BorderPanel("Results", 4);
        BorderPanel fresh = new BorderPanel("Results of run two", 4);
        Frame f = Shown.show(border, 200, 100);
        Frame g = Shown.show(fresh, 200, 100);
        try {
            // setTitle must redraw at once, because the buffer is compared straight away with no
            // wait or repaint in between.
            border.setTitle("Results of run two");
            BufferedImage now = (BufferedImage) border.im, want = (BufferedImage) fresh.im;
            for (int x = 0; x < want.getWidth(); x++)
                for (int y = 0; y < want.getHeight(); y++)
                    assertEquals(x + "," + y, want.getRGB(x, y), now.getRGB(x, y));
        } finally {
            f.dispose();
            g.dispose();
        }
    }

    @Test
    public void graphicsCanvasDrawsItsImageAtItsCoordinates() throws Exception {
        GraphicsCanvas canvas = new GraphicsCanvas();
        BufferedImage dot = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        Graphics g = dot.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 5, 5);
        canvas.setImage(dot);
        canvas.setCoords(10, 10);
        canvas.setSize(40, 40);
        BufferedImage out = Shown.paint(canvas);
        // A 5x5 red image gives 25 red pixels, and placed at (10,10) it covers (12,12).
        assertEquals(25, Shown.count(out, Color.red));
        assertEquals(Color.red.getRGB(), out.getRGB(12, 12));
    }
}
