package org.peltara.math11;

import org.peltara.util11.StrLib;

/**
 * Static numeric helpers: degree-based trig, integer and long gcd/lcm, factorials, string rounding
 * and fraction arithmetic on longfrac.
 */
public class SMath{
	public static final boolean DEBUG = false;

	
	public static double dcos(double d){ return cos(d, true); }
	public static double dsin(double d){ return sin(d, true); }
	public static double cos(double d, boolean isdegrees){
		// Converts degrees to radians, so 180 becomes PI.
		if(isdegrees) d = d * (Math.PI / 180.0);
		return Math.cos(d);
	}
	public static double sin(double d, boolean isdegrees){
		if(isdegrees) d = d * (Math.PI / 180.0);
		return Math.sin(d);
	}

	/**
	 * Multiplies i down to 2, so fact(4) = 4*3*2 = 24; an int result holds at most 12! =
	 * 479001600.
	 */
	public static int fact(int i){
		int val = 1;
		while(i > 1){ val *= (i--); }
		return val;
	}
	
	/**
	 * Keeps the sign of d: 2.75 gives 0.75 and -2.75 gives -0.75.
	 */
	public static double fractional(double d){
		if(d > 0){ return d - Math.floor(d); }
		else     { return d - Math.ceil(d);  }
	}
	
	//Positive part operator
	public static double ppo(double d){
		if(d <= 0.0) return 0.0;
		return d;
	}
	
	//Sign operator
	public static double sign(double d){
		// Magnitudes below 1e-10 count as zero, so roundoff near zero yields 0 rather than +/-1.
		if(Math.abs(d) < 1.0e-10) return 0.0;
		if(d <= 0.0) return -1.0;
		else return 1.0;
	}
	
	//Step function
	public static double stepf(double d){
		// Returns 0 at d == 0 itself, not only below it.
		if(d <= 0.0) return 0.0;
		else         return 1.0;
	}
	
	//Delta operator
	public static double delta(double d){
		return 0.0;
	}

	/**
	 * Tries divisors from the smaller value's magnitude downward and keeps the first common one;
	 * gcd(12,18) reaches 6 first. Returns 1 when no divisor of 2 or more is found, including a
	 * smaller value of 0 or +/-1. Cost grows linearly with the smaller value.
	 */
	public static int gcd(int i, int j){
		int num, denom;
		if(j > i){ 
			num = j;
			denom = i;
		} else { 
			num = i;
			denom = j;
		}
		
		int gcd = 1;
		int abs_denom = Math.abs(denom);
		for(int k=abs_denom;k>=2;k--){
			if( (denom % k == 0) && (num % k == 0) ){
				gcd = k;
				break;
			}
		}
		return gcd;
	}
	
	public static long gcdLong(long i, long j){
		long num, denom;
		if(j > i){ 
			num = j;
			denom = i;
		} else { 
			num = i;
			denom = j;
		}
		
		long gcd = 1;
		long abs_denom = Math.abs(denom);
		for(long k=abs_denom;k>=2;k--){
			if( (denom % k == 0) && (num % k == 0) ){
				gcd = k;
				break;
			}
		}
		return gcd;
	}

	public static int integral(double d){
		int i;

		if(d > 0){ i = (int) Math.floor(d); }
		else     { i = (int) Math.ceil(d);  }

		return i;
	}


	public static int lcm(int i, int j){
		// The product is formed before dividing, so i*j must fit in an int: lcm(4,6) = 24/2 = 12.
		return (i * j) / gcd(i,j);
	}

	public static long lcmLong(long i, long j){
		return (i * j) / gcdLong(i,j);
	}


	public static boolean isMultipleOf(int num, int denom){
		// Only 0 counts as a multiple of 0.
		if(denom == 0) return (num == 0);
		// The remainder decides: 10/5 leaves 0 and is a multiple, 20001/20000 leaves 1 and is not.
		return num % denom == 0;
	}

	public static boolean isMultipleOfLong(long num, long denom){
		if(denom == 0) return (num == 0);
		return num % denom == 0;
	}


	public static double log10(double d){
		return Math.log(d) / Math.log(10);
	}

	public static double logb(double d1, double base){
		return Math.log(d1) / Math.log(base);
	}


	/**
	*  method round
	*
	*	    INPUT:  double d = number to be rounded
	*		    int places = number of decimal places to round to
	*
	*	    OUTPUT:  newd = a string of the number d rounded to
	*		     "places" decimal places
	*/
	public static String round(double d, int places){
		// Splits the exponent off Double.toString's form so the mantissa is rounded alone and the
		// power is appended later.
		String digs = new String(""+d);
		int pow = 0;
		if(digs.indexOf("e") != -1){
			pow = (new Integer(digs.substring(digs.indexOf("e")+1))).intValue();
			d = (new Double(digs.substring(0,digs.indexOf("e")))).doubleValue();
		}
		else if(digs.indexOf("E") != -1){  //not sure if the 'e' or 'E' is capitalized!!!
			pow = (new Integer(digs.substring(digs.indexOf("E")+1))).intValue();
			d = (new Double(digs.substring(0,digs.indexOf("E")))).doubleValue();
		}

		// Values outside 0.001 to 10000 are normalized to one digit before the point, with pow
		// tracking the shift: 12345.678 at 2 places gives "1.23e4".
		if(Math.abs(d) > 10000 || (Math.abs(d) < .001 && d != 0)){
			while(Math.abs(d) < 1.0){
				d *= 10.0;
				pow--;
			}
			while(Math.abs(d) >= 10.0){
				d /= 10.0;
				pow++;
			}
		}

		if(d != 0){
			d = Math.round(d * Math.pow(10,places)) / (Math.pow(10,places));
		}

		String str = new String(""+d);

		// Pads the mantissa with zeros until at least "places" digits follow the point:
		// round(2.5, 3) gives "2.500", round(100000, 4) gives "1.0000e5".
		while((str.length()-str.indexOf(".")) < places+1){
			str += "0";
		}
		if(pow != 0) str += "e"+pow;
		return str;
	}


	/**
	*  convert_to_fraction -- returns longfrac object, after converting
	*			  the given double to a fraction
	*
	*		INPUT:  d  -- the double number to convert,
	*		        decimal_places_to_round_to  --  the number of trailing decimals
	*		                                        treated as the repeating part
	*
	*		OUTPUT: longfrac fraction_obj  --  the Fraction representing the number.
	*
	*		Steps:
	*
	*			1.  finds the number of decimal digits in the number
	*			2.  separates the nonrepeating and repeating decimal parts
	*			3.  converts each part to a fraction and adds them
	*
	*		The maximum number of decimal places allowed is 8.  Any more
	*		than this will throw a DecimalsException.
	*/
	public static longfrac convert_to_fraction(double d, int decimal_places_to_round_to) throws DecimalsException {
		int decimal            = -1;  //decimal point
                int decimal_places     = 0;
		int maximum_digits     = 8;   //absolute limit on number of decimals kept

		String sb = new Double(d).toString();

		if( sb.indexOf('.') == -1 ){ 
			sb += ".0";
		} else {
			if( StrLib.getEIndex(sb) == -1 ){
				decimal = sb.indexOf('.');
				decimal_places = sb.length() - decimal - 1;
			} else {
				//convert scientific notation e value to int
				int int_i = Integer.parseInt(sb.substring( StrLib.getEIndex(sb)+1, sb.length() ));
				if( int_i < 0 ){
					int_i = Math.abs(int_i);
					decimal = sb.indexOf('.');
					// Negative exponent: the decimals are its magnitude plus the mantissa's
					// decimals, so "1.5E-5" counts 6.
					decimal_places = int_i + (StrLib.getEIndex(sb) - decimal - 1);
					// The digits are cut from the plain form, as "0.000015", not from the exponent.
					sb = StrLib.convertToNonSciNotation(sb);
				} else {
					sb = StrLib.convertToNonSciNotation(sb);
					decimal = sb.indexOf('.');
					if( decimal == -1 ) sb += ".0";
				}
			}
		}

		int shift;
		if(decimal_places_to_round_to <= decimal_places){
			// shift is the number of non-repeating decimals.
			shift = decimal_places - decimal_places_to_round_to;
		}  else {
		    throw (new DecimalsException("Too Few Decimal Places.  Try Again."));
		}

		if(decimal_places > maximum_digits) {  //maximum allowable number of decimal places
		    throw (new DecimalsException("No more than "+maximum_digits+" decimal places allowed."));
		}

		// Drops the repeating digits; a trailing '.' left behind gets a "0" so it still parses.
		String nonRepString = sb.substring(0, sb.length() - decimal_places_to_round_to );
		if(!isDigit(nonRepString.charAt(nonRepString.length()-1))){
			nonRepString += "0";
		}

		double dub = 0;
		try{
		  dub = new Double(nonRepString).doubleValue();
		} catch (NumberFormatException nfe){
		  System.out.println("ERROR:  nonRepString = "+nonRepString);
		  return new longfrac(0,1);
		}

		// Worked case d = 0.16 with 1 repeating digit: frac1 = 1/10, frac2 = 6/90 = 1/15, and the
		// sum is 1/6.
		longfrac frac1 = new longfrac( Math.round(dub * Math.pow(10, shift)),
					Math.round(Math.pow(10, shift)) );
		frac1.reduce();

		String repString = "abc";
		longfrac frac2;
		//if not just an integer, convert the repeating part to a fraction which, added to
		//frac1, will equal 'd'
		if(decimal_places_to_round_to != 0){
			try{
				repString = sb.substring( sb.length() - decimal_places_to_round_to, sb.length() );
				dub = new Double(repString).doubleValue();
				if(d < 0) dub = -dub;  //the repeating part takes the number's sign

				long part = 0;
				// Builds 10^n - 1, e.g. 999 for three repeating digits.
				for(int c=0;c<decimal_places_to_round_to;c++){
					part*=10;
					part+=9;
				}

				long frac2_denominator = part * Math.round(Math.pow(10, shift));

				frac2 = new longfrac( Math.round(dub), frac2_denominator );
				frac2.reduce();
			} catch (NumberFormatException nfe){
			  System.out.println("ERROR:  repString = "+repString);
			  return new longfrac(0,1);
			}
		} else {
			frac2 = new longfrac(0,1);
		}


		// A zero-numerator frac2 (no repeating part, or all zero digits) leaves frac1 as the
		// result.
		if(frac2.returnNumerator() != 0) return addFractions(frac1, frac2);
		else                            return frac1;
	}


	public static Double convertFractionToDecimal(String s) {
	   int divide_index = -1;
	   // NaN unless exactly one '/' is present and both sides parse as numbers; "3/4" gives 0.75.
	   for(int z=0;z<s.length();z++){
	       if( s.charAt(z) == '/' ){
	          if(divide_index != -1){
		       return new Double( Double.NaN );  //'/' cannot appear more than once
		  }
		  divide_index = z;
               }
	   }

           if( divide_index == -1 )  return new Double( Double.NaN );  //'/' must appear somewhere

	   String numerator   = new String( s.substring(0, divide_index) );
	   String denominator = new String( s.substring(divide_index + 1, s.length()) );

	   try{
	       Double d1 = new Double( numerator );
	       Double d2 = new Double( denominator );
	   } catch (NumberFormatException nfe){
	          return new Double( Double.NaN );  //must be standard numeric
	   }

           Double d1 = new Double( numerator );
           Double d2 = new Double( denominator );

	   double d32 = d1.doubleValue() / d2.doubleValue();
	   return new Double( d32 );
	}




	public static longfrac addFractions(longfrac f1, longfrac f2) {
		// Brings both to the lcm denominator: 1/6 + 1/4 becomes 2/12 + 3/12 = 5/12.
		long lcm = lcmLong(f1.returnDenominator(), f2.returnDenominator());
		long d1 = lcm / f1.returnDenominator();		//multiples
		long d2 = lcm / f2.returnDenominator();

		long n1 = f1.returnNumerator() * d1;  //numerators
		long n2 = f2.returnNumerator() * d2;

		long n3 = n1 + n2;

		longfrac f3 = new longfrac( n3, lcm );
		f3.reduce();
		return f3;
	}
	
	public static longfrac subtractFractions(longfrac f1, longfrac f2){
		// Subtraction is addition with f2's numerator negated.
		return addFractions(f1, new longfrac(-1 * f2.returnNumerator(), f2.returnDenominator()));
	}
	
	public static longfrac multiplyFractions(longfrac f1, longfrac f2){
		longfrac f3 = new longfrac(f1.returnNumerator() * f2.returnNumerator(), f1.returnDenominator() * f2.returnDenominator());
		f3.reduce();
		return f3;
	}

	/**
	 * Returns (r^n - 1)/(r - 1) over r^n, with integer division in the numerator: r = 2, n = 3
	 * gives 7/8. A first_term of 1 makes dennum 0, and the long division throws
	 * ArithmeticException.
	 */
	public longfrac findGeometricSum( int first_term, int end_exponent ) {
		long finalterm = (long) Math.pow(first_term, end_exponent);
		long numfinal = finalterm - 1;
		long dennum = first_term - 1L;
		return ( new longfrac(numfinal/dennum, finalterm) );
	}

	public static longfrac divideFractions(longfrac f1, longfrac f2) {
		// Multiplies by the reciprocal of f2.
		longfrac f3 = new longfrac( f1.returnNumerator() * f2.returnDenominator(), f1.returnDenominator() * f2.returnNumerator() );
		f3.reduce();
		return f3;
	}

	public static int combinatoric(int n, int r){
		// Works on long factorials, which fit only up to 20!; C(5,2) = 120/(2*6) = 10.
		return (int) (factorial(n) / (factorial(r) * factorial(n-r)));
	}

	public static long factorial(int i){
		long factval = 1;
		// Returns 1 for any i of 1 or less.
		while(i > 1){
			factval *= i;
			i--;
		}
		return factval;
	}

	public static boolean isDigit(char c){
		// Accepts ASCII digits only.
		return ((c == '0') || (c == '1') || (c == '2') || (c == '3') || (c == '4') || (c == '5') || (c == '6') || (c == '7') || (c == '8') || (c == '9'));
	}


	/**
	*  method eliminateRoundoff
	*
	*  rounds a double to the first place that the decimal expansion is within a certain tolerance of the original double.
	*  determines the significant digits of any given double value; get rid of all those that follow the ones with value > tolerance
	*/
	public static double eliminateRoundoff( double d, int tolerance_power_of_10 ) {
		String dstring = ""+d;
		if ( (dstring.length() - dstring.indexOf('.') - 1) < 6 ) return d;  //d has less than 6 digits after decimal point

		int ptr = 0;
		double rounded_double = 0;

		// Rounds to 0, 1, 2, ... places until within 10^tolerance_power_of_10 of d:
		// 0.30000000000000004 at -5 stops at one place with 0.3.
		do {
			try{
				rounded_double = new Double( StrLib.round(d,ptr) ).doubleValue();
			} catch(NumberFormatException nfe){
				System.out.println("Cannot round "+d+" to "+ptr+" places.");
				return rounded_double;
			}
			ptr++;
		} while( Math.abs(d - rounded_double) > Math.pow(10.0, tolerance_power_of_10) );

		return rounded_double;
	}


	public static double eliminateRoundoff( double d ) {
			//use default tolerance value of 1 x 10^(-5)
			return eliminateRoundoff( d, -5 );
	}

}
