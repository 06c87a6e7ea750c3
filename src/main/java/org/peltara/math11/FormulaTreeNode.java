package org.peltara.math11;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Vector;

/** 
 *  This class represents the nodes of a formula tree.
 *  
 * @see TreeConstant
 * @see RecursionNode
 * 
 */
public class FormulaTreeNode implements Serializable
{

  // identifiers for the types of nodes.
  public static final int PLUS = 1;
  public static final int MINUS = 2;
  public static final int TIMES = 3;
  public static final int DIV = 4;
  public static final int POWER = 5;
  public static final int UMINUS = 6;
  public static final int CONST = 7;
  public static final int VAR = 8;
  public static final int BFUNC = 9;   // built-in function
  public static final int CFUNC = 10;  // custom function
  public static final int ROOT = 14;   // root
  public static final int FACT = 15;
  public static final int PAREN = 16;
  public static final int LPAREN = 17;
  public static final int RPAREN = 18;
  public static final int E = 20;
  public static final int PI = 21;

  // node info.
  int type;
  BigDecimal constValBD;
  double constVal;
  String varName = "";
  int funcID;
  Vector children = new Vector();
  int id;
  boolean flagged = false;
  FormulaTreeNode parent = null;
  FormulaFunction customFunc = null;
  String origVarName = "";
  String realString = "";

  // subtree approximated constant expansion
  BigDecimal subTreeValBD;
  double subTreeVal;
  boolean subTreeValid = false;
  boolean subTreeConstant = false;

  /**
   * Builds a constant node; constVal is the double approximation of constValBD, and realString is
   * the text toString shows for it.
   */
  FormulaTreeNode(BigDecimal val, boolean fl, String realStr)
  {
    type = CONST;
    constValBD = new BigDecimal(val.toString());
    constVal = val.doubleValue();
    flagged = fl;
    realString = realStr;
  }

  FormulaTreeNode(String name, String realStr)
  {
    type = VAR;
    varName = name;
    realString = realStr;
  }

  FormulaTreeNode(String name, String realStr, boolean fl)
  {
    type = VAR;
    varName = name;
    realString = realStr;
    flagged = fl;
  }

  FormulaTreeNode(String name, int t, String realStr)
  {
    type = t;
    varName = name;
    realString = realStr;
  }

  FormulaTreeNode(String name, int funcType, int t, String realStr)
  {
    type = t;
    varName = name;
    funcID = funcType;
    realString = realStr;
  }

  FormulaTreeNode(int t, String realStr)
  {
    type = t;
    realString = realStr;
  }

  FormulaTreeNode(String name, FormulaFunction func, String realStr)
  {
    varName = name;
    type = CFUNC;
    customFunc = func;
    realString = realStr;
  }

  /* add a child */
  void addChild(FormulaTreeNode child)
  {
    // Each new child goes to index 0, so children end up in reverse order of the addChild calls.
    children.add(0, child);
    // setConstVal and setConstValBD follow this parent link to mark ancestors stale.
    child.parent = this;
  }

  /* get the name of this node */
  public String toString()
  {
    String out = "";

    switch(type)
    {
    case PLUS: // addition
      out = "+";
      break;
    case MINUS: // subtraction
      out = "-";
      break;
    case TIMES: // multiplication
      out = "*";
      break;
    case DIV: // division
      out = "/";
      break;
    case POWER: // power
      out = "^";
      break;
    case UMINUS:
      out = "-";
      break;
    case ROOT:
      out = "ROOT";
      break;
    case CONST:
      // Constants print their stored text, which the setConstVal methods rewrite but setPrecision
      // does not.
      return realString;
    case FACT:
      out = "!";
      break;
    case VAR: // variable
    case BFUNC: // built-in function
    case CFUNC: // custom function
      out = varName;
      break;
    case LPAREN:
      out = "(";
      break;
    case RPAREN:
      out = ")";
      break;
    case PAREN:
      out = "()";
      break;
    case PI:
      out = "PI";
      break;
    case E:
      out = "E";
      break;
    default:
      out = "???";
    }
    
    return(out);
  }

  /* return a vector of the children. */
  public Vector getChildren()
  {
    // A copy, so callers cannot add or remove children; the child nodes themselves are shared.
    return(new Vector(children));
  }

  /* returns the number of children */
  public int getNumChildren()
  {
    return(children.size());
  }

  /* get a node of a particular index */
  public FormulaTreeNode getChild(int index)
  {
    // An out-of-range index gives null rather than an exception.
    if((index < 0) || (index >= children.size()))
      return(null);
    else
      return((FormulaTreeNode) children.get(index));
  }

  public BigDecimal getConstValBD()
  {
    // Non-constant nodes report zero, never null.
    if(type != CONST)
      return(new BigDecimal("0.0")); 
    else
      return(constValBD);
  }

  /* get the value of the current node */
  public double getConstVal()
  {
    if(type != CONST)
      return(0.0);
    else
      return(constVal);
  }

  /* get the custom function this node is related to */
  public FormulaFunction getCustomFunc()
  {
    if(type != CFUNC)
      return(null);
    else
      return(customFunc);
  }

  public boolean isFlagged()
  {
    return(flagged);
  }

  public int getId()
  {
    return(id);
  }

  /* get the current nodes parent */
  public FormulaTreeNode getParent()
  {
    return(parent);
  }

  /* get the type of this node */
  public int getType()
  {
    return(type);
  }

  /* get the name of the variable at this node */
  public String getVarName()
  {
    // BFUNC and CFUNC nodes also keep their name in varName, but only VAR nodes return it here;
    // toString gives the name for functions.
    if(type != VAR)
      return("<NULL> (not a variable)");
    else
      return(varName);
  }

  /* Accept the given tree walker */
  public void visitChildren(FormulaTreeWalker w)
  {
    // let the tree walker do business with the children
    for(int i = 0; i < children.size(); i++)
    {
      // visit this node
      w.visitNode((FormulaTreeNode) children.get(i));
    }
  }

  /* Accept the given tree walker */
  public void visitChild(FormulaTreeWalker w, int index)
  {
    if((index < 0) || (index >= children.size()))
      return;

    // visit this node
    w.visitNode((FormulaTreeNode) children.get(index));
  }

  /* set the value of the current node */
  public void setConstVal(double val)
  {
    if(type != CONST)
      return;

    constVal = val;
    // Built from the double's string form, so 0.1 becomes exactly 0.1 rather than its binary
    // expansion.
    constValBD = new BigDecimal("" + val);
    setRealString("" + val);

    // update the subtree approximation
    subTreeValBD = constValBD;
    subTreeVal = subTreeValBD.doubleValue();

    // unlock entire tree heirachy
    subTreeValid = false;
    FormulaTreeNode iterNode = parent;
    while(iterNode != null)
    {
      iterNode.subTreeValid = false;
      iterNode = iterNode.parent;
    }
  }

  /* set the value of the current node */
  public void setConstValBD(BigDecimal val)
  {
    if(type != CONST)
      return;

    constValBD = val;
    constVal = val.doubleValue();
    // The text comes from the double, so digits of val beyond double precision do not appear in
    // realString.
    setRealString("" + constVal);

    // update the subtree approximation
    subTreeValBD = constValBD;
    subTreeVal = subTreeValBD.doubleValue();

    // unlock entire tree heirachy
    subTreeValid = false;
    FormulaTreeNode iterNode = parent;
    while(iterNode != null)
    {
      iterNode.subTreeValid = false;
      iterNode = iterNode.parent;
    }
  }

  public void setVarName(String name)
  {
    // Any node, including an operator or function, becomes a variable here.
    if(type != VAR)
      type = VAR;

    varName = name;
    setRealString(name);
  }

  /* set the number of decimal places */
  public void setPrecision(int p)
  {
    if(type != CONST)
      return;

    // Half-even rounding: with p = 2, 2.345 gives 2.34 and 2.355 gives 2.36; a negative p rounds
    // left of the point, so 1250 with p = -2 gives 1.2E+3. realString and the subtree cache are
    // left as they were.
    constValBD = constValBD.setScale(p, BigDecimal.ROUND_HALF_EVEN);
    constVal = constValBD.doubleValue();
  }

  /** Method getRealString returns the realString of this FormulaTreeNode object.
   *
   * @return the realString (type String) of this FormulaTreeNode object.
   *
   */
  public String getRealString()
  {
    return realString;
  }

  /** Method setRealString sets the realString of this FormulaTreeNode object.
   *
   * @param realString the realString of this FormulaTreeNode object.
   *
   */
  public void setRealString(String realString)
  {
    this.realString = realString;
  }

} // END OF CLASS
