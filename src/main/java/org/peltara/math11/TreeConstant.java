package org.peltara.math11;

import java.io.Serializable;

import org.peltara.util11.StrLib;

/**
*  class TreeConstant
*
*  class for the storage of a Constant value inside an
*  Evaluator/Parser/Evaluation set.
*
*
*	The maximum allowable # of characters in text is set at 50.  That can easily
*	be adjusted in the parseNumber routine.
*/

public class TreeConstant implements Serializable{
    private static final long serialVersionUID = -110554460659878034L;

	/**
	 * The value is mantissa * 10^exponent; after adjustMantissa the mantissa's magnitude is at
	 * most 9.9999.
	 */
	private double mantissa;  //when scientific notation is set, the mantissa is always > 1
	private int    exponent;
	private int    origexponent;  //exponent as set at construction
	
	public static final int DEFAULT_SCIENTIFIC_NOTATION_CUTOFF = 5;
	/**
	 * Static and shared by all instances; every full constructor call overwrites it.
	 */
	public static       int display_sci_not = DEFAULT_SCIENTIFIC_NOTATION_CUTOFF;  //exponents beyond this are shown in e notation

	public static final int MAX_EXPONENT = 50;
	public static final int MAX_ALLOWED_DIGITS = 50;
	public static final int MAX_ALLOWED_SIGNIFICANT_DIGITS = 40;
	public static final int MAX_DIGITS = 3;  //default equation parameters
	public static final int SIGFIGS = 2;

	int max_digits = MAX_DIGITS;
	int sigfigs    = SIGFIGS;

	/*
	 *  constructor
	 */
	public TreeConstant( String text, int max_digits, int sigfigs, int sci_not_display ) throws TooManyDigitsException, NumberFormatException{

		// The limits are checked before display_sci_not is touched, so a rejected call leaves the
		// shared cutoff unchanged.
		if( max_digits > MAX_ALLOWED_DIGITS ){
		    throw new TooManyDigitsException("A given equation parser parameter may have a maximum of "+MAX_ALLOWED_DIGITS+" digits.");
		}

		if( sigfigs > MAX_ALLOWED_SIGNIFICANT_DIGITS ){
		    throw new TooManyDigitsException("A given equation parser parameter may have a maximum of "+MAX_ALLOWED_SIGNIFICANT_DIGITS+" significant digits.");
		}

		this.max_digits = max_digits;
                this.sigfigs    = sigfigs;
		display_sci_not = sci_not_display;

		try{
			parseNumber(text);
		} catch (NumberFormatException nfe){
			throw nfe;
		}

		// e-notation text can leave a large mantissa: "123e2" parses as 123 with exponent 2 and
		// ends as 1.23 with exponent 4.
		if( Math.abs(mantissa) > 9.9999 ){
			adjustMantissa();
		}

		// Recorded after normalization and never changed by setConstant, so TreeNode can measure
		// how far the exponent has moved since.
		origexponent = exponent;
	}

	public TreeConstant(String text) throws TooManyDigitsException{  //use default values for max_digits and sigfigs
		this(text, MAX_DIGITS, SIGFIGS, DEFAULT_SCIENTIFIC_NOTATION_CUTOFF);
	}


	/*
	 *  method setConstant
	 *
	 *	sets the value of this constant equal to the String representation
	 *	of a double, via parseNumber
	 */
	public void setConstant( String text ) throws NumberFormatException, TooManyDigitsException{

		try{
			parseNumber(text);
		} catch (NumberFormatException nfe){
			throw nfe;
		}

		if( Math.abs(mantissa) > 9.9999 ){
			adjustMantissa();
		}
	}



	/*
	 *  method outString
	 *
	 *	returns the String representation of the value of this TreeConstant
	 */
	public String outString( int digits, int decimals ) {
		// Exponents beyond the cutoff print as the rounded mantissa plus "e" and the exponent.
		if(Math.abs(exponent) > display_sci_not){
			return new String( StrLib.round( mantissa, digits, display_sci_not, (-1 * display_sci_not ) ) + "e" + exponent );
		}
		else{
			String rounded = StrLib.round( getDouble(), decimals, display_sci_not, (-1 * display_sci_not) );

			//get rid of scientific notation, if any
			if( StrLib.getEIndex(rounded) != -1 ){
				rounded = StrLib.convertToNonSciNotation(rounded);
			}

			//truncate to at most 'decimals' digits after the decimal point
			int del = rounded.indexOf('.');
			// Cuts off extra decimals rather than rounding them again.
			if( del != -1 && rounded.length() - del - 1 > decimals ){
			  rounded = rounded.substring(0, del+decimals+1);
			}

			return rounded;
		}
	}



	private void parseNumber(String text) throws NumberFormatException{
		/*
		 *  First check if the String passed in is within the limit in terms of # of characters.  The
		 *  limit is 50 characters.
		 */
		if( text.length() > MAX_ALLOWED_DIGITS )  throw new NumberFormatException("The maximum number of characters for a number is "+MAX_ALLOWED_DIGITS+".");

		int esign = StrLib.getEIndex( text );      //find the index of the "e" sign in text, if any

		if(esign != -1){  //if the number contains an "e" sign in it, assume scientific notation and parse
		    double chopTolerance;
		    double chopTolerance_for_exponent;

		    try{
			mantissa = (Double.valueOf( text.substring(0, esign) )).doubleValue();
			exponent = Integer.parseInt( text.substring(esign+1) );
			chopTolerance = 1.0e-10;
			chopTolerance_for_exponent = 1.0e-9;
		    } catch (NumberFormatException nfe){
			throw nfe;
		    }

		    //keep decreasing the tolerance until it underflows to zero; the exponent of the
		    //companion value is then the smallest exponent a double can hold
		    while(chopTolerance > 0){
		        chopTolerance /= 10;
		        chopTolerance_for_exponent /= 10;
		    }

		    // eTol is read from the exponent in Double.toString's form, which uses E notation for
		    // magnitudes below 10^-3.
		    String tolString = ""+chopTolerance_for_exponent;
		    int eTol = Integer.parseInt( tolString.substring( StrLib.getEIndex(tolString)+1 ) );

		    //same for negative values
		    double negChopTolerance = -1.0e-10;
		    double negChopTolerance_for_exponent = -1.0e-9;

		    while(negChopTolerance < 0){
		        negChopTolerance /= 10;
		        negChopTolerance_for_exponent /= 10;
		    }

		    String negTolString = ""+negChopTolerance_for_exponent;
		    int negETol = Integer.parseInt( negTolString.substring( StrLib.getEIndex(negTolString)+1 ) );

		    // An overflowing mantissa * 10^exponent becomes infinite and fails these bounds.
		    if( (getDouble() > Double.MAX_VALUE) || (getDouble() < -1 * Double.MAX_VALUE) ) {
			throw new NumberFormatException("One of your numbers was too large either positively or negratively.  The largest possible number is +/- "+Double.MAX_VALUE);
		    }

		    // Rejects exponents at or one above the underflow exponent found by either loop.
		    if( exponent <= eTol + 1 || exponent <= negETol + 1 ) {
		        throw new NumberFormatException("The smallest allowable exponent is "+(Math.max(eTol, negETol))+".");
		    }

		} else {

			String str = StrLib.chopZeros(text);

			int decimal_point = str.indexOf('.');

			String sb = "";

			// For integer text the first digit becomes the mantissa: "-4500" gives mantissa -4.500
			// and exponent 3.
			if(decimal_point == -1){   //no decimal point
				try{
					int one = 0;
					if( str.charAt(0) == '-' ) {
						one = 1;
						sb += "-";
					}

					sb += str.charAt(one) + ".";

					if( str.length() > one+1 ) {
						sb += str.substring(one+1);
					} else {
						sb += "0";
					}

					mantissa = (Double.valueOf(sb)).doubleValue();
					exponent = str.length() - (one+1);
				} catch(NumberFormatException nfe) {
					throw nfe;
				}

			} else {
				// ".5" becomes "0.5" so the digit before the point exists.
				if( decimal_point == 0 ) {
					str = "0"+str;
					decimal_point = 1;
				}

				double test;
				try{
					test = (Double.valueOf(str)).doubleValue();
				} catch(NumberFormatException nfe) {
					throw nfe;
				}

				if( test > 9.99999 || test < -9.99999 ) {
					//determine whether first char is a "+" or "-"
					int one = 0;
					String sign = "";
					if( str.charAt(0) == '-' ) {
						sign = "-";
						one = 1;
					} 

					// The point moves after the first digit: "123.45" gives mantissa 1.2345 and
					// exponent 2.
					sb = sign + str.charAt(one)+"."+str.substring(one+1,decimal_point)+str.substring(decimal_point+1);

					exponent = decimal_point - (one+1);

					try{
						mantissa = (Double.valueOf(sb)).doubleValue();
					} catch(NumberFormatException nfe) {
					        throw nfe;
					}

				}
				else {
					if( test > 0.99999 || test < -0.99999 ) {
						mantissa = test;
						exponent = 0;
					} 
					else {
						/*
						 *  find the first non-zero character in s after the decimal point.  Decrease the
						 *  exponent, initially set to -1, for every zero char encountered, then
						 *  use the first non-zero char found as the main mantissa digit; add a decimal point
						 *  after this digit and include the rest of the character string.  Use
						 *  Double.valueOf() to convert to double the resulting new "mantissa".
						 */

						int decndx = decimal_point + 1;
						// "0.0045" skips two zeros to reach exponent -3 and mantissa 4.5.
						int logMult = -1;

						while (decndx < str.length() ) {
							if( str.charAt(decndx) == '0' ) {
								logMult -= 1;
								decndx++;
							} else {
								break;
							}
						}

						String numrep = ""+str.charAt(decndx);
						try {
							mantissa = (Double.valueOf(numrep+"."+str.substring(decndx+1))).doubleValue();
						} catch(NumberFormatException nfe){
							throw nfe;
						}

						// The digits were read after the sign, so the sign is applied here.
						if( str.charAt(0) == '-' ) mantissa *= -1.;

						exponent = logMult;
					}
				}
			}
		}
	}


	/**
	*  method doubleValue
	*
	*	simple method return the value as a double
	*/
	public double doubleValue() {
	  return getDouble();
	}

	/**
	*  method floatValue
	*/
	public float floatValue() {
	  return (float) getDouble();
	}

	/**
	*  method intValue
	*/
	public int intValue() {
	  // Rounds to the nearest integer instead of truncating.
	  return (int) ( Math.round(getDouble()) );
	}

	/**
	*  method longValue
	*/
	public long longValue() {
	  return ( Math.round(getDouble()) );
	}



	/*
	 *  method getDouble 
	 *
	 *	basic retrieve method
	 */
	public double getDouble() {
		return mantissa * Math.pow( 10.0, exponent );
	}


	public int getExponent() { return exponent; }

	public int getOriginalExponent() { return origexponent; }


	private void adjustMantissa() {
		while( Math.abs(mantissa) > 9.9999 ){
			// Each step keeps mantissa * 10^exponent unchanged, up to floating-point roundoff.
			mantissa /= 10.;
			exponent++;
		}
	}   


} //end class TreeConstant
