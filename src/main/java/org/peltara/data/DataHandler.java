package org.peltara.data;

import java.io.Serializable;
import java.util.Vector;

/***************************************************************************
*<h2><code>DataHandler</code></h2>
*<blockquote>A data handler is a basic object oriented way of handling collected data.
*By keeping all the data for a particular project  handled by the same handler
*the <code>DataHander</code> knows how to store and collates data. It also keeps
*track of the min and max values in an easily retrievable way for plotting purposes.
*
**************************************************************************/

public class DataHandler implements Serializable {
	
	private static final long serialVersionUID = -5084754056548746183L;
	/**
	 * Holds one DataItem per distinct label, in insertion order. min and max follow values as they
	 * are added; they are never recomputed from the items.
	 */
	private Vector data = new Vector();
	private double min = 0;
	private double max = 0;
	
	/**
	 * Adds a new piece of data to the list, or adds it to the item with the same label
	 * 
	 * @param label Label for item
	 * @param theValue1 Data value
	 * @param startIndex Index of the data (unused)
	 */
	public void add(String label, double theValue1, int startIndex) {
		//look for an existing item with this label
		int index=-1;
		// Linear search; the first item with an equal label receives the value.
		for (int i=0; i<data.size(); ++i) {
			if (((DataItem)(data.elementAt(i))).getLabel().equals(label) ) {
				index = i;
				break;
			}
		}
		if (index==-1) {
			data.addElement( new DataItem(label, theValue1) );
		} else {
			((DataItem)(data.elementAt(index))).add(theValue1);
			// For an existing label the bounds use the item's value after the add, not the value
			// passed in.
			theValue1 = ((DataItem)(data.elementAt(index))).getValue();
		}
		// While a single item exists, min and max both equal its current value and earlier bounds
		// are dropped.
		if (data.size()==1) {
			min=theValue1;
			max=theValue1;
		} else {
			if (theValue1>max) {
				max=theValue1;
			}
			if (theValue1<min) {
				min=theValue1;
			}
		}
	}
	
	/**
	 * Adds a value into the data object.
	 * 
	 * @param label Label for item
	 * @param theValue1 Data value
	 * @param theValue2 Data value
	 * @param startIndex Index of the data (unused)
	 */
	public void add(String label, double theValue1, double theValue2, int startIndex) {
		//look for an existing item with this label
		int index=-1;
		for (int i=0; i<data.size(); ++i) {
			if (((DataItem)(data.elementAt(i))).getLabel().equals(label) ) {
				index = i;
				break;
			}
		}
		if (index==-1) {
			data.addElement( new DataItem(label, theValue1, theValue2) );
		} else {
			((DataItem)(data.elementAt(index))).add(theValue1, theValue2);
			// Both of the item's values after the add feed the bounds.
			theValue1 = ((DataItem)(data.elementAt(index))).getValue();
			theValue2 = ((DataItem)(data.elementAt(index))).getValue2();
		}
		if (data.size()==1) {
			max = Math.max(theValue1, theValue2);
			min = Math.min(theValue1, theValue2);
		} else {
			min = Math.min( Math.min(min, theValue1), theValue2);
			max = Math.max( Math.max(max, theValue1), theValue2);
		}
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return data.size();
	}

	/**
	 * @param index Index to retrieve
	 * @return item at the index given
	 */
	public DataItem getItem(int index) {
		// A negative index is not caught here; Vector.elementAt throws for it.
		if (index<data.size()) {
			return ((DataItem)(data.elementAt(index)));
		} else {
			return null;
		}
	}
	
	/**
	 * Calculates the share of the total value held by each of the items
	 * and returns an array.
	 * 
	 * @return array of fractions of the total
	 */
	public double[] getPercentages() {
		double[] theData = new double[ data.size() ];
		double sum = 0;
		for (int i=0; i<data.size(); ++i) {
			theData[i] = ((DataItem)(data.elementAt(i))).getValue();
			sum = sum + theData[i];
		}
		// Entries are value/sum, so values 1 and 3 give 0.25 and 0.75. A zero sum yields NaN or
		// infinite entries.
		for (int i=0; i<theData.length; ++i) {
			theData[i] = theData[i] / sum;
		}
		return theData;
	}

	/**
	 * @return the min
	 */
	public double getMin() {
		// When min and max are within 1e-3 the range is widened so a plot has nonzero height. For
		// min=max=5 this gives 0 to 6, and for min=max=-3 it gives -4 to 0.
		if (Math.abs(min - max) < 1e-3 ) {
			return Math.min(0, min-1);
		}
		return min;
	}

	/**
	 * @param theMin the min to set
	 */
	public void setMin(double theMin) {
		// Overrides the tracked bound until the next add changes it.
		min = theMin;
	}

	/**
	 * @return the max
	 */
	public double getMax() {
		// Pairs with getMin so both ends widen together.
		if (Math.abs(min - max) < 1e-3 ) {
			return Math.max(0, max+1);
		}
		return max;
	}

	/**
	 * @param theMax the max to set
	 */
	public void setMax(double theMax) {
		max = theMax;
	}
	
}
