package org.peltara.gui11;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.peltara.layout.HStackLayout;
import org.peltara.layout.StackLayout;

/***************************************************************************
 * <h2><code>FontSizePanel</code></h2>
 * 
 * <blockquote>A FontSizePanel is a panel that has been formatted with three
 * checkboxes.  The user can select the size of the font
 * from this panel. </blockquote>
 * 
 **************************************************************************/

public class FontSizePanel extends Panel implements ItemListener, ItemSelectable {
	
	//instance fields
	Checkbox huge,large,normal; //checkboxes
	
	public static final int ERROR = -99;
	/**
	 * The sizes double as the ItemEvent ids sent to the listener, so a listener reads the chosen
	 * size from getID.
	 */
	public static final int HUGE = 20;
	public static final int LARGE = 16;
	public static final int NORMAL = 12;
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;
	
	ItemListener itemListener; //itemlistener
	
	/**
	 * Constructor
	 * @param orient orientation
	 */
	public FontSizePanel(int orient) {
		super(new StackLayout("North")); //supercalling
		
		//forming the Checkboxes
		CheckboxGroup fontGroup = new CheckboxGroup();  //checkbox group
		// A single CheckboxGroup keeps exactly one box selected; Large starts selected.
		huge = new Checkbox("Huge",fontGroup,false);  //huge
		huge.addItemListener(this);  //itemListener
		large = new Checkbox("Large",fontGroup,true);  //large
		large.addItemListener(this);  //itemListener
		normal = new Checkbox("Normal",fontGroup,false);  //normal
		normal.addItemListener(this);  //itemListener
		
		//panel
		Panel pp = new Panel();
		//depending on the orientation, lay it out differently
		if (orient == HORIZONTAL) {
			//set layout
			pp.setLayout(new HStackLayout("North"));
			//add each item to the panel
			pp.add("Center", huge);
			pp.add("Center", large);
			pp.add("Center", normal);
		} else {
			// Any orientation other than HORIZONTAL is laid out vertically.
			pp.setLayout(new StackLayout("North"));
			pp.add("Left", huge);
			pp.add("Left", large);
			pp.add("Left", normal);
		}
		
		//size of font options
		TextCanvas title = new TextCanvas("Font Size",100,30,0);
		add("Left",title);  //add title
		add("Left",pp);  //add panel of checkboxes
		validate();
	}
	
	/**
	 * Constructor with horizontal orientation.
	 */

	public FontSizePanel() {  
		this(HORIZONTAL);
	}
	
	/**
	 * Handles checkbox events and passes them on to the registered ItemListener
	 * with the chosen font size as the event id
	 * @param evt ItemEvent
	 * */
	public void itemStateChanged(ItemEvent evt) {
		if (itemListener == null) {  
			return;
		}
		// The state change is passed through unchanged, with this panel as the source.
		int stateChange = evt.getStateChange();  
		//get the source and send out an event
		if (evt.getSource() == huge) {
			itemListener.itemStateChanged(new ItemEvent(this, HUGE, "", stateChange));
		} else if (evt.getSource() == large) {
			itemListener.itemStateChanged(new ItemEvent(this, LARGE, "", stateChange));
		} else if (evt.getSource() == normal) {
			itemListener.itemStateChanged(new ItemEvent(this, NORMAL, "", stateChange));
		}
	}
	
	/**
	 * Gets the selected objects of this event 
	 * @return Object[] Returns an array of selected objects of this event
	 * */
	public Object [] getSelectedObjects() {
		//return array of selected objects
		if (huge.getState()) {
			return new Object[] { huge };
		} else if (large.getState()) {
			return new Object[] { large };
		} else if (normal.getState()) {
			return new Object[] { normal };
		}  else {
			// Reached only when no box in the group is selected.
			return null;
		}
	}
	
	/**
	 * Adds the listener
	 */
	
	public void addItemListener(ItemListener il){
		// Holds a single listener; a new one replaces the previous one.
		itemListener = il;
	}
	
	/**
	 * Removes the listener
	 */
	
	public void removeItemListener(ItemListener il) {
		// Clears the listener whatever argument is given.
		itemListener = null;
	}
}
