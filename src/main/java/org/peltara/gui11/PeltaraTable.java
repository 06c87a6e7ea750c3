/*
 * Wraps a table canvas in a panel next to a vertical scrollbar and passes row, heading, color and
 * reset calls straight through to the canvas. When the scrollbar moves, its value is scaled by the
 * throttle factor into a pixel offset on the canvas, which then redraws with its headings and rows
 * shifted up.
 */
package org.peltara.gui11;

import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import org.peltara.layout.HStackLayout;

/**
 * Panel that pairs a PeltaraTableCanvas with a vertical scrollbar and forwards row and heading
 * calls to the canvas.
 */
public class PeltaraTable extends Panel
        implements AdjustmentListener {
    private PeltaraTableCanvas aTable;
    private Scrollbar scrolly;
    /**
     * Pixels scrolled per scrollbar unit. It stays 1.0 unless setThrottle changes it, so a scroll
     * value of 40 with a throttle of 2.5 scrolls 100 pixels.
     */
    private double throttle;

    public PeltaraTable(int rows, String[] headings, Font font, int width, int height) {
        throttle = 1.0D;
        // Each column gets an equal share of the width, so three headings get 1/3 each.
        double proportions[] = new double[headings.length];
        for (int col = 0; col < headings.length; col++)
            proportions[col] = 1.0D / headings.length;

        throttle = 1.0D;
        setLayout(new HStackLayout("North"));
        add("Fill", aTable = new PeltaraTableCanvas(rows, headings, font, width, height, proportions));
        // The scrollbar has orientation 1 (vertical), starts at 0 with a visible amount of 1, and
        // runs from 0 up to the table height in units.
        scrolly = new Scrollbar(1, 0, 1, 0, height);
        scrolly.addAdjustmentListener(this);
        add("Fill", scrolly);
    }

    public PeltaraTable(int rows, String[] headings, Font font, int width, int height,
                       double proportions[]) {
        throttle = 1.0D;
        setLayout(new HStackLayout("North"));
        add("Fill", aTable = new PeltaraTableCanvas(rows, headings, font, width, height, proportions));
        scrolly = new Scrollbar(1, 0, 1, 0, height);
        scrolly.addAdjustmentListener(this);
        add("Fill", scrolly);
    }

    public int getNumRows() {
        return aTable.getNumRows();
    }

    public void addRow(String row[]) {
        aTable.addRow(row);
    }

    public void addRow(String row[], boolean redraw) {
        aTable.addRow(row, redraw);
    }

    public void removeLastRow() {
        aTable.removeLastRow();
    }

    public void removeRowAt(int index) {
        aTable.removeRowAt(index);
    }

    public void setThrottle(double throttle) {
        this.throttle = throttle;
    }

    public void adjustmentValueChanged(AdjustmentEvent event) {
        // Only events from this table's own scrollbar move the canvas, and the scaled value is
        // rounded to whole pixels.
        if (event.getSource() == scrolly)
            aTable.setOffset((int) Math
                    .round(scrolly.getValue() * throttle));
    }

    public void reset(boolean redraw) {
        // Scrollbar.setValue fires no adjustment event, so the canvas offset is cleared by the
        // canvas's own reset and not through adjustmentValueChanged.
        scrolly.setValue(0);
        aTable.reset(redraw);
    }

    public void drawAll() {
        aTable.drawAll();
    }

    public void reset() {
        reset(true);
    }

    public void setHeadings(String[] headings) {
        aTable.setHeadings(headings);
    }

    public void setColumnColors(Color colors[]) {
        aTable.setColumnColors(colors);
    }

    public int[] getCellWidths() {
        return aTable.getCellWidths();
    }
}
