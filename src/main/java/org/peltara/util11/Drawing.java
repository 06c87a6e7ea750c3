package org.peltara.util11;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A class to provide pen-width-sensitive drawing methods
 * The line is drawn centered on the segment between the two endpoints,
 * with the given width in pixels.
 *
 * includes also a natural cubic spline method for generating smooth contours
 *  through a series of points
 */
public class Drawing {
    /**
     * Draw a line of a given thickness between two coordinates
     * Better than drawLine(int,int,int,int)
     *  since width of the line is respected
     * @param g the graphics object to use for drawing
     * @param x1 the x-coordinate of the first endpoint
     * @param y1 the y-coordinate of the first endpoint
     * @param x2 the x-coordinate of the second endpoint
     * @param y2 the y-coordinate of the second endpoint
     * @param width the "thickness" of the line, in pixels
     */
    public static void drawLine( Graphics g, int x1, int y1, int x2, int y2, int width )
    {
	// Corner x-coordinates of the filled quadrilateral; cornerY holds the matching y values, in
	// the same order.
	int corner[] = new int[4];
	int cornerY[] = new int[4];
	int numberOfCorners = 4;
	// Computed before the vertical check, so x1 == x2 gives an infinite or NaN slope here; it is
	// never used in that case because the vertical branch returns first.
	double slope = (double)(y1-y2)/(double)(x1-x2);
	
	// a one pixel line is drawn with the built-in method
	if( width == 1 )
	{
		g.drawLine(x1, y1, x2, y2);
		return;
	}
	
	// handle case of vertical line
	//   draw several vertical lines offset by x to create large stroke
	if( x1 == x2 )
	{
		// Offsets run from -(width/2) to width-1-(width/2); width 4 gives -2..+1 around x1.
		for( int i=0; i<width; i++ )
			g.drawLine(x1+i-(int)(width/2.0), y1, x2+i-(int)(width/2.0), y2);
		return;
	}
	
	// handle case of horizontal line 
	//   draw several horizontal lines offset by y to create large stroke
	if( y1 == y2 )
	{
		for( int i=0; i<width; i++ )
			g.drawLine(x1, y1+i-(int)(width/2.0), x2, y2+i-(int)(width/2.0));
		return;
	}

	
	// general case of slope < -1.0 or slope >= 1.0
	//   the polygon is widened along x
	if( slope < -1.0 || slope >= 1.0 )
	{
		// Corner 0 is pushed left by floor(w/2) and corner 1 right by ceil(w/2), so the stroke
		// spans exactly width pixels, as in the straight branches; width 4 gives offsets -2 and +2.
		corner[0] = x1-(int)Math.floor(width/2.0);
		cornerY[0] = y1;
		corner[1] = x1+(int)Math.ceil(width/2.0);
		cornerY[1] = y1;
		// The corners at the second endpoint are listed in reverse order (plus then minus), so the
		// polygon goes around its outline instead of crossing itself.
		corner[2] = x2+(int)Math.floor(width/2.0);
		cornerY[2] = y2;
		corner[3] = x2-(int)Math.ceil(width/2.0);
		cornerY[3] = y2;
	}
	// general case of -1 <= slope < 1
	//   the polygon is widened along y
	else if( slope >= -1.0 && slope < 1.0 )
	{
		// For shallow lines the same split is applied along y instead; the order 0..3 again traces
		// the outline.
		corner[0] = x1;
		cornerY[0] = y1-(int)Math.floor(width/2.0);
		corner[1] = x1;
		cornerY[1] = y1+(int)Math.ceil(width/2.0);
		corner[2] = x2;
		cornerY[2] = y2+(int)Math.floor(width/2.0);
		corner[3] = x2;
		cornerY[3] = y2-(int)Math.ceil(width/2.0);
	}
	
		
    g.fillPolygon(corner, cornerY, numberOfCorners);	
	
	return;	
}

	
    /**
     * Draw a series of lines of a given thickness between a series of coordinates
     * Better than drawPolyline(int,int,int)
     *  since width of line is respected
     * @param g The graphics object to use for drawing
     * @param xPoints a list of x coordinates
     * @param yPoints a list of y coordinates
     * @param width the "thickness" of the line, in pixels
     */
    public static void drawPolyline(Graphics g, int[] xPoints, int[] yPoints, int width)
    {
		// Extra entries in the longer array are ignored; fewer than two points draw nothing.
		int min = Math.min(xPoints.length,yPoints.length);
		for(int i=0; i<min-1; i++)
			drawLine(g, xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1],width);
	}	

	/**
	 * Draw a spline (smooth curve) drawn between a series of coordinates
	 * uses a natural cubic spline
	 * @param g The graphics object to use for drawing
	 * @param xo a list of x coordinates
	 * @param yo a list of y coordinates
	 * @param xf another more extensive list of coordinates in between xo
	 */
	public static void drawSpline(Graphics g, int[] xo, int[] yo, int[] xf)
	{
		/* Given arrays xo and yo containing a tabulated function, so that yi = f(xi),
		   with increasing xo, the second derivatives of a natural spline (zero second
		   derivative at both endpoints) are computed. The spline is then evaluated
		   at each x-coordinate in xf and the resulting contour is drawn. */
		int n = xo.length;
		double[] xa = new double[n]; // copy of xo's
		double[] ya = new double[n]; // copy of yo's
		double[] yo2p2 = new double[n]; // second derivatives
		double[] yapp = new double[n]; // temporary values of the decomposition


		// copy xo and yo into double arrays
		for(int i=0; i<n; i++)
		{
			xa[i] = xo[i];
			ya[i] = yo[i];
		}

		yo2p2[0] = 0.0; // natural boundary: zero second derivative
		yapp[0] = 0.0;


		// decomposition pass of the tridiagonal system
		for(int j=1; j<n-1; j++) {
			// sig is where xa[j] falls within its neighbours' span; equal x values give a zero
			// interval and divide by zero, so xo must strictly increase.
			double sig=(xa[j]-xa[j-1])/(xa[j+1]-xa[j-1]);
			double denom= sig*yo2p2[j-1]+2.0;
			yo2p2[j]=(sig-1.0)/denom;
			yapp[j]=( 6.0*( (ya[j+1]-ya[j])/(xa[j+1]-xa[j]) - ( ya[j]-ya[j-1])	/(xa[j]-xa[j-1])	)	/(xa[j+1]-xa[j-1]) - sig*yapp[j-1])/denom;
		}

		// natural boundary at the last point, then back-substitution
		yo2p2[n-1]=0.0;
		// Back-substitution must run from the end, because each value uses the already solved
		// value to its right.
		for(int k=n-2;k>=0;k--)
			yo2p2[k]=yo2p2[k]*yo2p2[k+1]+yapp[k];

		int[] yf = new int[xf.length];
		// The bracket only moves forward, so xf must be in increasing order; a value above the
		// last xo runs al past the array end.
		int m=0, al=1; // indices of the data interval bracketing each interpolated x
			for(int i=0; i<xf.length; i++)  {     
				double el = xf[i];
				// Advances until xa[m] <= el <= xa[al]; values below xo[0] are extrapolated from
				// the first interval.
				while( el > xa[al]==true) { m++; al++; }
			
				double h=xa[al]-xa[m];

				// a and b are the linear weights of the low and high data points and sum to 1; a
				// midpoint gives 0.5 each.
				double a = (xa[al] - el)/h;
				double b = (el - xa[m])/h;

				//this comes from the expression:
				// y = a * y_low + b * y_high + [a (a^2 - 1) * y2_low + ( b( b^2 - 1) * y2_high ] * h^2/6
				yf[i]=(int)Math.round(a*ya[m]+b*ya[al]+((a*a*a-a)*yo2p2[m]+(b*b*b-b)*yo2p2[al])*h*h/6.0);
			}

			// finally plot the points
		drawPolyline( g, xf, yf, 1 );
	}	 



	/**
	 * Draw a rectangle with a line of a given thickness
	 * Better than drawRect(int,int,int,int)
	 *  since width of line is respected
	 * @param g the graphics object to use for drawing
	 * @param x the x-coordinate of the top-left corner
	 * @param y the y-coordinate of the top-left corner
	 * @param w the width of the rectangle
	 * @param h the height of the rectangle
	 * @param width the "thickness" of the line, in pixels
	 */
	public static void drawRect( Graphics g, int x, int y, int w, int h, int width)
	{
		int minDim = Math.min(w,h);
		// Each pass insets the outline by one pixel per side and stops before the rectangle
		// collapses, so the stroke grows inward.
		for(int i=0; i<width && 2*i<minDim; i++ )
			g.drawRect( x+i, y+i, w-2*i, h-2*i );
	}

	/**
	 * Draw a circle (as a series of concentric oval outlines) with a line of a given thickness
	 * Better than drawOval(int,int,int,int)
	 *  since width of line is respected
	 * @param g the graphics object to use for drawing
	 * @param x the x-coordinate of the center
	 * @param y the y-coordinate of the center
	 * @param r the radius of the circle
	 * @param thickness the "thickness" of the line, in pixels
	 */
	public static void drawCircle( Graphics g, int x, int y, int r, int thickness)
	{
		int y1 = y-r;
		int x1 = x-r;
		// Concentric ovals shrink inward one pixel per step; the +1 size keeps the outline centred
		// on (x, y).
		for(int i=0; i<thickness && r-i >= 0; i++ )
			g.drawOval( x1+i, y1+i, 2*(r-i)+1, 2*(r-i)+1);
	}

	public static void drawSmallCircle( Graphics g, int x, int y, int width, int height)
	{
		// this method approximates the circle with line segments at 2 degree intervals
		Point center = new Point(x+width/2, y+height/2);

		// 2 degrees in radians, giving about 180 segments per full turn.
		double radiansPer = 2.0 * Math.PI / 180.0;
		double interval = radiansPer;

  		// The start is at the top of the circle; the radius comes from width alone, so height only
  		// moves the centre.
  		int point1x = center.x + (int)Math.round(width * Math.sin( 0 ) / 2);
  		int point1y = center.y - (int)Math.round(width * Math.cos( 0 ) / 2);

		int point2x = point1x;
		int point2y = point1y;

		double thetaTwo = interval;

		// Each step draws a chord from the previous point to the next angle, which is thetaTwo.
		for(double theta = 0; theta <= 2*Math.PI; theta+=interval )
		{
  			point2x = center.x + (int)Math.round(width * Math.sin( thetaTwo ) / 2);
  			point2y = center.y - (int)Math.round(width * Math.cos( thetaTwo ) / 2);
			g.drawLine( point1x, point1y, point2x, point2y);
			thetaTwo+=interval;
			point1x=point2x;
			point1y=point2y;
		}
	}
	public static void fillCircle( Graphics g, int x, int y, int r )
	{
		g.fillOval(x-r, y-r, 2*r+1, 2*r+1);
	}
}
