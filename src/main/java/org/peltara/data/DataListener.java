package org.peltara.data;

/***************************************************************************
 *<h2><code>DataListener</code></h2>
 *
 *<blockquote>The basic interface for listening to data events from our Graph11
 *implementation: events that tell other classes to either clear the data or
 *plot new data.</blockquote>
 *
 **************************************************************************/

public interface DataListener {
	/**
	 * Signals listeners to discard the data they hold.
	 */
	void onClearData();
	
	/**
	 * Signals that new data is ready to plot.
	 */
	void onPlotData();
}
