package org.peltara.gui11;

import java.awt.TextField;

/**
 * A text field for a number.
 */
public class NumInput extends TextField {

	/** Takes any number. */
	public static final int DOUBLE = 0;
	/** Takes only a number that is not negative. */
	public static final int POSDOUBLE = 1;

	private int type;

	/**
	 * A field that takes any number.
	 * @param text the starting text
	 * @param columns the width in columns
	 */
	public NumInput(String text, int columns) {
		this(text, columns, DOUBLE);
	}

	/**
	 * A field that takes the numbers of the given type.
	 * @param text the starting text
	 * @param columns the width in columns
	 * @param type DOUBLE or POSDOUBLE
	 */
	public NumInput(String text, int columns, int type) {
		super(text, columns);
		this.type = type;
	}

	/**
	 * The number typed in the field.
	 * @return the trimmed text as a double
	 * @throws NumberFormatException when the text is no number, or a negative one for POSDOUBLE
	 */
	public double getDouble() throws NumberFormatException {
		double d = Double.valueOf(getText().trim()).doubleValue();
		if (type == POSDOUBLE && d < 0) {
			throw new NumberFormatException("The number must not be negative.");
		}
		return d;
	}

}
