/*
 * Checks ScriptPanel, which reads a recurrence typed in its ScriptCanvas and turns it into a
 * series in populateData. Each typed character is marked normal, subscript or superscript. Tests
 * build the relation either through canvas calls or through key events on the relation field, then
 * compare getData's y values with hand-computed terms. A bad relation must throw MEE and show a
 * MsgWindow titled "Error". Tests dispose the message windows they cause, so later searches for
 * showing windows are not misled.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.peltara.math11.MEE;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.Test;
import org.peltara.data.Point2D;

public class ScriptPanelTest {

    private static ScriptPanel panel() {
        return panel("1");
    }

    private static ScriptPanel panel(String initial) {
        int[] types = { ScriptPanel.NORMAL, ScriptPanel.SUBSCRIPT, ScriptPanel.SUPERSCRIPT };
        // Every panel offers the three modes and uses 'a' as the sequence name; initial becomes
        // the series' value at x = 0.
        return new ScriptPanel(types, initial, 'a', 4, 500, 200, null, 0, "Relation", 20, true, null, 0, 0);
    }

    /** Types s ('\b' is Backspace) at the end of the relation field, as keys change it. */
    private static void type(ScriptPanel p, String s) {
        Vector fields = new Vector();
        findAll(p, TextField.class, fields);
        TextField field = null;
        for (int i = 0; i < fields.size(); i++)
            if (((TextField) fields.elementAt(i)).getColumns() == 30) field = (TextField) fields.elementAt(i);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int code = c == '\b' ? KeyEvent.VK_BACK_SPACE : KeyEvent.VK_UNDEFINED;
            // keyPressed sees the field before the text changes and keyReleased after it, with the
            // caret at the end, in the same order a real keystroke gives.
            p.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, code, c));
            String text = field.getText();
            field.setText(c == '\b' ? text.substring(0, text.length() - 1) : text + c);
            field.setCaretPosition(field.getText().length());
            p.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, code, c));
        }
    }

    private static void assertSeries(ScriptPanel p, double[] expected) throws Exception {
        p.populateData();
        // Checks only the first expected.length terms, each to within 1e-12.
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], p.getData()[i].y, 1e-12);
    }

    /** Types "2*a", subscript "n-1", then the tail in normal type, as keyPressed assigns them. */
    private static void typeRelation(ScriptCanvas c, String tail) {
        c.setCharacters("2*a");
        // The mode set before addCharacter decides the mode of each following character.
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
        // a(n) = 2*a(n-1)+1 from a(0) = 1 gives 1, 3, 7, 15, 31.
        double[] expected = { 1, 3, 7, 15, 31 };
        assertEquals(expected.length, data.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(i, data[i].x, 0.0);
            assertEquals(expected[i], data[i].y, 1e-9);
        }
        // rebuilt from the text alone, n and the -1 after it are subscript again
        p.getScript().clearCanvas();
        p.getScript().setCharacters("2*an-1+1");
        p.populateData();
        // From the text alone: 2*1+1 = 3, then 2*3+1 = 7.
        assertEquals(3.0, p.getData()[1].y, 0.0);
        assertEquals(7.0, p.getData()[2].y, 0.0);
    }

    @Test
    public void backspaceKeepsTheModesOfWhatStands() throws Exception {
        ScriptPanel p = panel("3");
        type(p, "an-1");
        p.getScript().setMode(ScriptPanel.SUPERSCRIPT);
        type(p, "2");
        p.getScript().setMode(ScriptPanel.NORMAL);
        // The backspace removes the last '1', leaving a(n) = a(n-1)^2/4+1 from 3. That gives 9/4+1
        // = 3.25, then 10.5625/4+1 = 3.640625, then 13.254150390625/4+1 = 4.31353759765625.
        type(p, "/4+11\b");
        EquationChar[] chars = p.getEquationChars();
        String modes = "";
        for (int i = 0; i < chars.length; i++) modes += chars[i].c + "" + chars[i].charType;
        int n = ScriptPanel.NORMAL, sub = ScriptPanel.SUBSCRIPT;
        assertEquals("a" + n + "n" + sub + "-" + sub + "1" + sub + "2" + ScriptPanel.SUPERSCRIPT
            + "/" + n + "4" + n + "+" + n + "1" + n, modes);
        assertSeries(p, new double[] { 3, 3.25, 3.640625, 4.31353759765625 });

        p = panel();
        // No mode is switched here, yet the series matches 1, 3, 7, 15, so "an-1" typed in normal
        // mode is still read as the previous term.
        type(p, "2*an-1+11\b");
        assertSeries(p, new double[] { 1, 3, 7, 15 });
    }

    @Test
    public void seriesCutOffAtLargeNumbersCountsTheStepsKept() throws Exception {
        ScriptPanel p = panel();
        // a(n) = 2*a(n-1)*100000 from 1 gives 200000 at the first step; the series is expected to
        // stop there with two points and one iteration.
        typeRelation(p.getScript(), "*100000");
        p.populateData();
        assertEquals(2, p.getData().length);
        assertEquals(1, p.getIterations());
        // Disposes every MsgWindow left open, so mistakesAreShownInAMessageWindow does not find a
        // stale one.
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof MsgWindow) all[i].dispose();
    }

    @Test
    public void emptyRelationGivesNone() throws Exception {
        ScriptPanel p = panel();
        p.populateData();
        // With no relation typed, getData stays null.
        assertNull(p.getData());
    }

    /**
     * Collects every component of the given type under c, depth first and in component order.
     */
    private static void findAll(Container c, Class type, Vector found) {
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (type.isInstance(kids[i])) found.addElement(kids[i]);
            if (kids[i] instanceof Container) findAll((Container) kids[i], type, found);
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
            findAll(p, Checkbox.class, boxes);
            // One checkbox per mode passed to the panel, and all are visible once the frame is
            // shown.
            assertEquals(3, boxes.size());
            Checkbox sup = null;
            for (int i = 0; i < boxes.size(); i++) {
                Checkbox cb = (Checkbox) boxes.elementAt(i);
                assertTrue(cb.isShowing());
                if (cb.getLabel().equals("Superscript")) sup = cb;
            }
            sup.setState(true);
            // Dispatched by hand because setState alone fires no listener.
            sup.dispatchEvent(new ItemEvent(sup, ItemEvent.ITEM_STATE_CHANGED, sup, ItemEvent.SELECTED));
            assertEquals(ScriptPanel.SUPERSCRIPT, p.getScript().getMode());
            // the typed characters are drawn
            p.getScript().addCharacter('x', 0);
            assertTrue(Shown.count(p.getScript().image, Color.black) > 0);
        } finally {
            f.dispose();
        }
    }

    @Test
    public void mistakesAreShownInAMessageWindow() throws Exception {
        ScriptPanel p = panel();
        ScriptCanvas c = p.getScript();
        // "2*an-1+" ends with a dangling operator, so populateData must throw MEE.
        typeRelation(c, "+");
        try {
            p.populateData();
            fail("no MEE");
        } catch (MEE e) {
            // expected
        }
        MsgWindow shown = null;
        // Finds the message window still showing after the failure.
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++)
            if (all[i] instanceof MsgWindow && all[i].isShowing()) shown = (MsgWindow) all[i];
        assertTrue(shown != null);
        assertEquals("Error", shown.getTitle());
        assertNull(p.getData());
        // After the error the data stays null and the canvas holds no characters.
        assertEquals(0, c.getEquationChars().length);
        shown.dispose();
    }
}
