package org.peltara.math11;

/**  This is the MEE (Math Expression Exception) class.
 * 
 */
public class MEE extends Exception
{

  /**
   * Character positions in equation that the error covers, stored as passed with no check against
   * the formula's length.
   */
  int start;
  int end;
  String equation;

  /** MEE constructor, takes a string identifier and the start and 
   *  end position the MEE covers.
   * @param message String exception message
   * @param f the formula being tested
   * @param s start index
   * @param e end index
   */
  public MEE(String message, String f, int s, int e) 
  { 
    super(message); 
    start = s;
    end = e;
    equation = f;
  }

  /** Method getEquation is an accessor for the equation.
   *
   * @return String equation
   *
   */
  public String getEquation()
  {
    return equation;
  }

  /** Method getStart is an accessor for the start index.
   *
   * @return int start index
   *
   */
  public int getStart()
  {
    return start;
  }

  /** Method getEnd is an accessor for end index.
   *
   * @return int end index
   *
   */
  public int getEnd()
  {
    return end;
  }

} // END OF CLASS
