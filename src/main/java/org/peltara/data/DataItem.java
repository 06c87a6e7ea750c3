package org.peltara.data;

import java.io.Serializable;

/***************************************************************************
 * <h2><code>DataItem</code></h2>
 * <blockquote> One labelled entry of a DataHandler, holding one or two values. </blockquote>
 *
 **************************************************************************/

public class DataItem implements Serializable {

	private String label;
	private double value;
	private double value2;

	/**
	 * Constructor for an item with one value
	 * @param label the item's label
	 * @param value the item's value
	 */
	public DataItem(String label, double value) {
		this.label = label;
		this.value = value;
	}

	/**
	 * Constructor for an item with two values
	 * @param label the item's label
	 * @param value the item's first value
	 * @param value2 the item's second value
	 */
	public DataItem(String label, double value, double value2) {
		this(label, value);
		this.value2 = value2;
	}

	/**
	 * Adds to the value
	 * @param v the amount to add
	 */
	public void add(double v) {
		value += v;
	}

	/**
	 * Adds to both values
	 * @param v the amount to add to the first value
	 * @param v2 the amount to add to the second value
	 */
	public void add(double v, double v2) {
		value += v;
		value2 += v2;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the value
	 */
	public double getValue() {
		return value;
	}

	/**
	 * @return the second value
	 */
	public double getValue2() {
		return value2;
	}

}
