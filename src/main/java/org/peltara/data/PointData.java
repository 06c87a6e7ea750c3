package org.peltara.data;

import java.io.Serializable;

/***************************************************************************
 *<h2><code>PointData</code></h2>
 *<blockquote>A point:  not only does the object store a point,
 *but it stores the type of point it is.
 *</blockquote>
 *
 **************************************************************************/
public class PointData implements Serializable {
	
	private static final long serialVersionUID = -8602441356443935556L;
	protected int pointType;
	/**
	 * Point2D resolves to the class in this package; toString reads its x and y fields.
	 */
	protected Point2D notablePoint;
	
	/**
	 * Constructor for PointData
	 * @param pt point to be plotted
	 * @param ptType type of point to be plotted
	 * */
	public PointData(Point2D pt, int ptType) { 
		notablePoint = pt;
		pointType = ptType;
	}
	
	/**
	 * Gets the point for this object of PointData
	 * @return point
	 */
	public Point2D getNotablePoint() {
		return notablePoint;
	}
	
	/**
	 * Sets whatever point this object represents 
	 * @param p point
	 */
	public void setNotablePoint(Point2D p) {
		notablePoint = p;
	}
	
	/**
	 * Returns the point type for this object of PointData
	 * @return pointType -- 0 local minimum, 1 local maximum, 2 inflection point, 3 end point
	 */
	public int getPointType() {
		return pointType;
	}
	
	/**
	 * Set the point type for this object of PointData
	 * @param p point type for this object
	 */
	public void setPointType(int p) {
		pointType = p;
	}
	
	/**
	 * Returns a String description of this object of PointData 
	 * @return string description of whatever this object is. 
	 **/
	public String toString() {
		// Throws NullPointerException when no point has been set.
		return "Found point " + notablePoint.x + ", " + notablePoint.y + " as an " + toReadableType() + ".";
	}
	
	/**
	 * Returns a String that translates the point type (an int) into a String
	 * that represents what the point is 
	 * @return human readable string of the type of point
	 * */
	public String toReadableType() {
		String output = "not specified";
		// Codes 0 to 3 follow getPointType's list; any other value reads as not specified.
		switch ( pointType ) { 
		case 0:
			output = "local minimum";
			break;
		case 1:
			output = "local maximum";
			break;
		case 2:
			output = "inflection point";
			break;
		case 3:
			output = "end point";
			break;
		}
		return output;
	}
}
