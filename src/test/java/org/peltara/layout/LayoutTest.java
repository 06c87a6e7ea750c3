package org.peltara.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;

import org.junit.Test;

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
        assertEquals(new Dimension(40, 64), p.getPreferredSize());
        p.setSize(100, 100);
        p.doLayout();
        assertEquals(new Rectangle(30, 0, 40, 20), a.getBounds());
        assertEquals(new Rectangle(30, 22, 40, 30), b.getBounds());
        assertEquals(new Rectangle(60, 54, 10, 10), c.getBounds());

        Panel h = new Panel(new HStackLayout(2, HStackLayout.WEST));
        Component d = box(h, HStackLayout.TOP, 20, 10);
        Component e = box(h, HStackLayout.FILL, 30, 40);
        assertEquals(new Dimension(52, 40), h.getPreferredSize());
        h.setSize(100, 100);
        h.doLayout();
        assertEquals(new Rectangle(0, 30, 20, 10), d.getBounds());
        assertEquals(new Rectangle(22, 30, 30, 40), e.getBounds());
    }

    @Test
    public void flexGridSizesColumnsAndRowsToTheirWidest() {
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
