/*
 * Checks PeltaraTable's rows, throttled scrolling and reset by finding the line under the headings
 * in the canvas image. The table's first child is its drawing canvas and its second the scrollbar.
 * headingLine scans pixel column x = 1 from the top for the first black pixel.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PeltaraTableTest {

    /** The row of the line under the headings, found in the canvas's first pixel column. */
    private static int headingLine(PeltaraTableCanvas c) {
        BufferedImage im = (BufferedImage) c.im;
        for (int y = 0; y < im.getHeight(); y++)
            if ((im.getRGB(1, y) & 0xffffff) == 0) return y;
        // -1 when that column holds no black pixel.
        return -1;
    }

    @Test
    public void rowsAndThrottledScrolling() throws Exception {
        PeltaraTable table = new PeltaraTable(5, new String[] { "a", "b" }, new Font("Dialog", Font.PLAIN, 10), 200, 120);
        Frame f = Shown.show(table, 300, 200);
        try {
            for (int i = 0; i < 10; i++) table.addRow(new String[] { "" + i, "" + (i * i) });
            // Ten rows are added and the first removed, leaving 9.
            table.removeRowAt(0);
            assertEquals(9, table.getNumRows());
            PeltaraTableCanvas canvas = (PeltaraTableCanvas) table.getComponent(0);
            // The expected row 5 + 20 - 2 = 23 is built from the table's first constructor
            // argument, 5.
            assertEquals(5 + 20 - 2, headingLine(canvas));

            table.setThrottle(2.0);
            Scrollbar bar = (Scrollbar) table.getComponent(1);
            bar.setValue(5);
            table.adjustmentValueChanged(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 5));
            // With throttle 2.0, scrolling by 5 moves the drawing up 2 * 5 = 10 pixels, from row
            // 23 to 13.
            assertEquals(5 + 20 - 2 - 10, headingLine(canvas));

            table.reset();
            assertEquals(0, table.getNumRows());
            assertEquals(0, bar.getValue());
            assertEquals(5 + 20 - 2, headingLine(canvas));
            // After reset the area below the heading line is white again, here at (1,50).
            assertEquals(Color.white.getRGB(), ((BufferedImage) canvas.im).getRGB(1, 50));

            // rows wider than the headings keep drawing
            table.addRow(new String[] { "1", "2" });
            // Fewer headings than the row has columns must not stop the redraw from completing.
            table.setHeadings(new String[] { "a" });
            table.drawAll();
        } finally {
            f.dispose();
        }
    }
}
