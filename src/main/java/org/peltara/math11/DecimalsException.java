package org.peltara.math11;

/**
 * Thrown by SMath.convert_to_fraction when a decimal has too many or too few decimal places to be
 * turned into a fraction.
 */
public class DecimalsException extends Exception
{

  /** Makes the exception with the message shown to the user.
   *
   * @param message String exception message
   */
  public DecimalsException(String message)
  {
    super(message);
  }

} // END OF CLASS
