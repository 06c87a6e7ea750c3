package org.peltara.math11;

/**
*
*  An ultra-simple Exception subclass used in the case of a number having too many digits
*
*/


public class TooManyDigitsException extends Exception{
  /**
   * Carries only a message; TreeConstant throws it when max_digits or sigfigs exceed their limits.
   */
  public TooManyDigitsException(String str){
   super(str);
  }
}
