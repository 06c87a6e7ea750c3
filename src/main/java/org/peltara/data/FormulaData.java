package org.peltara.data;

import java.awt.Color;
import java.io.Serializable;

import org.peltara.math11.Formula;
import org.peltara.math11.FormulaEvaluationException;
import org.peltara.math11.Randomnyu;

/***************************************************************************
 * <h2><code>FormulaData</code></h2>
 * <blockquote> This is an encapsulating class for all data to be graphed. </blockquote>
 *
 **************************************************************************/

public class FormulaData implements Serializable {
	
	private static final long serialVersionUID = 3047978847169910253L;
	public static final int DEFAULT_LINE_WIDTH = 3;
	/**
	 * Inequality codes in order; the constructor's range check needs LT lowest and GT highest.
	 */
	public static final int LT = 0;
	public static final int LT_EQ = 1;
	public static final int EQ = 2;
	public static final int GT_EQ = 3;
	public static final int GT = 4;
	
	//instance fields 
	private Formula fn;  //function of formula object
	private Color fnColor; //color of the graph
	private int inequalityType; //inequality type
	private int lineWidth = DEFAULT_LINE_WIDTH;
	private double crosshatchAngle; //angle for crosshatching for this object
	
	/**
	 * Constructor for the plain vanilla graph
	 * @param f formula that's been parsed
	 */
	public FormulaData(Formula f, Color fColor) { 
		fn = f;
		fnColor = fColor;
		// Plain graphs are stored as equalities.
		inequalityType = EQ;
		crosshatchAngle = 45;
		lineWidth = DEFAULT_LINE_WIDTH;
	}
	
	/**
	 * Constructor for the typical inequality (45 degree)
	 * @param f formula that's been parsed
	 */
	public FormulaData(Formula f, Color fColor, int iType) { 
		this(f, fColor, iType, 45.0); 
	}
	
	/**
	 * Constructor for an inequality with a given crosshatch angle;
	 * an out-of-range type falls back to EQ
	 * */
	public FormulaData(Formula f, Color fColor, int iType, double theta) {
		this.fn = f; 
		this.fnColor = fColor;
		this.inequalityType = (iType >= LT && iType <= GT) ?  iType : EQ;
		crosshatchAngle = theta;
		lineWidth = DEFAULT_LINE_WIDTH;
	}
	
	/**
	 * Sets the function for this formula data
	 * @param f formula object
	 */
	public void setFunction(Formula f) {
		fn = f;
	}
	
	/**
	 * Gets the function for this formula data
	 * @return formula object
	 */
	public Formula getFunction() {
		return fn;
	}
	
	/**
	 * Set the color for this formula's graph
	 * @param c color
	 */
	public void setColor(Color c) { 
		fnColor = c;
	}
	
	/**
	 * Gets the color for this formula's graph
	 * @return color
	 */
	public Color getColor() {
		return fnColor;
	}
	
	/**
	 * Sets the inequality type for this graph
	 * @param inequality 0 for <, 1 for <=, 2 for =, 3 for >=, 4 for > 
	 */
	public void setInequalityType(int inequality) {
		// Stores any int unchanged; no range check is applied here.
		inequalityType = inequality;
	}
	
	/**
	 *  Retrieves the inequality type for this graph
	 * @return inequality type of this graph.  
	 */
	public int getInequalityType() {
		return inequalityType;
	}
	
	/**
	 * Establishes whether a function is nonlinear by plugging in several points
	 * and seeing whether the slope changes or not.
	 * @return true if the function is suspected to be nonlinear.
	 */
	public boolean isNonLinear() {
		//determine if the graph is nonlinear
		Randomnyu rand1 = new Randomnyu();
		double  dx= 1e-6 + rand1.nextDouble(); //small positive step
		double edx;  // modified delta x
		double x0 =  (rand1.nextDouble() - 0.5) *  200; //-100 to +100
		
		double initialSlope;
		try {
			// An evaluation failure counts as slope 0, so a formula that fails everywhere compares
			// 0 with 0 and reads as linear.
			initialSlope = (fn.valueAt(x0 + dx) - fn.valueAt(x0)) / dx;
		} catch (FormulaEvaluationException e) {
			initialSlope = 0;
		}
		
		double slope;
		// An undefined or infinite starting slope reports false, not nonlinear.
		if (Double.isInfinite(initialSlope) || Double.isNaN(initialSlope)) {
			return false;
		}
		
		double rightBound = 100;
		double leftBound = -99;
		edx  = 1e-6 + rand1.nextDouble();
		
		// edx is at least 1e-6, so scanning -99 to 100 can take up to about 2e8 steps, each
		// evaluating the formula twice.
		for (double x = leftBound; x < rightBound; x += edx) {
			
			try {
				slope = (fn.valueAt(x + edx) - fn.valueAt(x)) / edx;
			} catch (FormulaEvaluationException e) {
				slope = 0;
			}
			
			if (Double.isInfinite(slope) || Double.isNaN(slope)) {
				return false;
			}
			
			// The first slope that differs from the initial one by more than 1e-6 ends the scan as
			// nonlinear.
			if (Math.abs(initialSlope - slope) > 1e-6) {
				return true;
			}
		}
		// No slope differed anywhere in the scanned range.
		return false;
	}

	/**
	 * @return the crosshatch theta
	 */
	public double getCrosshatchAngle() {
		return crosshatchAngle;
	}

	/**
	 * @param theta the theta to set
	 */
	public void setCrosshatchAngle(double theta) {
		crosshatchAngle = theta;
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
