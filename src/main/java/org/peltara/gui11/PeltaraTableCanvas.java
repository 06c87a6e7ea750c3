/*
 * Draws a scrollable text table into an offscreen image and copies that image to the screen on
 * paint, so drawing work happens only when data or geometry change. The row list, headings, cell
 * widths and vertical offset are shared state, and each call that changes rows or the offset is
 * followed by drawAll unless the caller asks not to redraw. No drawing happens until setBounds has
 * given the component a nonzero size and created the buffer; until then drawAll returns at once.
 */
package org.peltara.gui11;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

public class PeltaraTableCanvas extends Canvas {
    public static final int TOPPADDING = 5;
    Image im;
    Graphics buf;
    protected Color bgColor;
    /**
     * Rows are stored as String arrays, each a copy of what the caller passed, in display order.
     */
    private Vector data;
    private String headings[];
    int cellHeight;
    private Font textFont;
    /**
     * Zero or negative, because setOffset stores the scroll amount negated; larger scroll values
     * move every heading and row up.
     */
    private int yoffset;
    private double props[];
    private int cellWidths[];
    private Color columnColors[];

    public PeltaraTableCanvas(int rows, String[] headings, Font font, int width, int height,
                             double proportions[]) {
        yoffset = 0;
        bgColor = Color.white;
        props = null;
        data = new Vector();
        props = new double[proportions.length];
        columnColors = null;
        for (int n = 0; n < props.length; n++)
            props[n] = proportions[n];

        this.headings = headings;
        cellWidths = new int[this.headings.length];
        // Widths are rounded shares of the total width: proportions of 0.5, 0.25 and 0.25 at width
        // 300 give 150, 75 and 75.
        for (int col = 0; col < cellWidths.length; col++)
            cellWidths[col] = (int) Math.round(props[col] * width);

        textFont = font;
        // One extra slot is kept for the heading line, so a height of 220 with 10 rows gives cells
        // 20 pixels high.
        cellHeight = (int) Math.floor(height / (rows + 1));
        yoffset = 0;
        setSize(width, height);
    }

    public void setColumnColors(Color colors[]) {
        columnColors = colors;
    }

    public void setHeadings(String newHeadings[]) {
        props = new double[newHeadings.length];
        for (int n = 0; n < props.length; n++) {
            props[n] = newHeadings.length / 100D;
        }
        headings = newHeadings;
        cellWidths = new int[headings.length];
        for (int col = 0; col < cellWidths.length; col++) {
            cellWidths[col] = (int) Math.round((double) getSize().width / (double) newHeadings.length);
        }
    }

    public int getNumRows() {
        return data.size();
    }

    public void addRow(String[] row, boolean redraw) {
        // The row is copied so that later changes to the caller's array do not alter the table.
        String copy[] = new String[row.length];
        for (int n = 0; n < row.length; n++) {
            copy[n] = row[n];
        }
        data.addElement(copy);
        if (redraw) {
            drawAll();
        }
    }

    public void addRow(String[] row) {
        addRow(row, true);
    }

    public void removeLastRow() {
        // On an empty table, removeElementAt(-1) throws ArrayIndexOutOfBoundsException.
        data.removeElementAt(data.size() - 1);
        drawAll();
    }

    public void removeRowAt(int index) {
        data.removeElementAt(index);
        drawAll();
    }

    public void reset(boolean redraw) {
        data.removeAllElements();
        yoffset = 0;
        if (redraw) {
            drawAll();
        }
    }

    public void reset() {
        reset(true);
    }

    public void setOffset(int offset) {
        yoffset = -1 * offset;
        drawAll();
    }

    public int[] getCellWidths() {
        return cellWidths;
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (width == 0 || height == 0) {
            return;
        }
        // Each nonzero resize builds a fresh offscreen buffer of the new size and redraws into it.
        // The first such call is what lets drawAll start drawing.
        im = createImage(width, height);
        if (im != null) {
            buf = im.getGraphics();
        }
        if (buf != null) {
            drawAll();
            repaint();
        }
    }

    /**
     * Calls paint directly and skips the background clear that the default update does first,
     * since the image already covers the whole area.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        if (im != null) {
            g.drawImage(im, 0, 0, this);
        }
    }

    public void drawAll() {
        if (buf == null) {
            return;
        }
        buf.setColor(bgColor);
        buf.fillRect(0, 0, getSize().width, getSize().height);
        buf.setColor(Color.black);
        buf.setFont(textFont);
        FontMetrics fontmetrics = buf.getFontMetrics();
        // Vertical centre of the heading slot, moved by the scroll offset. Each row below is
        // placed one cellHeight further down.
        int baseY = cellHeight / 2 + yoffset;
        // Dividers start at column 1, so no line is drawn at the left edge: with widths 100, 100
        // and 100, lines fall at x 100 and 200.
        for (int col = 1; col < headings.length; col++) {
            buf.drawLine(getCumulativeWidth(col), 0, getCumulativeWidth(col),
                    getSize().height);
        }

        // Rule under the headings, two pixels above the top of the first data row; it scrolls with
        // the rows.
        buf.drawLine(0, 5 + cellHeight + yoffset - 2, getSize().width,
                5 + cellHeight + yoffset - 2);
        for (int col = 0; col < headings.length; col++) {
            // Colors repeat when there are fewer colors than columns: with two colors, column 2
            // uses the first.
            buf.setColor(columnColors == null ? Color.black : columnColors[col % columnColors.length]);
            if (fontmetrics.stringWidth(headings[col]) < cellWidths[col]) {
                buf.drawString(
                        headings[col],
                        getCumulativeWidth(col)
                                + (cellWidths[col] - fontmetrics.stringWidth(headings[col]))
                                / 2, 5 + baseY
                        + (cellHeight - fontmetrics.getHeight()) / 2);
            } else {
                // Heading too wide: shorten it and append an ellipsis
                String ellipsis = "...";
                int maxWidth = cellWidths[col] - fontmetrics.stringWidth(ellipsis);
                int charIndex = 0;
                String truncated = "";
                // Adds characters until the prefix reaches the room left for the ellipsis, then
                // drops the last two characters, so a prefix that stopped at "Tempera" is drawn as
                // "Tempe...".
                while (fontmetrics.stringWidth(truncated) < maxWidth) {
                    truncated = truncated + headings[col].charAt(charIndex);
                    charIndex++;
                }

                truncated = truncated.substring(0, Math.max(0, truncated.length() - 2)) + ellipsis;
                buf.drawString(
                        truncated,
                        getCumulativeWidth(col)
                                + (cellWidths[col] - fontmetrics.stringWidth(truncated)) / 2,
                        5 + baseY + (cellHeight - fontmetrics.getHeight()) / 2);
            }
        }

        for (int row = 0; row < data.size(); row++) {
            String cells[] = (String[]) data.elementAt(row);
            // Goes by the row's own length, but no further than the columns: cells past the last
            // heading have no column to be drawn in.
            for (int col = 0; col < cells.length && col < cellWidths.length; col++) {
                buf.setColor(columnColors == null ? Color.black : columnColors[col % columnColors.length]);
                buf.drawString(cells[col], getCumulativeWidth(col)
                        + (cellWidths[col] - fontmetrics.stringWidth(cells[col]))
                        / 2, 5 + baseY + (row + 1) * cellHeight
                        + (cellHeight - fontmetrics.getHeight()) / 2);
            }

        }

        buf.setColor(Color.black);
        repaint();
    }

    private int getCumulativeWidth(int column) {
        // Left edge of a column, found as the sum of the widths before it; column 0 starts at 0.
        int total = 0;
        for (int n = 0; n < column; n++) {
            total += cellWidths[n];
        }

        return total;
    }
}
