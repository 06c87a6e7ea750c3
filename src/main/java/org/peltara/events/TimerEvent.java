package org.peltara.events;

import java.awt.AWTEvent;

/***************************************************************************
 *<h2><code>TimerEvent</code></h2>
 *
 *<blockquote>The timer event objects are used when a regular timer based
 *event needs to be created.  In most cases, this will be a time stepping
 *event that causes a dynamic drawing to change.</blockquote>
 *
 **************************************************************************/

public class TimerEvent extends AWTEvent {
		
	/**
	 * -1 marks an event built without a time increment.
	 */
	private int timeSpace = -1;
	private String command = "";
	
	/**
	 * Constructor for the timer event object 
	 * @param source Source of the event (Usually the timer itself).
	 * @param id ID of the event.
	 * @param s TimerEvent Command 
	 * @param timeIncrement Time increment for the event
	 * */
	public TimerEvent(Object source, int id, String s, int timeIncrement) {
		// The id goes to AWTEvent unchanged; constructors that take no id pass -1.
		super(source, id);
		timeSpace = timeIncrement;
		command = s;
	}
	
	/**
	 * Constructor for the timer event object 
	 * @param source Source of the event (usually the timer itself).
	 * @param id ID of the event. 
	 * @param s TimerEvent command 
	  * */
	public TimerEvent(Object source, int id, String s) {
		this(source, id, s, -1);
	}
	
	/**
	 * Constructor for the timer event object
	 * @param source Source of the event (usually the timer itself).
	 * @param id ID of the event. 
	 */
	public TimerEvent(Object source, int id) {
		this(source, id, "", -1);
	}
	
	/**
	 * Constructor for the timer event object 
	 * @param source Source of the event (usually the timer itself).
	 */
	public TimerEvent(Object source) {
		this(source, -1, "", -1);
	}
	
	/**
	 * Get's the time increment for the event
	 * @return Time increment
	 * */
	public int getTimeIncrenent() {
		// Returns -1 unless the four-argument constructor supplied an increment.
		return timeSpace;  
	}
}
