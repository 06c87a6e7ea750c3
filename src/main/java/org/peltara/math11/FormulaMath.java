package org.peltara.math11;

import java.math.BigDecimal;
import java.math.MathContext;

import ch.obermuhlner.math.big.BigDecimalMath;

/**
 * The arithmetic of the formula evaluator. The BigDecimal functions are computed by big-math's
 * BigDecimalMath to 50 significant digits.
 */
public class FormulaMath
{
  /** The precision of every BigDecimal function here. */
  static final MathContext MC = new MathContext(50);

  /** Pi to 50 digits. */
  public static final BigDecimal PI = BigDecimalMath.pi(MC);

  /**
   * Stands for a power that has no real value. BigDecimal has no NaN, so this one reports NaN from
   * doubleValue(), which is what evalBD tests.
   */
  private static final BigDecimal NO_REAL_RESULT = new BigDecimal(0) {
    public double doubleValue() {
      return Double.NaN;
    }
  };

  /** x! in double precision; a fraction goes through the gamma function.
   *
   * @param x a number that is not negative
   * @return x!
   */
  public static double fac(double x)
  {
    // 171! is already past the largest double.
    if (x > 170) {
      return Double.POSITIVE_INFINITY;
    }
    return fac(new BigDecimal(x)).doubleValue();
  }

  /** x!; a fraction goes through the gamma function, so 0.5! is 0.886226...
   *
   * @param x a number that is not negative
   * @return x!
   */
  public static BigDecimal fac(BigDecimal x)
  {
    return BigDecimalMath.factorial(x, MC);
  }

  /** a to the power b; where no real result exists the value's doubleValue() is NaN.
   *
   * @param a the base
   * @param b the exponent
   * @return a^b
   */
  public static BigDecimal pow(BigDecimal a, BigDecimal b)
  {
    try {
      return BigDecimalMath.pow(a, b, MC);
    } catch (ArithmeticException ae) {
      return NO_REAL_RESULT;
    }
  }

  /** @return the sine of x (radians) */
  public static BigDecimal sin(BigDecimal x) { return BigDecimalMath.sin(x, MC); }

  /** @return the cosine of x (radians) */
  public static BigDecimal cos(BigDecimal x) { return BigDecimalMath.cos(x, MC); }

  /** @return the tangent of x (radians) */
  public static BigDecimal tan(BigDecimal x) { return BigDecimalMath.tan(x, MC); }

  /** @return e to the power x */
  public static BigDecimal exp(BigDecimal x) { return BigDecimalMath.exp(x, MC); }

  /** @return the natural logarithm of x */
  public static BigDecimal log(BigDecimal x) { return BigDecimalMath.log(x, MC); }

  /** @return the base 10 logarithm of x */
  public static BigDecimal log10(BigDecimal x) { return BigDecimalMath.log10(x, MC); }

  /** @return the hyperbolic sine of x */
  public static BigDecimal sinh(BigDecimal x) { return BigDecimalMath.sinh(x, MC); }

  /** @return the hyperbolic cosine of x */
  public static BigDecimal cosh(BigDecimal x) { return BigDecimalMath.cosh(x, MC); }

  /** @return the hyperbolic tangent of x */
  public static BigDecimal tanh(BigDecimal x) { return BigDecimalMath.tanh(x, MC); }

  /** @return the square root of x */
  public static BigDecimal sqrt(BigDecimal x) { return BigDecimalMath.sqrt(x, MC); }

  /** @return the largest whole number not above x */
  public static BigDecimal floor(BigDecimal x) { return x.setScale(0, BigDecimal.ROUND_FLOOR); }

  /** @return the smallest whole number not below x */
  public static BigDecimal ceil(BigDecimal x) { return x.setScale(0, BigDecimal.ROUND_CEILING); }

  /** @return the absolute value of x */
  public static BigDecimal abs(BigDecimal x) { return x.abs(); }

} // END OF CLASS
