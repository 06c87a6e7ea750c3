package org.peltara.math11;

/**
 * Thrown when a formula has no defined value at a point, such as a division by zero, the log of 0
 * or the square root of a negative number.
 */
public class FormulaEvaluationException extends Exception
{

  /** Makes the exception with the message shown to the user.
   *
   * @param message String exception message
   */
  public FormulaEvaluationException(String message)
  {
    super(message);
  }

} // END OF CLASS
