package org.peltara.data;

import java.awt.Color;
import java.io.Serializable;

/***************************************************************************
 * <h2><code>LineGraphData</code></h2>
 * 
 * <blockquote>This is an encapsulating class for all data to be graphed. It is meant to store
 * two data sets (independent and dependent variables).
 * </blockquote>
 * 
 **************************************************************************/

public class LineGraphData implements Serializable {
	
	private static final long serialVersionUID = -3620557402409035009L;
	/**
	 * nData follows the length of the last array given to setData or setIndVariable;
	 * setDepVariable leaves it unchanged.
	 */
	private int nData; //number of data points in data set
	private double[] depVariable; //values of dependent variable
	private double[] indVariable; //values of independent variable
	private Color functionColor; //color of the graph
	private String colorName;  //name of the color (String only)
	/**
	 * Every constructor chains to the seven-argument one, which overwrites these field defaults.
	 */
	private int dotSize = -1;  //size of the dot
	private boolean connected = false; //whether the data points are connected by lines
	private int lineWidth = 1;
	
	private boolean[] filled;
	
	/**
	 * Constructor for the line graph data
	 * @param n # of data points
	 * @param iv array of indep values
	 * @param dv array of dep values
	 * @param fColor functionColor
	 */
	public LineGraphData(int n, double[] iv, double[] dv, Color fColor) {
		// Defaults are dot size -1, points connected and line width 1.
		this(n,iv,dv,fColor,-1,true,1);
	}
	
	/**
	 * Constructor for the line graph data
	 * @param n # of data points
	 * @param iv array of indep values
	 * @param dv array of dep values
	 * @param fColor functionColor
	 * @param ds width of lines
	 */
	public LineGraphData(int n, double[] iv, double[] dv, Color fColor, int ds) {
		// The fifth argument becomes the line width; the dot size stays -1.
		this(n,iv,dv,fColor,-1,true,ds);
	}
	
	/**
	 * Constructor for the line graph data
	 * @param n # of data points
	 * @param iv array of indep values
	 * @param dv array of dep values
	 * @param fColor functionColor
	 * @param ds - the size of the dot
	 * @param isCon - are the data points connected?
	 * @param lw width of lines
	 */
	
	public LineGraphData(int n, double[] iv, double[] dv, Color fColor, int ds, boolean isCon, int lw) {
		nData = n;
		// Copies the first n entries, so both arrays need at least n elements, and later changes
		// to them are not seen here. A negative n throws NegativeArraySizeException.
		depVariable = new double[n];
		indVariable = new double[n];
		for (int i = 0; i < n; i++) {
			depVariable[i] = dv[i];
			indVariable[i] = iv[i];
		}
		functionColor = fColor;
		dotSize = ds;
		connected = isCon;
		lineWidth = lw;
	}
	
	/**
	 * Constructor for the line graph data
	 * 
	 * @param n # of data points
	 * @param iv array of indep values
	 * @param dv array of dep values
	 * @param fColor functionColor
	 * @param ds - the size of the dot
	 * @param isCon - are the data points connected?
	 * @param lw width of lines
	 * @param filled - are the points filled or not
	 */
	public LineGraphData(int n, double[] iv, double[] dv, Color fColor, int ds, boolean isCon, int lw, boolean[] filled) {
		this(n, iv, dv, fColor, ds, isCon, lw);
		// Keeps the caller's array itself, so changes made through it show up here.
		this.filled = filled;
	}
	
	/**
	 * Constructor for the line graph data
	 * 
	 * @param n # of data points
	 * @param iv array of indep values
	 * @param dv array of dep values
	 */
	public LineGraphData(int n, double[] iv, double[] dv) {
		// Same defaults as the four-argument form, drawn in red.
		this(n,iv,dv,Color.red,-1,true,1);
	}
	
	/**
	 * Returns the number of data points to be plotted
	 * @return the number of data points
	 */
	public int getNData() {
		return nData;
	}
	
	/**
	 * Sets the data contained to iVarValues (independent variable or domain - typically on the x-axis)
	 * and dVarValues (dependent variable or range - typically on the y-axis).
	 * 
	 * @param iVarValues independent variable values
	 * @param dVarValues dependent variable values for function graphs
	 */
	public void setData(double[] iVarValues, double[] dVarValues) {
		// On unequal lengths the message goes to both streams and the current data is kept.
		if (iVarValues.length != dVarValues.length) {
			String errorMsg = "ERROR:  You attempted to set " +
			"data with unequal number of domain and range values.";
			System.err.println(errorMsg);
			System.out.println(errorMsg);
		} else {
			nData = iVarValues.length;
			// Unlike the constructor, this keeps the caller's arrays rather than copying them.
			indVariable = iVarValues;
			depVariable = dVarValues;
		}
	}
	
	/**
	 * Retrieves the values of the independent variable
	 * @return array of values of independent variable
	 */
	public double[] getIndVariable() {
		return indVariable;
	}
	
	/**
	 * Retrieves the values of the dependent variable
	 * @return array of values of the dependent variable
	 */
	public double[] getDepVariable() {
		return depVariable;
	}
	
	/**
	 * Sets the values of the independent variable for this data set.
	 * Note: The data set will contain only the number of points defined by you.
	 * 
	 * @param indArray Array of values of independent variable.
	 */
	public void setIndVariable(double[] indArray) {
		indVariable = indArray;
		// Only the independent array sets the point count, so the dependent array must match its
		// length.
		nData = indArray.length;
	}
	
	/**
	 * Sets the values of the dependent variable for this data set
	 * @param depArray Array of values of dependent variable.
	 */
	public void setDepVariable(double[] depArray) {
		depVariable = depArray;
	}
	
	/**
	 * @return whether the data points are connected or not
	 */
	public boolean isConnected() {
		return connected;
	}
	
	/**
	 * @param connected Whether the points are connected (true) or not (false)
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	/**
	 * Returns whether each data point is filled; if none were set,
	 * all points default to filled.
	 *  
	 * @return the filled
	 */
	public boolean []getFilled() {
		// Created on first use, sized to the independent array at that moment and all true. It is
		// not resized when the data later changes.
		if (filled == null) {
			filled = new boolean[indVariable.length];
			for (int i=0; i<filled.length; ++i) {
				filled[i] = true;
			}
		}
		return filled;
	}
	
	/**
	 * @param filled  value to be set for the data point at that index
	 * @param index Index of the data point whose value is to be changed.
	 */
	public void setFilled(boolean filled, int index) {
		// Goes through getFilled so the array exists; an index outside it throws
		// ArrayIndexOutOfBoundsException.
		getFilled()[index] = filled;
	}
	
	/**
	 * Gets the color for this formula's graph
	 * @return color
	 */
	public Color getColor() {
		return functionColor;
	}
	
	/**
	 * Set the color for this formula's graph
	 * @param functionColor 
	 */
	public void setColor(Color functionColor) {
		this.functionColor = functionColor;
	}
	
	/**
	 * Set the color name for this formula's graph
	 * @param c String representing the color
	 */
	
	public void setColorName(String c) {
		colorName = c;
	}
	
	/**
	 * Get the color name for this formula's graph
	 */
	
	public String getColorName() {
		return colorName;
	}
	
	/**
	 * Sets the size of the dot
	 * Note: will apply the change to every single plotted point
	 */
	public void setDotSize(int newSize) {
		dotSize = newSize;
	}
	
	/**
	 * Retrieves the size of the dots to be drawn
	 * Note: all dots will be the same size
	 */
	public int getDotSize() {
		return dotSize;
	}

	/**
	 * @return the lineWidth
	 */
	public int getLineWidth() {
		return lineWidth;
	}

	/**
	 * @param lineWidth the lineWidth to set
	 */
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
}
