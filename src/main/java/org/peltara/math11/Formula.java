package org.peltara.math11;

import java.io.Serializable;

/**
 * A formula in x, parsed from its text and evaluated at given points. This is the public face of
 * the package's parser and evaluator.
 */
public class Formula implements Serializable
{
  private FormulaEvaluator evaluator;

  /** Makes an empty formula. */
  public Formula()
  {
    evaluator = new FormulaEvaluator();
  }

  /** Parses a formula whose independent variable is x.
   *
   * @param equation the formula's text, such as "x^2-3x+2"
   * @throws FormulaParseException with the range of the text that could not be parsed
   */
  public Formula(String equation) throws FormulaParseException
  {
    evaluator = new FormulaParser().parseFormula(equation, new FormulaEvaluator());
    evaluator.setMainVariable("x");
  }

  /** The value of the formula at x.
   *
   * @param x the value of the independent variable
   * @return the formula's value
   * @throws FormulaEvaluationException where the formula is undefined at x
   */
  public double valueAt(double x) throws FormulaEvaluationException
  {
    return evaluator.evaluateAt(x);
  }

  /** The value of the formula at the decimal that x prints as, so 0.1f counts as 0.1: a table's
   * evaluation, which goes on past points where the formula has no value.
   *
   * @param x the value of the independent variable
   * @return the formula's value, or NaN where the formula is undefined at x
   */
  public double valueAt2(float x)
  {
    try
    {
      return evaluator.evaluateAt(Double.parseDouble(Float.toString(x)));
    }
    catch (FormulaEvaluationException e)
    {
      return Double.NaN;
    }
  }

  /** Sets the name of the independent variable.
   *
   * @param name the variable's name
   */
  public void setIndepVariable(String name)
  {
    evaluator.setMainVariable(name);
  }

  /** The text of each node, indexed by node id.
   *
   * @return one string per node id
   */
  public String[] formulaToStrings()
  {
    return evaluator.formulaToStrings();
  }

  /** The node with the given id.
   *
   * @param id the node's id
   * @return the node, or null if there is none
   */
  public FormulaTreeNode getNode(int id)
  {
    return evaluator.getNode(id);
  }

  /** The formula as text.
   *
   * @return the formula as text
   */
  public String toString()
  {
    return evaluator.toString();
  }

} // END OF CLASS
