/*
 * Checks that FontSizePanel reports the chosen size to its item listeners. The listener receives
 * the size constant in the event's ID rather than the usual ITEM_STATE_CHANGED, once for each
 * choice. The box helper walks the component tree so it also finds checkboxes inside nested
 * containers.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import org.junit.Test;

public class FontSizePanelTest {

    /**
     * Searches depth first and returns the first checkbox with that label, or null when none
     * matches.
     */
    private static Checkbox box(Container c, String label) {
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (kids[i] instanceof Checkbox && ((Checkbox) kids[i]).getLabel().equals(label)) return (Checkbox) kids[i];
            if (kids[i] instanceof Container) {
                Checkbox found = box((Container) kids[i], label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theChoiceReachesTheListenerAsTheSize() {
        FontSizePanel panel = new FontSizePanel(FontSizePanel.VERTICAL);
        final Vector sizes = new Vector();
        panel.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The forwarded event carries the size in getID, so the ID is recorded and not the
                // state change.
                sizes.addElement(new Integer(e.getID()));
                assertEquals(ItemEvent.SELECTED, e.getStateChange());
            }
        });
        // Large is the size selected at construction.
        assertEquals("Large", ((Checkbox) panel.getSelectedObjects()[0]).getLabel());
        Checkbox huge = box(panel, "Huge");
        // setState alone fires no listener, so the event AWT would send is dispatched by hand.
        huge.setState(true);
        huge.dispatchEvent(new ItemEvent(huge, ItemEvent.ITEM_STATE_CHANGED, huge, ItemEvent.SELECTED));
        Checkbox normal = box(panel, "Normal");
        normal.setState(true);
        normal.dispatchEvent(new ItemEvent(normal, ItemEvent.ITEM_STATE_CHANGED, normal, ItemEvent.SELECTED));
        // One event per choice: two choices give two sizes, in the order chosen.
        assertEquals(2, sizes.size());
        assertEquals(FontSizePanel.HUGE, ((Integer) sizes.elementAt(0)).intValue());
        assertEquals(FontSizePanel.NORMAL, ((Integer) sizes.elementAt(1)).intValue());
        assertEquals(normal, panel.getSelectedObjects()[0]);
    }
}
