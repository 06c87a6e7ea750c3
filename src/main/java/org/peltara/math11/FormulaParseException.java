package org.peltara.math11;

/**
 * Thrown when a formula cannot be parsed; getStart and getEnd give the range of the offending
 * text in the formula.
 */
public class FormulaParseException extends MEE
{

  /** Makes the exception with its message, the formula and the range it covers.
   *
   * @param message String exception message
   * @param equation the formula being parsed
   * @param start start index
   * @param end end index
   */
  public FormulaParseException(String message, String equation, int start, int end)
  {
    super(message, equation, start, end);
  }

} // END OF CLASS
