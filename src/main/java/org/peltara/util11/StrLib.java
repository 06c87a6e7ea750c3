package org.peltara.util11;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.peltara.math11.SMath;

/**
* String helpers for numbers: exponent marks, trailing zeros, fractions and rounding to text.
*/
public class StrLib {

	/**
	* The index of the exponent mark 'e' or 'E' in s.
	* @return the index, or -1 when s has none
	*/
	public static int getEIndex(String s) {
		int e = s.indexOf('e');
		return (e != -1) ? e : s.indexOf('E');
	}

	/**
	* Writes a number given in e-notation without it: "1.5e3" gives "1500", "25e-2" gives "0.25".
	* Text without an exponent comes back unchanged.
	*/
	public static String convertToNonSciNotation(String s) {
		if (getEIndex(s) == -1) return s;
		return new BigDecimal(s.trim()).toPlainString();
	}

	/**
	* Drops trailing zeros after a decimal point, then a bare point: "2.500" gives "2.5" and
	* "3.0" gives "3". Text with no point or with an exponent comes back unchanged.
	*/
	public static String chopZeros(String s) {
		if (s.indexOf('.') == -1 || getEIndex(s) != -1) return s;
		int end = s.length();
		while (s.charAt(end-1) == '0') end--;
		if (s.charAt(end-1) == '.') end--;
		return s.substring(0, end);
	}

	/**
	* True for a whole number "5", a fraction "3/4" or a mixed number "1 2/3", each number digits
	* with an optional leading '-'.
	*/
	public static boolean isLegalFraction(String s) {
		return s.trim().matches("-?\\d+|(-?\\d+\\s+)?-?\\d+/-?\\d+");
	}

	/**
	* True for the ASCII digits, as SMath.isDigit.
	*/
	public static boolean isDigit(char c) {
		return SMath.isDigit(c);
	}

	/**
	* The number of decimal places in d's shortest text: 0.25 gives 2, 3.0 gives 0.
	*/
	public static int getPrecision(double d) {
		return Math.max(0, new BigDecimal(Double.toString(d)).stripTrailingZeros().scale());
	}

	/**
	* d rounded to places decimals, as SMath.round.
	*/
	public static String round(double d, int places) {
		return SMath.round(d, places);
	}

	/**
	* d rounded to places decimals, written "m.mmeN" when its decimal exponent N is above sciAbove
	* or below sciBelow and plainly otherwise: (1234567.0, 2, 5, -5) gives "1.23e6".
	*/
	public static String round(double d, int places, int sciAbove, int sciBelow) {
		if (Double.isNaN(d) || Double.isInfinite(d)) return "" + d;
		BigDecimal bd = new BigDecimal(Double.toString(d));
		int exponent = (d == 0) ? 0 : bd.precision() - bd.scale() - 1;
		if (exponent > sciAbove || exponent < sciBelow) {
			// Rounding to places+1 significant digits first keeps a mantissa such as 9.999 from
			// rounding up to 10.00.
			bd = bd.round(new MathContext(places + 1, RoundingMode.HALF_UP));
			exponent = bd.precision() - bd.scale() - 1;
			return bd.movePointLeft(exponent).setScale(places, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "e" + exponent;
		}
		return bd.setScale(places, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	* d rounded half-up to exactly places decimals, plain and zero-padded: (2.5, 3) gives "2.500".
	* NaN and the infinities come back as Java prints them.
	*/
	public static String round2(double d, int places) {
		if (Double.isNaN(d) || Double.isInfinite(d)) return "" + d;
		return new BigDecimal(Double.toString(d)).setScale(places, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	* round2 with |places| decimals.
	*/
	public static String round3(double d, int places) {
		return round2(d, Math.abs(places));
	}

}
