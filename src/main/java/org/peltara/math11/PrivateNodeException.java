package org.peltara.math11;

/**  This is the private node exception (it occurs when the user attempts to 
 *   modify a node that should not be manipulated by the direction give 
 *   the displayed formula).
 * 
 */
public class PrivateNodeException extends Exception
{
  /**
   * Bounds of the section that cannot be changed, as positions in equation. They are stored
   * exactly as passed, with no check that start is at most end or that either lies inside the
   * formula.
   */
  int start;
  int end;
  String equation;

  /** PrivateNodeException constructor, takes information
   *  about the exception.
   *
   * @param message String - The message
   * @param f String - The Formula that was attempted
   * @param s int - The start position
   * @param e int - The end position
   *
   */
  public PrivateNodeException(String message, String f, int s, int e)
  {
    super(message);
    start = s;
    end = e;
    equation = f;
  }

  /** Method getEquation is an accessor method that returns the formula
   *  being evaluated - type String.
   *
   * @return the formula being evaluated
   *
   */
  public String getEquation()
  {
    return equation;
  }

  /** Method getStart is an accessor method that returns the start 
   *  position of the private section - type int.
   *
   * @return the start position of the private section
   *
   */
  public int getStart()
  {
    return start;
  }

  /**
   * <P> Method getEnd is an accessor method that returns the end
   *     position for the private section - type int.
   *
   * @return the end position for the private section
   *
   */
  public int getEnd()
  {
    return end;
  }

} // END OF CONTAINING CLASS
