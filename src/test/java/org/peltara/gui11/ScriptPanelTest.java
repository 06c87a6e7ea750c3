package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.peltara.math11.MEE;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.util.Vector;

import org.junit.Test;
import org.peltara.data.Point2D;

public class ScriptPanelTest {

    private static ScriptPanel panel() {
        int[] types = { ScriptPanel.NORMAL, ScriptPanel.SUBSCRIPT, ScriptPanel.SUPERSCRIPT };
        return new ScriptPanel(types, "1", 'a', 4, 500, 200, null, 0, "Relation", 20, true, null, 0, 0);
    }

    /** Types "2*a", subscript "n-1", then the tail in normal type, as keyPressed assigns them. */
    private static void typeRelation(ScriptCanvas c, String tail) {
        c.setCharacters("2*a");
        c.setMode(ScriptPanel.SUBSCRIPT);
        c.addCharacter('n');
        c.addCharacter('-');
        c.addCharacter('1');
        c.setMode(ScriptPanel.NORMAL);
        for (int i = 0; i < tail.length(); i++) c.addCharacter(tail.charAt(i));
    }

    @Test
    public void relationGivesSeries() throws Exception {
        ScriptPanel p = panel();
        typeRelation(p.getScript(), "+1");
        p.populateData();
        Point2D[] data = p.getData();
        double[] expected = { 1, 3, 7, 15, 31 };
        assertEquals(expected.length, data.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(i, data[i].x, 0.0);
            assertEquals(expected[i], data[i].y, 1e-9);
        }
        // rebuilt from the text, as after a backspace, n and the -1 after it are subscript again
        p.getScript().setCharacters("2*an-1+1");
        p.populateData();
        assertEquals(3.0, p.getData()[1].y, 0.0);
        assertEquals(7.0, p.getData()[2].y, 0.0);
    }

    @Test
    public void emptyRelationGivesNone() throws Exception {
        ScriptPanel p = panel();
        p.populateData();
        assertNull(p.getData());
    }

    private static void findCheckboxes(Container c, Vector found) {
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (kids[i] instanceof Checkbox) found.addElement(kids[i]);
            if (kids[i] instanceof Container) findCheckboxes((Container) kids[i], found);
        }
    }

    @Test
    public void modeCheckboxesShowAndSetTheMode() {
        ScriptPanel p = panel();
        Frame f = new Frame();
        f.add(p);
        f.pack();
        f.setVisible(true);
        try {
            Vector boxes = new Vector();
            findCheckboxes(p, boxes);
            assertEquals(3, boxes.size());
            Checkbox sup = null;
            for (int i = 0; i < boxes.size(); i++) {
                Checkbox cb = (Checkbox) boxes.elementAt(i);
                assertTrue(cb.isShowing());
                if (cb.getLabel().equals("Superscript")) sup = cb;
            }
            sup.setState(true);
            sup.dispatchEvent(new ItemEvent(sup, ItemEvent.ITEM_STATE_CHANGED, sup, ItemEvent.SELECTED));
            assertEquals(ScriptPanel.SUPERSCRIPT, p.getScript().getMode());
        } finally {
            f.dispose();
        }
    }

    @Test
    public void mistakesAreShownInAMessageWindow() throws Exception {
        ScriptPanel p = panel();
        ScriptCanvas c = p.getScript();
        typeRelation(c, "+");
        try {
            p.populateData();
            fail("no MEE");
        } catch (MEE e) {
            // expected
        }
        MsgWindow shown = null;
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof MsgWindow && all[i].isShowing()) shown = (MsgWindow) all[i];
        assertTrue(shown != null);
        assertEquals("Error", shown.getTitle());
        assertNull(p.getData());
        assertEquals(0, c.getEquationChars().length);
        shown.dispose();
    }
}
