/*
 * Checks MenuCreator. A persistence menu built for the serialized, CSV and text formats holds an
 * open item and a save item for each, plus Exit. Each click reaches the ActionListener given to
 * the creator, and processPersistenceEvent maps the clicked item to the matching ApplicationIO
 * method. This class plays both roles and logs every call in called, so the order of calls can be
 * compared. Checkbox menu items must reach each listener once per item event.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Vector;

import org.junit.Test;
import org.peltara.io.ApplicationIO;

public class MenuCreatorTest implements ActionListener, ApplicationIO {

    /**
     * Calls in arrival order; each check clears it first, so element 0 is the click and element 1
     * the IO call.
     */
    private Vector called = new Vector();

    public void actionPerformed(ActionEvent e) {
        called.addElement("click " + ((MenuItem) e.getSource()).getLabel());
    }

    public void saveSerializedAs() { called.addElement("saveSerializedAs"); }
    public void openSerializedFile() { called.addElement("openSerializedFile"); }
    public void openCsvFile() { called.addElement("openCsvFile"); }
    public void saveCsvAs() { called.addElement("saveCsvAs"); }
    public void openTxtFile() { called.addElement("openTxtFile"); }
    public void saveTxtAs() { called.addElement("saveTxtAs"); }

    @Test
    public void clicksAreForwardedAndPersistenceItemsReachApplicationIO() {
        MenuCreator mc = MenuCreator.createPersistenceMenu(
            new int[] { MenuCreator.SERIALIZED, MenuCreator.CSV, MenuCreator.TEXT }, this);
        Menu file = mc.getMenu(0);
        assertEquals("File", file.getLabel());
        // Expected File items in order: open then save for each format, in the order passed to
        // createPersistenceMenu.
        String[] io = { "openSerializedFile", "saveSerializedAs", "openCsvFile", "saveCsvAs", "openTxtFile", "saveTxtAs" };
        // Six IO items plus the Exit item.
        assertEquals(io.length + 1, file.getItemCount());
        for (int i = 0; i < io.length; i++) {
            MenuItem item = file.getItem(i);
            called.removeAllElements();
            ActionEvent e = new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel());
            item.dispatchEvent(e);
            assertEquals("click " + item.getLabel(), called.elementAt(0));
            // Returns true when the source is one of its persistence items and calls the matching
            // method, which lands at index 1.
            assertTrue(MenuCreator.processPersistenceEvent(e, this));
            assertEquals(io[i], called.elementAt(1));
        }
        assertEquals("Exit", file.getItem(io.length).getLabel());

        MenuItem other = new MenuItem("Other");
        // False for an item the creator did not make, for a non-menu source, and when no
        // ApplicationIO is given, even for a real persistence item.
        assertFalse(MenuCreator.processPersistenceEvent(new ActionEvent(other, ActionEvent.ACTION_PERFORMED, ""), this));
        assertFalse(MenuCreator.processPersistenceEvent(new ActionEvent(new Button("Save"), ActionEvent.ACTION_PERFORMED, ""), this));
        assertFalse(MenuCreator.processPersistenceEvent(new ActionEvent(file.getItem(0), ActionEvent.ACTION_PERFORMED, ""), null));
        // processExitEvent also returns false for an item that is not its Exit item.
        assertFalse(MenuCreator.processExitEvent(new ActionEvent(other, ActionEvent.ACTION_PERFORMED, "")));
        // The exit-only menu holds a single item.
        assertEquals(1, MenuCreator.createOnlyExitMenu(this).getMenu(0).getItemCount());
    }

    @Test
    public void checkboxItemsReachEveryListenerOnce() {
        // This class is the creator's own listener and the anonymous one is added after it, so
        // both must hear each event.
        MenuCreator mc = new MenuCreator(this);
        final Vector commands = new Vector();
        mc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commands.addElement(e.getActionCommand());
            }
        });
        Menu view = mc.addMenu("View");
        mc.addMenuItem(view, "Grid", true, null);
        CheckboxMenuItem grid = (CheckboxMenuItem) view.getItem(0);
        called.removeAllElements();
        // what AWT sends when the item is chosen
        grid.dispatchEvent(new ItemEvent(grid, ItemEvent.ITEM_STATE_CHANGED, "Grid", ItemEvent.SELECTED));
        grid.dispatchEvent(new ItemEvent(grid, ItemEvent.ITEM_STATE_CHANGED, "Grid", ItemEvent.DESELECTED));
        // Selecting and deselecting both count as a click, and each listener hears each event
        // once.
        assertEquals("[click Grid, click Grid]", called.toString());
        assertEquals("[Grid, Grid]", commands.toString());
    }
}
