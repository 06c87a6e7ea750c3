package org.peltara.util11;

import java.util.Vector;

import org.peltara.data.Point2D;
import org.peltara.data.PointData;

/**
* Static helpers for finding notable points (local minima, local maxima,
* inflection points and end points) in a data set of Point2D objects.
*/
public class DataSetUtils{ 
	public final static int SEARCH_LEFT  = 0;
	public final static int SEARCH_RIGHT = 1;

	public final static int LOCAL_MIN       = 0;
	public final static int LOCAL_MAX       = 1;
	public final static int INFLECTION_POINT= 2;
	public final static int END_POINT       = 3;
	public final static int ANY             = 4;

	public final static int X = 0;
	public final static int Y = 1;

	/**
	* Method to find all max/min points and inflection points
	* on a function.  This method will do all the work for you.
	* @param a Point2D[] that represents the function's DiscreteDataSet
	* @return a Point2D[] of the first point, the local min/max/inflection
	* points, and the last point
	*/
  	public static Point2D [] findAllMinMaxInflectionPoints(Point2D[] dataSet){
		Vector v = new Vector();
		// The first point is always kept as the left end; an empty dataSet throws here.
		v.addElement(dataSet[0]);

		// find the local mins, maxes, and inflection points for 
		// the function
		int curIndex = 0;
		// Each pass jumps curIndex to the found point so the next search starts after it.
		while (curIndex < dataSet.length - 1){
			PointData nextPointData = findNextInflectionOrLocalMinMax(dataSet, curIndex, SEARCH_RIGHT, ANY);
			v.addElement(nextPointData.getNotablePoint());

			int nextIndex = curIndex;
			Point2D nextPoint = nextPointData.getNotablePoint();

			
			// Locate the found point in the data set, within a small tolerance.
			for (int i =  curIndex; i < dataSet.length; i++){
				Point2D curPoint = dataSet[i];
				// The notable point is matched back to its index with a tolerance instead of exact
				// equality of doubles.
				if ( (Math.abs(curPoint.x - nextPoint.x) < 0.0001) 
				     && (Math.abs(curPoint.y - nextPoint.y) < 0.0001 )
				     ){
					nextIndex = i;
					break;
				}
			}
			
			// No later point found in the array; error occurred.
			if (nextIndex == curIndex) {
				System.out.println("DEV ERROR: DataSetUtils.findAllMinMaxInflectionPoints(Point2D[]).  Error fetching next min/max/inflection/edge.");
				break; // break out of while loop to avoid infinite loop.
			}
			else curIndex = nextIndex;
		}

		Point2D lastPoint = (Point2D)v.lastElement();
		Point2D visibleRightPoint = dataSet[dataSet.length - 1];

		// Add last point to visible grid if it is not on last min/max.
		if ( (Math.abs(visibleRightPoint.x - lastPoint.x) > 0.000001) 
		     || (Math.abs(visibleRightPoint.y - lastPoint.y) > 0.000001)
		     ){
			v.addElement(new Point2D(visibleRightPoint.x, visibleRightPoint.y));
		}

		Point2D [] returnArray = new Point2D [ v.size() ];
		for (int i = 0; i < returnArray.length; i++)
			returnArray[i] = (Point2D)v.elementAt(i);
		return returnArray;
	}


	
	/**
	* Finds the next point of the given type from startingIndex in the
	* given direction, or the end point of the data set if there is none.
	*/
	public static PointData findNextInflectionOrLocalMinMax(Point2D dataSet[], int startingIndex, int direction, int type) 
		throws IllegalArgumentException{

	    if (   (direction != SEARCH_LEFT) 
		   && (direction != SEARCH_RIGHT)
		   ) throw new IllegalArgumentException("DataSetUtils.findNextInflectionOrLocalMinMax() improper usage.  Direction must be DataSetUtils.SEARCH_LEFT or DataSetUtils.SEARCH_RIGHT");

	    if (   (type != LOCAL_MIN)
		   && (type != LOCAL_MAX)
		   && (type != INFLECTION_POINT)
		   && (type != ANY)
		   ) throw new IllegalArgumentException("DataSetUtils.findNextInflectionOrLocalMinMax() improper usage.  pointType must be DataSetUtils.LOCAL_MIN, DataSetUtils.LOCAL_MAX, DataSetUtils.INFLECTION_POINT, or DataSetUtils.ANY.");

	    if (   (startingIndex < 0) 
		   || (startingIndex >= dataSet.length) 
		   ) 
		    throw new IllegalArgumentException("DataSetUtils.findNextInflectionOrLocalMinMax() improper usage.  Your starting index must be an index of the data set.  startingIndex = " + startingIndex + ", dataSetLength = " + dataSet.length);
		
	    Point2D [] arrayToSearch = new Point2D[0];
			
	    if (direction == SEARCH_LEFT) { 
		    // At index 0 or 1 there are too few points to the left for a three point window.
		    if (startingIndex <= 1)return new PointData(dataSet[0], END_POINT);

		    arrayToSearch = new Point2D [startingIndex + 1];
		    for (int i = 0; i < arrayToSearch.length; i++)
			    arrayToSearch[i] = dataSet[i];	    
	    }
		    
	    if (direction == SEARCH_RIGHT){
		    // Needs at least two points after startingIndex to form a window, e.g. length 10
		    // allows startingIndex up to 7.
		    if (startingIndex >= (dataSet.length - 2)) 
			    return new PointData(dataSet[dataSet.length - 1], END_POINT);

			    // The searched copy starts at the starting point, but only a window's middle is
			    // returned, so a point at startingIndex is never returned again.
			    arrayToSearch = new Point2D [dataSet.length - startingIndex];
			    for (int i = 0; i < arrayToSearch.length; i++)
				    arrayToSearch[i] = dataSet[i + startingIndex];
	    }

	    return search(arrayToSearch, direction, type);

	}


	/*
	* Walks a window of three points through the data set in the given
	* direction and returns the first point of the wanted type.
	*/
	protected static PointData search(Point2D dataSet[], int direction, int type){
		// Searching left, the window starts at the end of the array and moves toward index 0.
		int first  = (direction == SEARCH_LEFT) ? dataSet.length - 1 : 0;
		int middle = (direction == SEARCH_LEFT) ? dataSet.length - 2 : 1;
		int last   = (direction == SEARCH_LEFT) ? dataSet.length - 3 : 2;

		if (direction == SEARCH_LEFT && last < 0) 
			return new PointData(dataSet[0], END_POINT);
		if (direction == SEARCH_RIGHT && last > dataSet.length - 1) 
			return new PointData(dataSet[dataSet.length - 1], END_POINT);

		int step = (direction == SEARCH_RIGHT) ? 1 : -1;
		for ( ; last >= 0 && last <= dataSet.length - 1; last += step){
			// Points are passed left to right whichever way the walk goes, so slopes keep their
			// sign.
			int minMax = (direction == SEARCH_LEFT) 
				? checkMinMax(dataSet[last], dataSet[middle], dataSet[first]) 
				: checkMinMax(dataSet[first], dataSet[middle], dataSet[last]);

			if (minMax == LOCAL_MIN && (type == LOCAL_MIN || type == ANY)) 
				return new PointData(dataSet[middle], LOCAL_MIN);
			if (minMax == LOCAL_MAX && (type == LOCAL_MAX || type == ANY)) 
				return new PointData(dataSet[middle], LOCAL_MAX);

			int inflection = -1;
			if (type == INFLECTION_POINT || type == ANY){
				// Inflection needs one more point on each side of the window; at the array ends
				// the check is skipped.
				if (direction == SEARCH_RIGHT && last + 1 < dataSet.length && first - 1 >= 0)
					inflection = checkInflectionPoint(dataSet[first - 1], dataSet[first], dataSet[middle], dataSet[last], dataSet[last + 1]);
				if (direction == SEARCH_LEFT && last - 1 >= 0 && first + 1 < dataSet.length)
					inflection = checkInflectionPoint(dataSet[last - 1], dataSet[last], dataSet[middle], dataSet[first], dataSet[first + 1]);
			}

			if (inflection == INFLECTION_POINT && (type == INFLECTION_POINT || type == ANY)) 
				return new PointData(dataSet[middle], INFLECTION_POINT);

			// last moves in the loop header; first and middle move here to keep the three points
			// together.
			first += step;
			middle += step;
		}

		if (direction == SEARCH_LEFT && last < 0) 
			return new PointData(dataSet[0], END_POINT);
		return new PointData(dataSet[dataSet.length - 1], END_POINT);
	}

	public static double[] toOneDimension(Point2D dataSet[], int dimension){
		if (   (dimension != X) 
		    && (dimension != Y)
		    ){
			System.out.println("DataSetUtils.toOneDimension Error.  Improper usage.  First argument is a Point2D[] to extract.  Second argument is DataSetUtil.X or DataSetUtils.Y depending on which dimension to extract.");
			return null;
		}

		double [] returnArray = new double[ dataSet.length ];
		for (int j = 0; j < returnArray.length; j++)
			returnArray[j] = (dimension == X) ? dataSet[j].x : dataSet[j].y;
		return returnArray;
	}

	/*
	* Helper methods.
	*/
	protected static double calcSlope(Point2D one, Point2D two){
		// Equal x values give an infinite or NaN slope.
		return (two.y - one.y) / (two.x - one.x);
	}  

	/*
	* By taking in all the points, these helper methods can be used 
	* in contexts besides search();
	*/
 	protected static int checkMinMax(Point2D one, Point2D two, Point2D three){
		double s1 = calcSlope(one, two); 
		double s2 = calcSlope(two, three);

		// A change or zero in slope sign marks an extreme; a rising second slope means a minimum,
		// e.g. slopes -1 then 2 give LOCAL_MIN.
		if  ( (s1 * s2) <= 0 ) return (s2 > s1) ? LOCAL_MIN : LOCAL_MAX;
		else return -1;
	}

	protected static int checkInflectionPoint(Point2D prevPrevious, Point2D previous, Point2D current, Point2D next, Point2D nextNext){

		double s1 = calcSlope(prevPrevious, previous);
		double s2 = calcSlope(previous, current);
		double s3 = calcSlope(current, next);
		double s4 = calcSlope(next, nextNext);

		// Only monotone stretches are tested, so an extreme is never reported as an inflection.
		boolean decreasing = ( (s1 < 0) && (s2 < 0) && (s3 < 0) && (s4 < 0) );
		boolean increasing = ( (s1 > 0) && (s2 > 0) && (s3 > 0) && (s4 > 0) );
		
		if ( (!decreasing) && (!increasing) ) return -1;
		else {
			// Condition of decreased slope going down
			// or increasing slope going up
			if  ( (Math.abs(s2) < Math.abs(s1)) 
			    && (Math.abs(s4) > Math.abs(s3))
			    )
				return INFLECTION_POINT;
			
			// Condition of increased slope going down
			// or decreased slope going up.
			if  ( (Math.abs(s2) > Math.abs(s1))
			    && ((Math.abs(s4) < Math.abs(s3)))
			    )
				return INFLECTION_POINT;
		} 

		// fell through, no inflection
		return -1;
	}

}
