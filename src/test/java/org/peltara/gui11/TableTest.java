/*
 * Exercises the AWT Table component on screen. Each test builds one or more tables and shows them
 * in a frame through Shown.show. It then changes the rows, decimal places, column colours,
 * highlight and scroll position. Afterwards it checks the rows returned by getData, the text that
 * print writes to standard output, the pixels counted in the cell canvas image and the scrollbar
 * value. Every frame is disposed in a finally block, so a failed assertion still closes its
 * window.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TableTest {

    /**
     * Returns the child that is an instance of type, after skipping the first skip matches. skip
     * is only decremented when a child matches, so skip 1 gives the second matching child. null
     * comes back when there are too few matches.
     */
    private static Component part(Table t, Class type, int skip) {
        Component[] kids = t.getComponents();
        for (int i = 0; i < kids.length; i++)
            if (type.isInstance(kids[i]) && skip-- == 0) return kids[i];
        return null;
    }

    @Test
    public void rowsDecimalsColoursHighlightAndScrolling() throws Exception {
        Table t = new Table(5, new String[] { "x", "y" }, new Font("Dialog", Font.PLAIN, 12));
        t.setData(new double[][] { { 0, 0 } });
        t.setDecPlaces(new int[] { 1, 2 });
        t.setColumnColors(new Color[] { Color.black, Color.blue });
        Frame f = Shown.show(t, 300, 250);
        try {
            // Nineteen rows are added after the starting zero row, giving twenty in all; the
            // second column is i*1.005, so the row for 18 holds 18.09.
            for (int i = 1; i < 20; i++) t.addRow(new double[] { i, i * 1.005 });
            // Removing the zero row by value leaves 1 to 19 at indices 0 to 18, so removing index
            // 18 drops 19 and leaves eighteen rows from 1 to 18.
            t.removeRow(new double[] { 0, 0 });
            t.removeRow(18);
            double[][] data = t.getData();
            assertEquals(18, data.length);
            assertEquals(1.0, data[0][0], 0.0);
            assertEquals(18.09, data[17][1], 1e-9);

            // System.out is swapped for a byte buffer so the printed text can be checked. Each
            // value is followed by a tab, and each column uses its own decimal places: 1 gives
            // 1.0, and 2 places gives 1.01 for 1.005.
            PrintStream old = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed));
            t.print();
            System.setOut(old);
            assertTrue(printed.toString().startsWith("1.0\t1.01\t\n2.0\t2.01\t\n"));

            // The second GraphicsCanvas child holds the drawn cells. Blue pixels come from the
            // second column's colour, and red pixels only appear after highlightRow and a redraw.
            GraphicsCanvas cells = (GraphicsCanvas) part(t, GraphicsCanvas.class, 1);
            assertTrue(Shown.count(cells.getImage(), Color.blue) > 0);
            assertEquals(0, Shown.count(cells.getImage(), Color.red));
            t.highlightRow(2);
            t.drawTable();
            assertTrue(Shown.count(cells.getImage(), Color.red) > 0);

            // setTopRow drives the scrollbar value, and a top row past the end is expected to stop
            // at the row count minus the visible amount.
            Scrollbar bar = (Scrollbar) part(t, Scrollbar.class, 0);
            t.setTopRow(4);
            assertEquals(4, bar.getValue());
            t.setTopRow(100);
            assertEquals(18 - bar.getVisibleAmount(), bar.getValue());

            // no data, or none left, clears the cells and scrolls back to the top
            t.setData(null);
            assertEquals(0, Shown.count(cells.getImage(), Color.blue));
            assertEquals(0, bar.getValue());
            // A one-row table emptied with a zero-length array checks the empty case separately
            // from null.
            t.setData(new double[][] { { 1, 2 } });
            t.setData(new double[0][]);
            assertEquals(0, Shown.count(cells.getImage(), Color.blue));
        } finally {
            f.dispose();
        }
    }

    /**
     * Captures what print writes to System.out for one table, then puts the previous stream back.
     */
    private static String printed(Table t) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        t.print();
        System.setOut(old);
        return out.toString();
    }

    @Test
    public void rowsAddedToATableWithNoData() throws Exception {
        Font font = new Font("Dialog", Font.PLAIN, 12);
        // Neither table gets setData, so every row goes into a table that started with no data.
        // plain keeps its default decimal places, while places sets 0 and 3.
        Table plain = new Table(4, new String[] { "n", "n/3" }, font);
        Table places = new Table(4, new String[] { "n", "n/3" }, font);
        places.setDecPlaces(new int[] { 0, 3 });
        plain.setColumnColors(new Color[] { Color.blue, Color.blue });
        Panel both = new Panel(new GridLayout(1, 2));
        both.add(plain);
        both.add(places);
        Frame f = Shown.show(both, 400, 200);
        try {
            for (int n = 1; n <= 2; n++) {
                plain.addRow(new double[] { n, n / 3.0 });
                places.addRow(new double[] { n, n / 3.0 });
            }
            double[][] data = places.getData();
            assertEquals(2, data.length);
            assertEquals(2, data[1].length);
            assertEquals(2 / 3.0, data[1][1], 0.0);
            assertEquals(2, plain.getData()[1].length);
            // n/3 at three places prints 0.333 and 0.667, and 0 places prints n without a point;
            // plain prints one place in each column, so 1.0 and 0.3.
            assertEquals("1\t0.333\t\n2\t0.667\t\n", printed(places));
            assertEquals("1.0\t0.3\t\n2.0\t0.7\t\n", printed(plain));
            // plain's blue column colours reach the cell canvas even though its rows were only
            // ever added, never set.
            assertTrue(Shown.count(((GraphicsCanvas) part(plain, GraphicsCanvas.class, 1)).getImage(), Color.blue) > 0);
        } finally {
            f.dispose();
        }
    }
}
