package org.peltara.math11;

import java.io.Serializable;

import org.peltara.util11.StrLib;

/** 
*	longfrac is a fraction class holding a long
*	numerator and denominator, with addition,
*	reduction and conversion to decimals and strings.
*
*	<pre>
*	A string that is a decimal rather than a
*	fraction is kept as that string and is not
*	treated as a fraction.
*	</pre>
*/
public class longfrac implements Serializable{
	private static final long serialVersionUID = 5454114868130251269L;
	/**
	 * Same design as frac but with long parts, to hold larger numerators and denominators.
	 */
	private long numerator, denominator;
	private String fracString;
 	private boolean isFraction;

	/**
	* Build a longfrac object representing the fraction 
	* num/denom.
	* @param num
	* @param denom 
	*/
	public longfrac (long num, long denom) {
		setfraction(num, denom);
	}

	/**
	* Build a longfrac object representing the fraction 
	* whole (num/denom)
	* @param whole
	* @param num
	* @param denom 
	*/
	public longfrac (long whole, long num, long denom) {
		setfraction(whole, num, denom);
	}

	/**
	* Sets the numerator and denominator of this longfrac to the
	* specified values.
	* @param num
	* @param denom
	*/ 
	public void setfraction (long num, long denom){
		// Zero in either part always becomes 0/1 here; unlike frac there is no flag to keep an
		// illegal fraction.
		if (num == 0 || denom == 0) {
			num = 0;
			denom = 1;
		}
		
		numerator = num;
		denominator = denom;

		// Parts of unlike sign carry the sign to the numerator, e.g. 3/-4 becomes -3/4.
		numerator = (numerator < 0) != (denominator < 0) ? (-1*Math.abs(numerator)) : Math.abs(numerator);
		denominator = Math.abs(denominator);
		isFraction = true;	
	}
	
	/**
	* Sets the whole number plus fractional part 
	* of this longfrac to the
	* specified values.
	* @param whole
	* @param num
	* @param denom
	*/ 
	public void setfraction (long whole, long num, long denom){
		if (whole == 0) setfraction(num, denom);
		else if (whole < 0) setfraction (-1 * Math.abs(Math.abs(whole * denom) + Math.abs(num)), Math.abs(denom));
			else setfraction (  Math.abs(Math.abs(whole * denom) + Math.abs(num)), Math.abs(denom));
	}

	public longfrac(String frac) throws NumberFormatException{
		frac = frac.trim();
		fracString = frac;
		setFracFromString(fracString);
	}

	
	
	public void reset() {
		denominator = 1;
		numerator = 1;
		isFraction = true;
	}

	/** 
	* Keep only digits, '.', '/', '-' and white space.
	*/
	private String clean(String input) {
		String output = new String();

		for (int count = 0; count < input.length(); count++)
			if (Character.isDigit(input.charAt(count)) || input.charAt(count) == '.' || input.charAt(count)=='/' ||input.charAt(count) == '-' ||Character.isWhitespace(input.charAt(count))) output = output + input.charAt(count);

		return output;
	}


	/** 
	* Set the fraction from a string of ASCII
	* characters that represents fraction.
	*/
	private void setFracFromString(String fraction) throws NumberFormatException{
		// Unlike frac, a decimal that fails isLegalFraction is rejected here rather than kept as
		// text.
		if (!StrLib.isLegalFraction(fraction))
			throw new NumberFormatException("The string " + fraction + " does not represent a fraction.");

		String num = new String();
		String denom = new String();
		String mixedNum = new String();
		// Ends up as the index of the last '/', and firstSpace as the last white space.
		int firstDash = -1;
		int firstSpace = 0;
		for (int i = 0; i < fraction.length(); i++){ 
			if (fraction.charAt(i) == '/') firstDash = i;
			if (Character.isWhitespace(fraction.charAt(i))) firstSpace = i;
		}

		if (firstDash != -1) {
			for (int i = 0; i < firstSpace; i++) 
				mixedNum = mixedNum + fraction.charAt(i);
			for (int i = firstSpace; i < firstDash; i++) 
				num = num + fraction.charAt(i);
			
			for (int i = firstDash + 1; i < fraction.length(); i++) 
				denom = denom + fraction.charAt(i);
			
			if (firstSpace == 0) {
				if (num.length() == 0 || denom.length() == 0) 
					throw new NumberFormatException();
				// Parts are parsed as doubles and cut to long, so digits beyond double precision
				// can be lost.
				setfraction((long)(Double.valueOf(num).doubleValue()), (long)(Double.valueOf(denom).doubleValue()));				
			} else {
				if (num.length() == 0 || denom.length() == 0|| mixedNum.length() == 0)
					throw new NumberFormatException();
				
				setfraction((long)(Double.valueOf(mixedNum).doubleValue()), 
					    (long)(Double.valueOf(num).doubleValue()), (long)Double.valueOf(denom).doubleValue());
			}
			
		}
		
		else if(fraction.indexOf('.') == -1) {
			try {
				// A whole number becomes n/1.
				setfraction(Long.parseLong(fracString), 1);
			} catch (NumberFormatException nfe) {
				isFraction = false;
				throw nfe;
			}
		}
			
		
		else {
			if (fracString.length() == 0) throw new NumberFormatException();
			isFraction = false; }
	}
	
	/** 
	*	return the decimal interpretation of the 
	*	longfrac object
	* @returns fraction as a double
	*/
	public double returnDecimal () { 
		if (isFraction()){
		double toConvert = numerator; 
		// Long division of numerator by denominator would truncate; dividing the double keeps the
		// fraction.
		toConvert /= denominator;
		
		return toConvert;
		}
		else {
			if (fracString.length() == 0) throw new NumberFormatException();
			return Double.valueOf(fracString).doubleValue();
		}			      
	}

	
	/** 
	*	return the decimal interpretation of the 
	*	longfrac object
	* @returns fraction as a String.
	*/
  	public String returnStringDecimal(int decimalPlaces){
		if (isFraction) 
			return SMath.round((double)numerator /(double)denominator, decimalPlaces);
		else { 
			if (fracString.length() == 0) throw new NumberFormatException();
			return SMath.round(Double.valueOf(fracString).doubleValue(), decimalPlaces);
		}
	}
	
	
	/** 
	*	Return Fraction representaion of longfrac object.  This
	* method is uninteresting as the toString method
	* does the exact same thing.
	*	@return longfrac as a String
	*/
	public String returnFraction() { 
		return toString();
	}

	
	/** 
	* Return a String representation of this longfrac.
	* @return longfrac as a String
	*/	
	public String toString() { 
		if (isFraction) {
			if (denominator == 1) return "" + numerator;
			else return (numerator + "/" + denominator);
		} else return fracString;
	}


 	/** 
	* Check if fraction contains valid info and 
	* represents a fraction 
	* @return boolean
	*/
	public boolean isFraction() { return isFraction; }

	/** 
	* Check if longfrac is equivalent to 0
	* return true if longfrac is equal to 0
	* @return boolean
	*/
	public boolean isZero() {
		if (numerator == 0 || denominator == 0) return true;
		else return false;
	}
	/** 
	* Return the numerator of this fraction.  
	* @return the numerator
	*/
	public long returnNumerator() { return numerator; }
	
	/** 
	* Return the denominator of this fraction.  
	* @return the denominator
	*/
	public long returnDenominator() { return denominator; }

	/**
	* Factors the numerator and denominator by their 
	* GCF.  Reducing the fraction if it is not otherwise
	* in lowest terms.
	*/
	public void reduce() {
		if (!lowestTerms() && isFraction()){
			long gcf = SMath.gcdLong(Math.abs(numerator),Math.abs(denominator));
			
			numerator /= gcf;
			denominator /= gcf;
		}
	}
	
	/** 
	* Checks to see if a fraction is in simple 
	* form.  Returns true if the fraction 
	* is in lowest terms and false otherwise.
	* @return boolean
	*/
	public boolean lowestTerms(){
		// Zero numerator with denominator 1 gives a divisor of 1, so 0/1 is in lowest terms.
		long gcf = SMath.gcdLong(Math.abs(numerator), Math.abs(denominator));

		if (isFraction()) { 
			if (gcf > 1) return false;
			else return true;
		}
		else return false;
	}

	/**
	* Adds the given fraction to this one, storing
	* the result in this fraction.  Does nothing
	* unless both are fractions.
	* @param fraction
	*/
	public void addFraction(frac fraction) {
		// The argument is an int based frac, so its parts widen to long here.
		if (!isFraction() || !fraction.isFraction());
		else {
		if (isZero()) {
			numerator = fraction.returnNumerator();
			denominator = fraction.returnDenominator();
		}
		else {
			// Cross-multiplies without reducing, e.g. 1/4 + 1/4 gives 8/16; call reduce
			// afterwards.
			numerator = numerator * fraction.returnDenominator() + fraction.returnNumerator() * denominator;
			denominator *= fraction.returnDenominator();
		}
		}
	}
}
