/*
 * Checks the placement rules of StackLayout, HStackLayout and FlexGridLayout. Each test adds
 * fixed-size canvases to a panel with a constraint string that sets the child's alignment or fill
 * within its column, row or cell. It then lays the panel out at a chosen size and compares the
 * preferred size and each child's bounds with values worked out by hand.
 */
package org.peltara.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;

import org.junit.Test;
import org.peltara.gui11.BorderPanel;

public class LayoutTest {

    private static Component box(Panel p, String where, int w, int h) {
        Canvas c = new Canvas();
        c.setSize(w, h);
        p.add(where, c);
        return c;
    }

    @Test
    public void stackGoesDownAndHStackAcross() {
        Panel p = new Panel(new StackLayout(2, StackLayout.NORTH));
        Component a = box(p, StackLayout.LEFT, 40, 20);
        Component b = box(p, StackLayout.FILL, 20, 30);
        Component c = box(p, StackLayout.RIGHT, 10, 10);
        // Width is the widest child, 40; height is 20+30+10 plus two gaps of 2, which is 64.
        assertEquals(new Dimension(40, 64), p.getPreferredSize());
        p.setSize(100, 100);
        p.doLayout();
        // The 40-wide column is centred in 100 at x 30. LEFT puts a at 30, FILL stretches b to the
        // column's 40, and RIGHT puts c at 30+40-10 = 60. Each y adds the heights above plus a
        // gap: 0, 22, 54.
        assertEquals(new Rectangle(30, 0, 40, 20), a.getBounds());
        assertEquals(new Rectangle(30, 22, 40, 30), b.getBounds());
        assertEquals(new Rectangle(60, 54, 10, 10), c.getBounds());

        Panel h = new Panel(new HStackLayout(2, HStackLayout.WEST));
        Component d = box(h, HStackLayout.TOP, 20, 10);
        Component e = box(h, HStackLayout.FILL, 30, 40);
        // Width is 20+2+30 = 52 and height the taller child, 40. WEST starts x at 0 and the
        // 40-high row is centred at y 30 in 100. TOP keeps d at the row top, and FILL stretches e
        // to the full 40.
        assertEquals(new Dimension(52, 40), h.getPreferredSize());
        h.setSize(100, 100);
        h.doLayout();
        assertEquals(new Rectangle(0, 30, 20, 10), d.getBounds());
        assertEquals(new Rectangle(22, 30, 30, 40), e.getBounds());
    }

    @Test
    public void centredChildWiderThanTheStackIsClippedInPlace() {
        Panel p = new Panel(new StackLayout(2, StackLayout.NORTH));
        // a is 200 wide in a 150-wide panel, so it keeps x 0 but is cut to width 150. b, 50 wide,
        // is centred in the panel at (150-50)/2 = 50.
        Component a = box(p, StackLayout.CENTER, 200, 20);
        Component b = box(p, StackLayout.CENTER, 50, 20);
        p.setSize(150, 100);
        p.doLayout();
        assertEquals(new Rectangle(0, 0, 150, 20), a.getBounds());
        assertEquals(new Rectangle(50, 22, 50, 20), b.getBounds());
    }

    /** Four cells in a 2x2 FlexGridLayout, laid out in a BorderPanel (insets 5) of the given size. */
    private static Component[] insetGrid(boolean expand, String placement, int width, int height) {
        Panel p = new BorderPanel(4);
        p.setLayout(new FlexGridLayout(2, 2, 3, 4, expand, placement));
        Component[] c = { box(p, FlexGridLayout.FILL, 30, 20), box(p, FlexGridLayout.FILL, 40, 10),
            box(p, FlexGridLayout.FILL, 20, 30), box(p, FlexGridLayout.FILL, 10, 10) };
        p.setSize(width, height);
        p.doLayout();
        return c;
    }

    @Test
    public void flexGridKeepsInsideTheInsets() {
        // Columns are 30 and 40 wide and rows 20 and 30 high, so the grid is 30+3+40 = 73 by
        // 20+4+30 = 54. Pushed into the south-east corner of the inset area, which ends at 195 and
        // 145, it starts at 122, 91. c[3] then sits at 122+30+3 = 155 and 91+20+4 = 115.
        Component[] c = insetGrid(false, FlexGridLayout.SOUTHEAST, 200, 150);
        assertEquals(new Rectangle(122, 91, 30, 20), c[0].getBounds());
        assertEquals(new Rectangle(155, 115, 40, 30), c[3].getBounds());

        // With expand on, spare space is shared out. 200-3-70 = 127 extra width goes 64 and 63 to
        // the columns (94 and 103), and 100-4-50 = 46 extra height goes 23 to each row (43 and
        // 53). Positions start at the inset 5.
        c = insetGrid(true, FlexGridLayout.NORTHWEST, 210, 110);
        assertEquals(new Rectangle(5, 5, 94, 43), c[0].getBounds());
        assertEquals(new Rectangle(102, 52, 103, 53), c[3].getBounds());
    }

    @Test(timeout = 5000)
    public void expandingFlexGridWithNoChildrenLaysOut() {
        // Grids with a zero count on either side and no children must still finish layout before
        // the timeout.
        Panel rows = new Panel(new FlexGridLayout(0, 3, true));
        rows.setSize(100, 100);
        rows.doLayout();
        Panel cols = new Panel(new FlexGridLayout(3, 0, true));
        cols.setSize(100, 100);
        cols.doLayout();
    }

    @Test
    public void flexGridSizesColumnsAndRowsToTheirWidest() {
        // The three boxes fill two columns, one row at a time. Column widths 20 and 30 and row
        // heights 10 and 15 give 20+2+30 = 52 by 10+2+15 = 27. b fills its 30 by 10 cell, while a
        // and c keep their own size at their cell's top left.
        Panel p = new Panel(new FlexGridLayout(0, 2, 2, 2, false, FlexGridLayout.NORTHWEST));
        Component a = box(p, FlexGridLayout.NORTHWEST, 10, 10);
        Component b = box(p, FlexGridLayout.FILL, 30, 5);
        Component c = box(p, FlexGridLayout.NORTHWEST, 20, 15);
        assertEquals(new Dimension(52, 27), p.getPreferredSize());
        p.setSize(52, 27);
        p.doLayout();
        assertEquals(new Rectangle(0, 0, 10, 10), a.getBounds());
        assertEquals(new Rectangle(22, 0, 30, 10), b.getBounds());
        assertEquals(new Rectangle(0, 12, 20, 15), c.getBounds());
    }
}
