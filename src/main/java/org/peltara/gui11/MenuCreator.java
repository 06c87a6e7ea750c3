package org.peltara.gui11;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.peltara.io.ApplicationIO;

/**
 * This class creates an AWT menu bar and forwards menu item clicks to its
 * registered ActionListeners.
 */
public class MenuCreator extends MenuBar implements ActionListener {

	private static final long serialVersionUID = -2245754191497395604L;
	/**
	 * Analogous to the File->Open menu item.
	 */
	public static final String OPEN_SERIALIZED = "Open";
	/**
	 * Analogous to the File->Save menu item.
	 */
	public static final String SAVE_SERIALIZED = "Save";
	/**
	 * Analogous to the File->Import CSV Spreadsheet menu item.
	 */
	public static final String OPEN_CSV = "Import CSV";
	/**
	 * Analogous to the File->Export CSV Spreadsheet menu item.
	 */
	public static final String SAVE_CSV = "Export CSV";
	/**
	 * Analogous to the File->Open Text Spreadsheet menu item.
	 */
	public static final String OPEN_TEXT = "Open Text";
	/**
	 * Analogous to the File->Save Text Spreadsheet menu item.
	 */
	public static final String SAVE_TEXT = "Save Text";
	/**
	 * Analogous to the File->Exit menu item.
	 */
	public static final String EXIT = "Exit";
	/**
	 * Int used in array for serialized-related menu items
	 */
	public static final int SERIALIZED = 0;
	/**
	 * Int used in array for comma-separated-values-related menu items
	 */
	public static final int CSV = 1;
	/**
	 * Int used in array for text-file-related menu items
	 */
	public static final int TEXT = 2;

	private Vector actionListeners = null;

	public MenuCreator() {
		actionListeners = new Vector();
		// This is a JVM-wide system property, so creating any MenuCreator sets it for the whole
		// process.
		System.setProperty("apple.laf.useScreenMenuBar", "true");
	}

	/**
	 * Basic constructor that allows user to specify ActionListener to add to
	 * menu's ActionListeners.
	 */
	public MenuCreator(ActionListener al) {
		// Chains to this() so the listener Vector exists before the listener is added.
		this();
		addActionListener(al);
	}

	/**
	 * Adds a submenu to an existing menu.
	 * 
	 * @param parent
	 *            a Menu to which to add this submenu
	 * @param title
	 *            the name of the new submenu
	 * @return the new submenu
	 */
	public Menu addSubMenu(Menu parent, String title) {
		Menu m = new Menu(title);
		// A null parent puts the new menu directly on the menu bar.
		if (parent == null)
			add(m);
		else
			parent.add(m);
		return m;
	}

	/**
	 * Adds a menu to the menu bar.
	 * 
	 * @param title
	 *            the name of the new menu
	 * @return the new menu
	 */
	public Menu addMenu(String title) {
		return addSubMenu(null, title);
	}

	/**
	 * Adds a menu item.
	 * 
	 * @param parent
	 *            the menu/submenu to which to add this menu item
	 * @param title
	 *            the name of the new menu item
	 * @param checkbox
	 *            true if menu item is a checkbox
	 * @param shkey
	 *            the keystroke shortcut for this menu item
	 */
	public void addMenuItem(Menu parent, String title, boolean checkbox,
			Integer shkey) {
		MenuItem mi;
		if (checkbox)
			mi = new CheckboxMenuItem(title);
		else
			mi = new MenuItem(title);

		// Every item reports to this bar, which passes the event on to all registered listeners.
		// Handlers then tell items apart only by their label.
		mi.addActionListener(this);
		// A checkbox item reports only ItemEvents: each is passed on as an action named by its
		// label.
		if (checkbox)
			((CheckboxMenuItem) mi).addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					MenuItem item = (MenuItem) ie.getSource();
					actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
				}
			});

		// set keyboard shortcut
		if (shkey != null)
			mi.setShortcut(new MenuShortcut(shkey.intValue()));

		// add item to the menu
		parent.add(mi);
	}

	/**
	 * Adds a menu item and automatically makes it not a checkbox.
	 * 
	 * @param parent
	 *            the menu/submenu to which to add this menu item
	 * @param title
	 *            the name of the new menu item
	 * @param shkey
	 *            the keystroke shortcut for this menu item
	 */
	public void addMenuItem(Menu parent, String title, Integer shkey) {
		addMenuItem(parent, title, false, shkey);
	}

	/**
	 * Adds a menu item and automatically makes it not a checkbox.
	 * 
	 * @param parent
	 *            the menu/submenu to which to add this menu item
	 * @param title
	 *            the name of the new menu item
	 */
	public void addMenuItem(Menu parent, String title) {
		addMenuItem(parent, title, false, null);
	}

	/**
	 * Adds a separator to the specified menu.
	 */
	public void addSeparator(Menu parent) {
		parent.addSeparator();
	}

	/**
	 * Adds an ActionListener to notify when a MenuItem is clicked.
	 */
	public void addActionListener(ActionListener al) {
		// These are only console messages. The listener is added even when it is null.
		if (al == null)
			System.out.println("NULL ACTION LISTENER");
		if (actionListeners == null)
			System.out.println("NULL Vector");
		actionListeners.addElement(al);
	}

	/**
	 * This is called whenever a menu item is selected.
	 */
	public void actionPerformed(ActionEvent ae) {
		// Listeners are called in the order they were added. A listener added twice is called
		// twice.
		if (actionListeners != null) {
			for (int i = 0; i < actionListeners.size(); i++) {
				((ActionListener) actionListeners.elementAt(i))
						.actionPerformed(ae);
			}
		} else {
			System.out
					.println("DEV ERROR MenuCreator: No ActionListener to notify.");
		}
	}

	/**
	 * Creates a menu to which the user can specify file-persistence-related
	 * menu items. Persistence options are specified by putting the desired
	 * option constants into the options array.
	 * 
	 * @param options
	 *            an array of ints, usually specifying desired side effects of
	 *            this menu.
	 * @param al
	 *            the ActionListener that should get notified when menu items
	 *            are used.
	 * @return a 'File' menu with the specified menu options
	 * @see SERIALIZED
	 * @see CSV
	 * @see TEXT
	 */
	public static MenuCreator createPersistenceMenu(int[] options,
			ActionListener al) {
		// The constructor registers al first, so it hears every item in this menu.
		MenuCreator mc = new MenuCreator(al);
		Menu fileMenu = mc.addMenu("File");

		if (optionsContain(options, SERIALIZED)) {
			// The item labels are the public constants, which is what lets processPersistenceEvent
			// recognise them. Renaming a constant changes both the label and the match.
			mc.addMenuItem(fileMenu, OPEN_SERIALIZED, new Integer(KeyEvent.VK_O));
			mc.addMenuItem(fileMenu, SAVE_SERIALIZED, new Integer(KeyEvent.VK_S));
		}
		if (optionsContain(options, CSV)) {
			// Import CSV menu item
			mc.addMenuItem(fileMenu, OPEN_CSV, new Integer(KeyEvent.VK_I));
			// Export CSV menu item
			mc.addMenuItem(fileMenu, SAVE_CSV, new Integer(KeyEvent.VK_E));
		}
		if (optionsContain(options, TEXT)) {
			// Open text file menu item
			mc.addMenuItem(fileMenu, OPEN_TEXT, new Integer(KeyEvent.VK_T));
			// Save text file menu item
			mc.addMenuItem(fileMenu, SAVE_TEXT, new Integer(KeyEvent.VK_Y));
		}

		// exit menu item
		mc.addMenuItem(fileMenu, EXIT, new Integer(KeyEvent.VK_X));
		return mc;
	}

	/**
	 * Creates a default menu with the serialized and CSV file-persistence
	 * menu items.
	 * 
	 * @param al
	 *            the ActionListener that should get notified when menu items
	 *            are used.
	 * @return a 'File' menu with serialized and CSV menu options
	 * @see SERIALIZED
	 * @see CSV
	 */
	public static MenuCreator createDefaultPersistenceMenu(ActionListener al) {
		int[] options = { SERIALIZED, CSV };
		return MenuCreator.createPersistenceMenu(options, al);
	}

	/**
	 * Creates a menu to which the user can specify file-persistence-related
	 * menu items, but only permitting only a specified file type (useful for
	 * programs that deal with only one file type, since ApplicationIO needs to
	 * know the file type it expects when opening or saving a file).
	 * @param fileTypeOption
	 *            file type of files to be used in this program ONLY.  Use
	 *            SERIALIZED, CSV, or TEXT.
	 * @param al
	 *            the ActionListener you wish to have notified upon menu item
	 *            clicks
	 * @return a File menu with only the desired file-related options
	 */
	public static MenuCreator createSingleFileTypePersistenceMenu(
			int fileTypeOption, ActionListener al) {
		// A value other than SERIALIZED, CSV or TEXT gives a menu with only Exit.
		int[] options = { fileTypeOption };
		return MenuCreator.createPersistenceMenu(options, al);
	}

	/**
	 * Creates a file menu with an option to exit. Useful if the program does
	 * not need to perform any file-related tasks.
	 * @param al
	 *            the ActionListener that should be notified when items in this
	 *            menu are clicked.
	 * @return a File menu with an exit menu item
	 */
	public static MenuCreator createOnlyExitMenu(ActionListener al) {
		// An empty array matches no option, so only Exit is added.
		int[] options = {};
		return MenuCreator.createPersistenceMenu(options, al);
	}

	/**
	 * If ae was generated by a file-persistence-related menu item (e.g. Open,
	 * Save, Import CSV, etc), this method performs the appropriate file I/O,
	 * provided the ApplicationIO instance is written to handle the desired
	 * action. If proc is null, this method returns false.
	 * 
	 * @param ae
	 *            the ActionEvent from the triggered ActionListener
	 * @param proc
	 *            the ApplicationIO to call IO methods on
	 * @return true if an appropriate file I/O method was called, false
	 *         otherwise.
	 */
	public static boolean processPersistenceEvent(ActionEvent ae,
			ApplicationIO proc) {
		// proc is checked before the event source.
		if (proc == null)
			return false; // null pointer

		Object caller = ae.getSource();
		if (!(caller instanceof MenuItem))
			return false; // not menu item

		MenuItem mi = (MenuItem) caller;
		// Matching is by label alone, trimmed and case-insensitive. Any MenuItem labelled "save"
		// triggers this branch, including ones not created by MenuCreator.
		if (MenuCreator.menuItemEquals(mi, SAVE_SERIALIZED)) {
			proc.saveSerializedAs();
			return true;
		}
		if (MenuCreator.menuItemEquals(mi, OPEN_SERIALIZED)) {
			proc.openSerializedFile();
			return true;
		}
		if (MenuCreator.menuItemEquals(mi, OPEN_CSV)) {
			proc.openCsvFile();
			return true;
		}
		if (MenuCreator.menuItemEquals(mi, SAVE_CSV)) {
			proc.saveCsvAs();
			return true;
		}
		if (MenuCreator.menuItemEquals(mi, OPEN_TEXT)) {
			proc.openTxtFile();
			return true;
		}
		if (MenuCreator.menuItemEquals(mi, SAVE_TEXT)) {
			proc.saveTxtAs();
			return true;
		}
		// System.exit does not return normally, so the false below is reached only for labels that
		// are not recognised.
		if (MenuCreator.menuItemEquals(mi, EXIT)) {
			System.exit(0);
		}
		return false;
	}

	/**
	 * If ae was generated by an exit menu item, this exits the JVM. Useful for
	 * quick resolution of exit menu items (no need for a file processor).
	 * @return false whenever the caller was not an exit menu item
	 */
	public static boolean processExitEvent(ActionEvent ae) {
		Object caller = ae.getSource();
		if (!(caller instanceof MenuItem))
			return false; // not menu item
		MenuItem mi = (MenuItem) caller;

		// The literal must stay equal to EXIT, or this stops matching the item that
		// createPersistenceMenu adds.
		if (MenuCreator.menuItemEquals(mi, "Exit")) {
			System.exit(0);
		}
		return false;
	}

	/**
	 * Checks to see if a MenuItem and label string correspond.
	 * @return true if the MenuItem has the same label as the String provided
	 *         (not case-sensitive, but otherwise exact match)
	 */
	public static boolean menuItemEquals(MenuItem mi, String label) {
		String returnStr = mi.getLabel().trim();
		String myStr = label.trim();
		return returnStr.equalsIgnoreCase(myStr);
	}

	/**
	 * Tests an array for a particular value.
	 * @param options
	 *            an array of integers to search
	 * @param desiredOption
	 *            the int to look for in options
	 * @return true if desiredOption is in options, false otherwise.
	 */
	private static boolean optionsContain(int[] options, int desiredOption) {
		// A linear scan, so options must not be null. An empty array returns false.
		for (int i = 0; i < options.length; i++)
			if (options[i] == desiredOption)
				return true;
		return false;
	}
}
