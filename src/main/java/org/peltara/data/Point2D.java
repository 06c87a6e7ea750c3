package org.peltara.data;

import java.io.Serializable;

/***************************************************************************
 * <h2><code>Point2D</code></h2>
 * <blockquote> A point of a data set, with its x and y coordinates. </blockquote>
 *
 **************************************************************************/

public class Point2D implements Serializable {

	/** The x coordinate. */
	public double x;
	/** The y coordinate. */
	public double y;

	/**
	 * Constructor
	 * @param x the x coordinate
	 * @param y the y coordinate
	 */
	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

}
