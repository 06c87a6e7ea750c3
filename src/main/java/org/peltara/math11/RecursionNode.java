package org.peltara.math11;

import org.peltara.util11.StrLib;

/**
 * Instances of RecursionNode can be used to build and evaluate formulas
 * recursively. Static constants represent various default tree precision values.
 * 
 */
public class RecursionNode
{
  // Number types
  /**
   * Constant to indicate display of original (user-inputted) precision. 
   */
  public static final int ORIGINAL      = -61;
  /**
   * Constant to indicate display of scientific notation.
   */
  public static final int SCIENTIFIC    = -62;
  /**
   * Constant to indicate normal number precision.
   */
  public static final int NORMAL        = -63;
  
  // Function types
  static final int PLUS = 0;
  static final int SUB = 1;
  static final int MULT = 2;
  static final int DIV = 3;
  static final int POW = 4;
  static final int SQRT = 5;
  static final int ABS = 6;
  static final int EXP = 7;
  static final int SIN = 8;
  static final int COS = 9;
  static final int TAN = 10;
  static final int ASIN = 11;
  static final int ACOS = 12;
  static final int ATAN = 13;
  static final int SINH = 14;
  static final int COSH = 15;
  static final int TANH = 16;
  static final int LN = 17;
  static final int LOG = 18;
  static final int NEG = 19;
  static final int PPO = 20;
  static final int STEP = 21;
  static final int DELTA = 22;
  static final int SIGN = 23;
  static final int ROUND = 24;
  static final int FLOOR = 25;
  static final int CEIL = 26;
  static final int SQUARE = 27;
  static final int SAW = 28;
  static final int DIFF = 29;
  static final int INTEG = 30;

  // Other Types
  static final int PI = 50;
  static final int VAR = 51;
  static final int CONST = 52;
  static final int PAREN = 53;

  /**
   * The maximum value any root node in the RecursionTree is allowed to have when it is "chopped". 
   */
  public static final double CHOP_TOLERANCE_UPPER = 1e-2;

  /**
   * The minimum value any root node in the RecursionTree is allowed to have when it is "chopped".
   * All values below this will be rounded to zero.
   */
  public static final double CHOP_TOLERANCE_LOWER = 1e-100;

  // Type of the node
  /**
   * Integer value indicating type of node.
   */
  public int type;
  private double val;

  //Constant used for displaying the node's value
  /**
   * Constant holding the node's value.
   */
  public TreeConstant treeconst; 

  //Left and Right child Nodes
  /**
   * Left child of the node
   */
  public RecursionNode larg;
  /**
   * Right child of the node
   */
  public RecursionNode rarg;

  //Normal precision
  public int resolution;

  //Scientific Notation precision
  public int sciResolution;

  //Original Precision
  public int origResolution;

  //Whether this node is an exponent node
  public boolean isexp = false;

  //When set, the sciResolution is treated as fixed and is not recomputed
  //from the node's value
  public boolean fixScientificResolution = false;

  //When the node is private (unchangeable) it is set to true
  public boolean isprivate = false;

  /**
    *  Full RecursionNode constructor, takes a type, value, and a boolean which indicates whether 
    *  the node is a power node or not. Creates all of the constants and sets other parameters.
    *
    * @param argTYPE the type of the node
    * @param val the value of the node
    * @param isExp whether or not the node is a power node
    *
    */

  public RecursionNode(int argTYPE, String val, boolean isExp)
    throws NumberFormatException, TooManyDigitsException
    {
      type = argTYPE;

      if (type == CONST) {
        resolution = getResolution(val);
        origResolution = resolution;
        sciResolution = resolution;
        // Unparseable text throws NumberFormatException here, before any TreeConstant is built.
        this.val = new Double(val).doubleValue();
        // The following will throw an exception if the string constant is too big to deal with.
        try {
          treeconst = new TreeConstant(val);
          // With an exponent, the scientific precision counts only the mantissa: "1.50e3" gives
          // -2, and that value is then kept fixed.
          int eindex = StrLib.getEIndex(val);

          if (eindex != -1) {
            sciResolution = getResolution(val.substring(0,eindex));
            fixScientificResolution = true;
          }
          else {
            // A large enough integer with no decimal point keeps as many mantissa decimals as the
            // index of its last nonzero digit, e.g. -3 for "1234000", and that value is fixed.
            if ( (Math.abs(treeconst.getDouble()) > Math.pow(10,TreeConstant.display_sci_not+1)-.9) &&
                 (val.indexOf('.') == -1)) {
              // in this case we have a constant that is at least display_sci_not+1 digits
              // long and it doesn't have a decimal point
              // thus we count back until we find the last non-zero digit...
              int ndig = val.length()-1;
              char dig = val.charAt(ndig);
              while (dig == '0') {
                ndig--;
                dig = val.charAt(ndig);
                if (ndig < 0) {
                  dig = '1';
                }
              }
              sciResolution = -ndig;
              fixScientificResolution = true;
            }
          }
        }
        catch (TooManyDigitsException badnum) {
          throw badnum;
        }
        catch (NumberFormatException badnum) {
          throw badnum;
        }
        // For small decimals, count the digits after the leading zeros and point, less one:
        // "0.000123" skips five characters and gives -(8 - 5 - 1) = -2.
        if ((-1*resolution > TreeConstant.display_sci_not)&&(sciResolution == resolution)) {
          int i=0;
          while ( (i<val.length()) && ((val.charAt(i) == '0')
                || (val.charAt(i) == '.')) ) {
            i++;
          }
          sciResolution = -1*(val.length()-i-1);
        }
      }
      if (isExp) {
        isexp = true;
      }
      else {
        isexp = false;
      }
    }

  /**
    *  Blank RecursionNode constructor, takes a type and a value. This constructor provides the
    *  default node type - not a power node - with String val which is the string version of the 
    *  constant's value.
    *
    * @param argTYPE the type of node
    * @param val the string value of the node, if it represents a constant and its precision.
    *
    */

  public RecursionNode(int argTYPE, String val)
    throws NumberFormatException, TooManyDigitsException
    {
      this(argTYPE, val, false);
    }

  /**
    *  Blank RecursionNode constructor, takes a type and a value. This constructor provides the
    *  default node type - not a power node - with int val which is the integer version of the
    *  constant's value.
    *
    * @param argTYPE the type of node
    * @param val the int value of the node
    *
    */                

  public RecursionNode(int argTYPE, int val) {
    type = argTYPE;
    if (type == CONST) {
      try {
        // If the digits are refused, the error is only printed and treeconst stays null.
        treeconst = new TreeConstant("" + val);
      }
      catch (TooManyDigitsException e) {
        System.out.println("Need to Report:  Too Many Digits "+e.getMessage());
      }
      // Fixed at -1 whatever the integer, whereas getResolution gives 0 for "7".
      resolution = -1; 	// default values are set here.
      sciResolution = -1;
      origResolution = -1;
      this.val = val;
    }
  }

  /**
    *  Very basic RecursionNode constructor, takes a type.
    *
    * @param argTYPE the type of node
    *
    */               

  public RecursionNode(int argTYPE) {
    // No TreeConstant is made, so getConstant returns null for such nodes.
    type = argTYPE;
    val = 0;
  }

  /**
    *  Method getResolution obtains the "precision" of the number (place through which to right 
    *  round) - the number is read as a <code>String</code> and parsed to determine the 
    *  correct precision value.  In cases where scientific notation is used, the precision is 
    *  determined by the exponent value in the scientific notation.  Note that decimal parts of 
    *  the number are included in the precision valueof the constant.
    *
    * @param   inval the <code>String</code> containing the number being checked for precision value.
    * @return  the precision of the number as taken from the <code>String</code>, an <code>int</code>.
    *
    */

  //Gets the resolution of a String number
  public static int getResolution(String inval) {
    String val = inval;

    boolean hasSciNot = (StrLib.getEIndex(val) != -1);
    // An exponent with no decimal point is expanded to plain digits by StrLib before counting.
    if (hasSciNot && (val.indexOf('.') == -1)) {
      val = StrLib.convertToNonSciNotation(val);
    }

    if (val.length() == 0) {
      return 0;
    }

    if (val.indexOf('.') == -1) {
      // Counts trailing zeros: "1200" gives 2, and all zeros gives 0.
      int i=val.length()-1;
      while (i >= 0) {
        if (val.charAt(i) != '0') {
          return val.length()-i-1;
        }
        i--;
      }
      return 0;
    }

    // With both an exponent and a point, the expanded text is measured instead.
    if (hasSciNot) {
      return getResolution(StrLib.convertToNonSciNotation(inval));
    }
    else { 
      // Decimal places, negated, with trailing zeros included: "3.140" gives -3.
      return -1*(val.length()-val.indexOf('.')-1);
    }
  }

  /**
    *  Method getConstant gets the TreeConstant that has been set, i.e. the constant node of 
    *  the tree at the indicated position.
    *
    * @return  TreeConstant the TreeConstant of the current node
    *
    */

  public TreeConstant getConstant() {
    return treeconst;
  }


  /**
    *  Method isexp tells whether or not the given node is an exponent node.
    *
    * @return  whether the node is an exponent node, a <code>boolean</code>.
    *
    */

  public boolean isexp() {
    return isexp;
  }

  /**
    *  Method setVal sets the double value of the current node, and sets sciResolution
    *
    * @param  dbl the <code>double</code> value that this node should contain.
    *
    */

  public void setVal(double dbl) {
    val = dbl;
    // Each call with a value at or above 10^(display_sci_not+1) - 0.9 lowers sciResolution by
    // display_sci_not + 1 again. Once it goes negative it no longer changes.
    if (!fixScientificResolution && sciResolution >= 0) {
      if (dbl >=Math.pow(10,TreeConstant.display_sci_not+1)-.9) {
        sciResolution = sciResolution-TreeConstant.display_sci_not-1;
      }
    }
  }

  /**
    *  Method getVal gets the value of val for the current node.
    *
    * @return value of val, a <code>double</code>.
    *
    */

  public double getVal() {
    return val;
  }

  public int getSciResolution() {
    int ret_val = sciResolution;
    TreeConstant myconst = getConstant();

    // A fixed precision is reduced by how far the exponent has grown since parsing: with original
    // exponent 3, current exponent 5 and sciResolution 4, the result is 2. The String constructor
    // sets this flag only after building treeconst.
    if (fixScientificResolution) {
      if (myconst.getExponent() > myconst.getOriginalExponent()) {
        ret_val = sciResolution-(myconst.getExponent()-myconst.getOriginalExponent());
      }
    }
    return ret_val;
  }

} // END OF CLASS
