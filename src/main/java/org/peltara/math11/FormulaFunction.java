package org.peltara.math11;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A custom function that a formula may call by name, with a fixed number of arguments.
 */
public abstract class FormulaFunction implements Serializable
{
  /** The name the formula calls the function by. */
  public String name;
  /** The number of arguments the function takes. */
  public int numArgs;

  /** Makes a function with its name and argument count.
   *
   * @param name the name the formula calls the function by
   * @param numArgs the number of arguments
   */
  public FormulaFunction(String name, int numArgs)
  {
    this.name = name;
    this.numArgs = numArgs;
  }

  /** Computes the function's value in double precision.
   *
   * @param args the arguments, numArgs of them
   * @return the value
   */
  public abstract double function(double[] args) throws FormulaEvaluationException;

  /** Computes the function's value with BigDecimal arithmetic.
   *
   * @param args the arguments, numArgs of them
   * @return the value
   */
  public abstract BigDecimal functionBD(BigDecimal[] args) throws FormulaEvaluationException;

} // END OF CLASS
