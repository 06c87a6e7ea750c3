/*
 * Tests the TabularData window, which tabulates the given formula functions over a range and
 * reports to listeners. The test class is both its ActionListener, collecting fired events in a
 * Vector, and its TabularDataListener, keeping the last plotted series. Tests fill the four input
 * boxes and fire button presses straight through actionPerformed. They then check event ids, row
 * counts, limits and plotted data. recordRows swaps in a table that logs each row's text, so cell
 * formatting can be inspected. Each window is disposed in a finally block.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.junit.Test;
import org.peltara.data.FormulaData;
import org.peltara.data.LineGraphData;
import org.peltara.listeners.TabularDataListener;
import org.peltara.math11.Formula;

public class TabularDataTest implements ActionListener, TabularDataListener {

    /**
     * Base event id: a good Set press is expected to fire ID+1, each rejected input ID+2, and
     * Close the bare ID.
     */
    private static final int ID = 500;
    /**
     * Every ActionEvent the window fires, in order; press empties it first, so each check sees
     * only one press.
     */
    private Vector events = new Vector();
    private LineGraphData[] plotted;

    public void actionPerformed(ActionEvent e) {
        events.addElement(e);
    }

    public void plotTabularData(LineGraphData[] data) {
        plotted = data;
    }

    /**
     * Default functions x^2 and 2x, which the plotting checks below use.
     */
    private TabularData table() throws Exception {
        return table("x^2", "2x");
    }

    private TabularData table(String f, String g) throws Exception {
        // The limits -2 to 2 in steps of 0.5 give the nine rows seen at start. The true just
        // before them turns the input boxes on, as the test that passes false there shows.
        TabularData td = new TabularData("t", true, true, 400, 450, ID, true, -2, 2, 0.5, this);
        td.addActionListener(this);
        td.setFunctions(new FormulaData[] {
            new FormulaData(new Formula(f), Color.blue), new FormulaData(new Formula(g), Color.red) });
        return td;
    }

    /** Keeps the rows the table is given, as populateData hands them on. */
    private static Vector recordRows(TabularData td) {
        final Vector rows = new Vector();
        // The anonymous subclass logs row[0] to row[2] joined by spaces before passing each row
        // on, and clears the log on reset. That way the Vector holds only the rows of the latest
        // tabulation.
        td.taGuess = new PeltaraTable(4, new String[] { "x", "f", "g" }, new Font("Dialog", Font.PLAIN, 12), 300, 200) {
            public void addRow(String[] row, boolean redraw) {
                rows.addElement(row[0] + " " + row[1] + " " + row[2]);
                super.addRow(row, redraw);
            }
            public void reset(boolean redraw) {
                rows.removeAllElements();
                super.reset(redraw);
            }
        };
        return rows;
    }

    /**
     * Sets minimum, maximum, step and precision text as typed, then fires the button as if
     * clicked.
     */
    private void press(TabularData td, Object button, String min, String max, String step, String precision) {
        td.tf[0].setText(min);
        td.tf[1].setText(max);
        td.tf[2].setText(step);
        td.tf[3].setText(precision);
        events.removeAllElements();
        td.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
    }

    @Test
    public void tabulatesResetsAndPlots() throws Exception {
        TabularData td = table();
        try {
            assertEquals(9, td.getNumRows());
            // 0 to 1 in steps of 0.25 gives 0, 0.25, 0.5, 0.75 and 1, which is five rows.
            press(td, td.bSet, "0", "1", "0.25", "1");
            assertEquals(1, events.size());
            assertEquals(ID + 1, ((ActionEvent) events.elementAt(0)).getID());
            assertEquals(5, td.getNumRows());
            assertEquals(0.25, td.getLimits()[2], 0.0);

            assertTrue(td.bPlotData.getParent() != null);
            // Plotting 0 to 1 by 0.5 gives three points per function, with x^2 at 1 equal to 1 and
            // 2x at 1 equal to 2. The second series keeps its red colour.
            press(td, td.bPlotData, "0", "1", "0.5", "1");
            assertEquals(2, plotted.length);
            assertEquals(3, plotted[0].getNData());
            assertEquals(1.0, plotted[0].getDepVariable()[2], 0.0);
            assertEquals(Color.red, plotted[1].getColor());
            assertEquals(2.0, plotted[1].getDepVariable()[2], 0.0);

            td.actionPerformed(new ActionEvent(td.bClear, ActionEvent.ACTION_PERFORMED, ""));
            assertEquals(0, td.getNumRows());
        } finally {
            td.dispose();
        }
    }

    @Test
    public void plotDataWithoutInputBoxesPlotsTheLimits() throws Exception {
        // With input boxes off, Plot Data uses the constructor limits -2 to 2 by 0.5. That gives
        // nine points, starting at (-2)^2 = 4.
        TabularData td = new TabularData("t", true, true, 400, 450, ID, false, -2, 2, 0.5, this);
        try {
            td.setFunctions(new FormulaData[] { new FormulaData(new Formula("x^2"), Color.blue) });
            td.actionPerformed(new ActionEvent(td.bPlotData, ActionEvent.ACTION_PERFORMED, ""));
            assertEquals(9, plotted[0].getNData());
            assertEquals(4.0, plotted[0].getDepVariable()[0], 0.0);
        } finally {
            td.dispose();
        }
    }

    @Test
    public void eachBadInputReachesListenersOnceAndKeepsTheLimits() throws Exception {
        TabularData td = table();
        try {
            // Each row breaks one rule: min equal to max, a step larger than the range, a zero
            // step, a precision of 9, a fractional precision, a non-number, a step giving 10001
            // rows, and an empty box.
            String[][] bad = {
                { "1", "1", "0.5", "2" }, { "0", "1", "2", "2" }, { "0", "1", "0", "2" },
                { "0", "1", "0.5", "9" }, { "0", "1", "0.5", "2.5" }, { "0", "one", "0.5", "2" },
                { "0", "10", "0.001", "2" }, { "0", "", "0.5", "2" } };
            for (int i = 0; i < bad.length; i++) {
                // Each rejection must fire exactly one ID+2 event with non-empty command text, and
                // must leave the limits and the nine rows as they were.
                press(td, td.bSet, bad[i][0], bad[i][1], bad[i][2], bad[i][3]);
                assertEquals(1, events.size());
                ActionEvent e = (ActionEvent) events.elementAt(0);
                assertEquals(ID + 2, e.getID());
                assertTrue(e.getActionCommand().length() > 0);
                assertEquals(-2.0, td.getLimits()[0], 0.0);
                assertEquals(0.5, td.getLimits()[2], 0.0);
                assertEquals(9, td.getNumRows());
            }
            // Plotting with min above max must never reach plotTabularData, so plotted stays null.
            plotted = null;
            press(td, td.bPlotData, "1", "0", "0.5", "2");
            assertNull(plotted);
        } finally {
            td.dispose();
        }
    }

    @Test
    public void undefinedPointsAreShownAndTheTableGoesOn() throws Exception {
        TabularData td = table("1/x", "ln(x+1)");
        try {
            Vector rows = recordRows(td);
            // -1 to 1 by 0.5 at precision 2. 1/x has no value at 0 and ln(x+1) none at -1; those
            // cells read undefined and tabulation carries on. For example, -0.50 gives -2.00 and
            // ln(0.5) = -0.69.
            press(td, td.bSet, "-1", "1", "0.5", "2");
            assertEquals("[-1.00 -1.00 undefined, -0.50 -2.00 -0.69, 0.00 undefined 0.00, "
                + "0.50 2.00 0.41, 1.00 1.00 0.69]", rows.toString());
        } finally {
            td.dispose();
        }
    }

    @Test
    public void theRowAtMaxIsKeptWhenMaxIsZeroOrBelow() throws Exception {
        TabularData td = table();
        try {
            Vector rows = recordRows(td);
            // -2 to 0 by 0.5 gives five rows, ending at 0 itself; -3 to -1 by 1 gives three; 0 to
            // 2 by 0.25 gives nine. The last row at max is therefore checked for maxima at, below
            // and above zero.
            press(td, td.bSet, "-2", "0", "0.5", "2");
            assertEquals(5, rows.size());
            assertEquals("0.00 0.00 0.00", rows.lastElement());
            press(td, td.bSet, "-3", "-1", "1", "0");
            assertEquals(3, rows.size());
            press(td, td.bSet, "0", "2", "0.25", "2");
            assertEquals(9, rows.size());
        } finally {
            td.dispose();
        }
    }

    @Test
    public void fixedHeadingsTakeAddedRowsAndCloseTellsListeners() {
        // This constructor takes fixed headings instead of limits, and rows arrive as strings;
        // removing row 0 of two leaves one.
        TabularData td = new TabularData("t", false, true, 300, 300, ID, new String[] { "n", "value" }, null);
        td.addActionListener(this);
        td.addRow(new String[] { "1", "2" });
        td.addRow(new String[] { "2", "4" });
        td.removeRowAt(0);
        assertEquals(1, td.getNumRows());
        events.removeAllElements();
        // Close must fire an event with the bare ID and leave the window no longer displayable.
        td.actionPerformed(new ActionEvent(td.bClose, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals(ID, ((ActionEvent) events.lastElement()).getID());
        assertFalse(td.isDisplayable());
    }

    @Test
    public void undefinedPointsAreDropped() {
        // NaN at x 1 and infinity at x 2 count as undefined, so stripping keeps the points at 0
        // and 3, and the second kept point is x 3, y 4.
        double[] x = { 0, 1, 2, 3 };
        double[] y = { 1, Double.NaN, Double.POSITIVE_INFINITY, 4 };
        LineGraphData[] data = { new LineGraphData(4, x, y) };
        assertTrue(TabularData.containsUndefinedValues(data));
        LineGraphData[] kept = TabularData.stripUndefinedValues(data);
        assertEquals(2, kept[0].getIndVariable().length);
        assertEquals(3.0, kept[0].getIndVariable()[1], 0.0);
        assertEquals(4.0, kept[0].getDepVariable()[1], 0.0);
        assertFalse(TabularData.containsUndefinedValues(kept));
    }
}
