package org.peltara.listeners;

import org.peltara.data.LineGraphData;

/**
 * Receives the points of a TabularData window when its Plot Data button is pressed.
 */
public interface TabularDataListener {

	/** Receives one LineGraphData per tabulated function. */
	public void plotTabularData(LineGraphData[] data);

}
