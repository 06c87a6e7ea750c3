package org.peltara.math11;

import java.io.Serializable;

import org.peltara.util11.StrLib;

/** 
*	frac is a fraction class holding a numerator
*	and a denominator, with addition, reduction
*	and conversion to decimals and strings.
*
*	<pre>
*	A string that is a decimal rather than a
*	fraction is kept as that string and is not
*	treated as a fraction.
*	</pre>
*/
public class frac implements Serializable{
	private static final long serialVersionUID = 5676147992668771979L;
	private int numerator, denominator;
	private String fracString;
 	/**
 	 * isFraction is false only for a decimal string kept in fracString; every numeric method
 	 * checks it before using numerator and denominator.
 	 */
 	private boolean isFraction;

	/**
	* Build a frac object representing the fraction 
	* numerator/denominator.
	* @param numerator
	* @param denominator 
	* @param onlyLegal if true, a zero numerator or denominator gives 0/1
	*/
	public frac (int numerator, int denominator, boolean onlyLegal) {
		setfraction(numerator, denominator, onlyLegal);
	}
	public frac (int num, int denom) {
		setfraction(num, denom, true);
	}

	/**
	* Build a frac object representing the fraction 
	* whole (num/denom)
	* @param whole
	* @param num
	* @param denom 
	*/
	public frac (int whole, int num, int denom) {
		setfraction(whole, num, denom);
	}

		
	/**
	* Build a frac object from a string such as
	* "2/3", "1 2/3" or "5".  A decimal string is
	* kept as it is and is not a fraction.
	*/
	public frac (String frac) throws NumberFormatException{
		frac = frac.trim();
		fracString = frac;
		setFracFromString(fracString);
	}

	
	
	/**
	* Sets the numerator and denominator of this frac to the
	* specified values.
	* @param num
	* @param denom
	*/ 
	public void setfraction (int num, int denom) {
		setfraction (num, denom, true);	
	}

	
	public void setfraction (int numerator, int denominator, boolean onlyLegalFractions){
		// Moves any minus sign to the numerator so the denominator stays positive, e.g. 3/-4
		// becomes -3/4 and -3/-4 becomes 3/4.
		if (numerator < 0 && denominator < 0) { 
			numerator = numerator * -1; 
			denominator = denominator * -1;
		}
		else if (denominator < 0) { 
			numerator = numerator * -1; 
			denominator = denominator * -1; 
		}
		
		// With onlyLegalFractions false a zero denominator is kept, so returnDecimal can then
		// divide by zero and give an infinity or NaN.
		if ((numerator == 0 || denominator == 0) && onlyLegalFractions) {
			this.numerator = 0;
			this.denominator = 1;
		}
		else {
			this.numerator = numerator;
			this.denominator = denominator;
		}

			this.isFraction = true;
	}
	
	/**
	* Sets the whole number plus fractional part 
	* of this frac to the
	* specified values.
	* @param whole
	* @param num
	* @param denom
	*/ 
	public void setfraction (int whole, int num, int denom){
		// A mixed number is folded into one improper fraction carrying the sign of whole, e.g.
		// (-1, 2, 3) gives -(3 + 2)/3 = -5/3; the signs of num and denom are dropped.
		if (whole == 0) setfraction(num, denom);
		else if (whole < 0) setfraction (-1 * Math.abs(Math.abs(whole * denom) + Math.abs(num)), Math.abs(denom));
			else setfraction ( Math.abs(Math.abs(whole * denom) + Math.abs(num)), Math.abs(denom));
	}

	
	/**
	* Reset the fraction object to 1.  
	*/		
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
			if (Character.isDigit(input.charAt(count)) || input.charAt(count) == '.' || input.charAt(count) == '/' ||input.charAt(count) == '-' ||Character.isWhitespace(input.charAt(count))) output = output +input.charAt(count);

		return output;
	}


	/** 
	* Set the fraction from a string of ASCII
	* characters that represents fraction.
	*/
	private void setFracFromString(String frac) throws NumberFormatException{
		// A string that is not a legal fraction is still accepted when it parses as a double, so
		// "2.5" passes this check.
		if (!StrLib.isLegalFraction(frac)){
			try {
				new Double(frac);
			} catch(NumberFormatException nfe) {
				throw new NumberFormatException("The string " + frac + " does not represent a fraction.");
			}
		}

		String num = new String();
		String denom = new String();
		String mixedNum = new String();
		// Despite the name this holds the index of the last '/', and firstSpace the last white
		// space, because the loop keeps overwriting them.
		int firstDash = -1;
		int firstSpace = 0;
		for (int i = 0; i < frac.length(); i++){ 
			if (frac.charAt(i) == '/') firstDash = i;
			if (Character.isWhitespace(frac.charAt(i))) firstSpace = i;
		}

		if (firstDash != -1) {
			for (int i = 0; i < firstSpace; i++) 
				mixedNum = mixedNum + frac.charAt(i);
			for (int i = firstSpace; i < firstDash; i++) 
				num = num + frac.charAt(i);
			
			for (int i = firstDash + 1; i < frac.length(); i++) 
				denom = denom + frac.charAt(i);

			// A firstSpace of zero means no inner space, since the string is trimmed; "1 2/3" has
			// firstSpace 1, mixedNum "1", num " 2" and denom "3".
			if (firstSpace == 0) {
				if (num.length() == 0 || denom.length() == 0) 
					throw new NumberFormatException();
				// Parts are read as doubles and cut to int, so "2.7/3" becomes 2/3.
				setfraction((int)(Double.valueOf(num).doubleValue()), (int)(Double.valueOf(denom).doubleValue()));				
			} else {
				if (num.length() == 0 || denom.length() == 0|| mixedNum.length() == 0)
					throw new NumberFormatException();
				
				setfraction((int)(Double.valueOf(mixedNum).doubleValue()), 
					    (int)(Double.valueOf(num).doubleValue()), (int)Double.valueOf(denom).doubleValue());
			}
			
		}
		
		else if(frac.indexOf('.') == -1) {
			try {
				// fracString is parsed rather than the argument; they hold the same trimmed text
				// when called from the String constructor.
				setfraction(Integer.parseInt(fracString), 1);
			} catch (NumberFormatException nfe) {
				isFraction = false;
				throw nfe;
			}
		}
		else {
			// Decimal strings are kept as text; returnDecimal and toString read fracString for
			// them.
			if (fracString.length() == 0) throw new NumberFormatException();
			isFraction = false; 
		}
	}
	
	/** 
	*	return the decimal interpretation of the 
	*	frac object
	* @returns fraction as a double
	*/
	public double returnDecimal () { 
		if (isFraction()){
		double toConvert = numerator; 
		// The cast forces floating division, so 1/2 gives 0.5 rather than 0.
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
	*	frac object
	* @returns fraction as a String.
	*/
  public String returnStringDecimal(int places){
		if (isFraction) 
			return SMath.round((double)numerator /(double)denominator, places);
		else {
			if (fracString.length() == 0) throw new NumberFormatException();
			return SMath.round(Double.valueOf(fracString).doubleValue(), places);
		}
	}
	
	
	/** 
	*	Return Fraction representaion of frac object.  This
	* method is uninteresting as the toString method
	* does the exact same thing.
	*	@return frac as a String
	*/
	public String returnFraction() { 
		return toString();
	}

	
	/** 
	* Return a String representation of this frac.
	* @return frac as a String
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
	* Check if frac is equivalent to 0
	* return true if frac is equal to 0
	* @return boolean
	*/
	public boolean isZero() {
		// Also true for a zero denominator, which only setfraction with onlyLegalFractions false
		// can leave.
		if (numerator == 0 || denominator == 0) return true;
		else return false;
	}
	/** 
	* Return the numerator of this fraction.  
	* @return the numerator
	*/
	public int returnNumerator() { return numerator; }
	
	/** 
	* Return the denominator of this fraction.  
	* @return the denominator
	*/
	public int returnDenominator() { return denominator; }

	/**
	* Factors the numerator and denominator by their 
	* GCF.  Reducing the fraction if it is not otherwise
	* in lowest terms.
	*/
	public void reduce() {
		// lowestTerms is false for a non-fraction, so the isFraction check is what stops reducing
		// one.
		if (!lowestTerms() && isFraction()){
			int gcf = SMath.gcd(Math.abs(numerator),Math.abs(denominator));
			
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
		// For 0/1 the greatest common divisor is 1, so zero counts as in lowest terms.
		int gcf = SMath.gcd(Math.abs(numerator), Math.abs(denominator));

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
		// An empty statement: nothing happens unless both objects are fractions.
		if (!isFraction() || !fraction.isFraction());
		else {
		// A zero value takes the other fraction's parts as they are.
		if (isZero()) {
			numerator = fraction.returnNumerator();
			denominator = fraction.returnDenominator();
		}
		else {
			// Cross-multiplies without reducing, so 1/2 + 1/3 gives 5/6 and 1/2 + 1/2 gives 4/4;
			// call reduce for lowest terms. Large values can overflow int.
			numerator = numerator * fraction.returnDenominator() + fraction.returnNumerator() * denominator;
			denominator *= fraction.returnDenominator();
		}
		}
	}
}
