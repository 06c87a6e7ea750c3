package org.peltara.math11;

/**
 * Basic interface which defines a mechanism by which trees may be walked.
 * 
 */
public interface FormulaTreeWalker
{

  /* Visit the current node */
  public void visitNode(FormulaTreeNode node);

} // END OF CLASS
