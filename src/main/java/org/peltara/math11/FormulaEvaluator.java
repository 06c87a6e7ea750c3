/*
 * Evaluates a formula tree built from a stack of parsed nodes, in double or BigDecimal arithmetic,
 * and turns it back into text. buildTree pops the stack into a tree, numbers the nodes, records
 * variable and constant ids and folds constant subtrees. The evaluate, range, list and integrate
 * methods then walk that tree through eval or evalBD, chosen by useBigDecimal, and pass the main
 * variable's value down as off. Other variables are read from symbolTable at each evaluation
 * unless evaluateVariables has turned them into constants. The printers, the query methods,
 * foldUnaryMinus and the walkers all read the same eqnRoot, which only buildTree sets, so
 * buildTree must run before any of them.
 */
package org.peltara.math11;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.peltara.util11.StrLib;

/**
 * This class is used to evaluate a tree of formula. This includes the ability
 * to automatically optimize equations with constant terms and sub-terms.
 * Constant folding is used. This class contains a Hashtable that holds
 * variables and their values. <B>WARNING</B>: If a variable is added to the
 * <I>symbolTable</I>, it will stay there. Should be package visible only.
 */

class FormulaEvaluator implements FormulaTreeWalker, Cloneable,
        Serializable {
    private static final long serialVersionUID = -6835936690689127035L;
    /**
     * Set only by buildTree. Every evaluate, range, list and integrate method throws
     * FormulaEvaluationException while it is still null.
     */
    private FormulaTreeNode eqnRoot = null; // the root of the evaluation tree
    /**
     * Maps each variable name to its BigDecimal value. addSymbol creates an entry with the value 1
     * when a tree first mentions a name, while setMainVariable and getVariableBD create one with
     * 0, so a variable's default depends on which path met it first.
     */
    private Hashtable symbolTable = new Hashtable(5); // contains a table of
    // symbols their
    // values
    private Hashtable symbolTablePrec = new Hashtable(5);

    /**
     * Name of the independent variable. Its VAR nodes return the off argument of eval and evalBD
     * rather than the stored value, and evaluateVariables leaves them as variables.
     */
    private String mainVariable = "";
    /**
     * Holds a value only while buildTree runs: createSubtree takes nodes from its end through
     * eqnStackPop, and buildTree drops the reference once the tree is built.
     */
    private Vector eqnStack = null; // the stack of equation nodes
    /**
     * Scale, in decimal places, to which the methods that return BigDecimal round their results
     * with ROUND_HALF_EVEN; internalPrecision is the scale kept at each intermediate BigDecimal
     * step and given to new variables by addSymbol.
     */
    private int resultPrecision = 32;
    private int internalPrecision = 32;
    private int scientificBelow = -6;
    private int scientificAbove = 6;
    private int sigFigs = 6;
    /**
     * varList, constList and varConstList hold node ids as Integer objects. createSubtree inserts
     * each id at index 0, so the ids run from highest to lowest, and buildTree replaces all three
     * with new Vectors for each tree.
     */
    private Vector varList = new Vector(); // a list of variable ids in the
    // tree
    private Vector constList = new Vector(); // a list of constant ids in
    // the tree
    private Vector varConstList = new Vector(); // a list of variable and
    // constant ids in the tree
    private int nextId = 0;
    /**
     * Counts each node passed through createSubtree. formulaToStrings sizes its array by this
     * count, and getNumNodes gives it to callers that need arrays of the same size.
     */
    private int numNodes = 0;
    /**
     * Chooses evalBD over eval in every evaluate, range, list and integrate method and in
     * optimize. optimize stores both a double and a BigDecimal value for each folded subtree,
     * whichever mode is on.
     */
    private boolean useBigDecimal = false;
    /**
     * Maps each variable name to a Vector of the node ids where it occurs. createSubtree fills it
     * and buildTree replaces it; isIndepVarUsed only checks whether the main variable has an
     * entry.
     */
    private Hashtable varRefs = new Hashtable(); // for each variable, the
    // ids at which it
    // appears in the
    // equation

    final static int PREORDER = 0;
    /**
     * Orders accepted by walkTree; any other value makes rec_walkTree return without visiting any
     * node.
     */
    final static int POSTORDER = 1;
    final static int INORDER = 2;

    // This is a list of functions and the number of arguments they use,
    // indexed by function id.

    private final static int[] numArgs = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 5,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

    // whether eval() may return the folded value of constant subtrees
    private boolean do_opt = true;

    /**
     * Maps a node id to its node for getNode. buildTree replaces it for each tree, and
     * rec_foldUnaryMinus clears it whenever one node takes over another node's id, so a reused id
     * cannot return the node that was dropped.
     */
    private Hashtable nodeHash; // A hash to store already-retrieved
    // FormulaTreeNodes

    final static double DELTA = .001;

    /**
     * A name not yet in the symbol table is created with the value 0, so evaluate() has a value to
     * read before any setVariable call.
     */
    void setMainVariable(String name) {
        mainVariable = name;
        if (symbolTable.get(name) == null) {
            setVariableBD(name, new BigDecimal("0"));
        }
    }

    String getMainVariable() {
        return mainVariable;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as
     * 0.1000000000000000055511151231257827021181583404541015625. The methods that take an x value
     * build their BigDecimal from the decimal string instead.
     */
    void setVariable(String name, double value) {
        setVariableBD(name, new BigDecimal(value));
    }

    /**
     * The precision kept in symbolTablePrec is read only by rec_evalVars, where it decides how
     * many digits the constant's text shows once the variable is replaced by its value.
     */
    void setVariable(String name, double value, int prec) {
        setVariable(name, value);
        symbolTablePrec.put(name, new Integer(prec));
    }

    /**
     * A new BigDecimal parsed from value's string form is stored, which keeps both its digits and
     * its scale.
     */
    void setVariableBD(String name, BigDecimal value) {
        symbolTable.put(name, new BigDecimal(value.toString()));
    }

    double getVariable(String name) {
        return getVariableBD(name).doubleValue();
    }

    // an unknown variable is created with the value 0
    BigDecimal getVariableBD(String name) {
        // The 0.0 default is stored, not just returned, so afterwards the name is listed by
        // getSymbolTable and variableExists returns true for it.
        if (symbolTable.get(name) == null) {
            setVariable(name, 0.0);
        }
        return (BigDecimal) symbolTable.get(name);
    }

    /**
     * Unlike getVariable and getVariableBD, this test never creates the entry.
     */
    boolean variableExists(String name) {
        if (symbolTable.get(name) == null) {
            return false;
        } else {
            return true;
        }
    }

    void setPrecision(int precision) {
        this.resultPrecision = precision;
    }

    int getPrecision() {
        return resultPrecision;
    }

    void setInternalPrecision(int precision) {
        this.internalPrecision = precision;
    }

    int getInternalPrecision() {
        return internalPrecision;
    }

    /**
     * Unboxes the ids in stored order, which is descending id order as createSubtree inserts them
     * at the front; ids that evaluateVariables turns into constants are removed from this list.
     */
    int[] getVarList() {
        Object[] oa = varList.toArray();
        int[] ia = new int[oa.length];
        for (int i = 0; i < oa.length; i++)
            ia[i] = ((Integer) oa[i]).intValue();
        return ia;
    }

    /**
     * Names come out in the Hashtable's enumeration order, which follows no sorting, and include
     * every name ever added, not only those in the current tree.
     */
    String[] getSymbolTable() {
        String[] sa = new String[symbolTable.size()];
        int i = 0;
        for (Enumeration e = symbolTable.keys(); e.hasMoreElements();) {
            sa[i] = (String) e.nextElement();
            i++;
        }
        return sa;
    }

    /**
     * Constants found by createSubtree come first, in descending id order; ids appended by
     * evaluateVariables for variables it turned into constants follow at the end.
     */
    int[] getConstList() {
        Object[] oa = constList.toArray();
        int[] ia = new int[oa.length];
        for (int i = 0; i < oa.length; i++)
            ia[i] = ((Integer) oa[i]).intValue();
        return ia;
    }

    /**
     * Lists both variables and constants in descending id order; evaluateVariables changes the
     * kind of a node but leaves this list as it is.
     */
    int[] getVarConstList() {
        Object[] oa = varConstList.toArray();
        int[] ia = new int[oa.length];
        for (int i = 0; i < oa.length; i++)
            ia[i] = ((Integer) oa[i]).intValue();
        return ia;
    }

    // find the node with id num
    private FormulaTreeNode findNode(int num, FormulaTreeNode fn) {
        // Depth-first search that tests a node before its children, in child order, and returns
        // the first node with the id, or null when the subtree holds none.
        if (fn.id == num) {
            return fn;
        }
        for (int i = 0; i < fn.children.size(); i++) {
            FormulaTreeNode kid = findNode(num, (FormulaTreeNode) fn.children
                    .get(i));
            if (kid != null) {
                return kid;
            }
        }
        return null;
    }

    // return true if this node lies in the exponent of a power
    boolean isInExponent(int id) {
        // An id that no node in the tree has gives false.
        FormulaTreeNode fn = findNode(id, eqnRoot);
        if (fn == null) {
            return false;
        }
        return rec_isInExponent(fn);
    }

    private boolean rec_isInExponent(FormulaTreeNode fn) {
        // Walks up through parent links. In 2^(x+1) the node x has a PLUS parent, and that PLUS is
        // child 1 of the POWER node, so the answer is true; a node with no POWER ancestor climbs
        // to the root and gets false.
        if (fn.parent != null) {
            if (fn.parent.type == FormulaTreeNode.POWER) {
                if (fn.parent.children.indexOf(fn) == 1) {
                    return true;
                } else {
                    // a base can itself lie in the exponent of an outer power
                    return rec_isInExponent(fn.parent);
                }
            } else {
                return rec_isInExponent(fn.parent);
            }
        }
        return false;
    }

    double evaluate() throws FormulaEvaluationException {
        double result = 0.0;

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        // Evaluates at the value stored for the main variable. The BigDecimal result is narrowed
        // to double without being rounded to resultPrecision first.
        if (useBigDecimal) {
            result = evalBD(eqnRoot, getVariableBD(mainVariable))
                    .doubleValue();
        } else {
            result = eval(eqnRoot, getVariable(mainVariable));
        }

        return result;
    }

    BigDecimal evaluateBD() throws FormulaEvaluationException {
        BigDecimal result = null;

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        // In double mode the value goes through toBD, so a NaN or infinite result throws here
        // instead of being returned. The final setScale rounds half-even, so 0.666… becomes 0.67
        // when resultPrecision is 2.
        if (useBigDecimal) {
            result = evalBD(eqnRoot, getVariableBD(mainVariable));
        } else {
            result = toBD(eval(eqnRoot, getVariable(mainVariable)));
        }
        return result.setScale(resultPrecision, BigDecimal.ROUND_HALF_EVEN);
    }

    double evaluateAt(double x) throws FormulaEvaluationException {
        double result = 0.0;

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        // x reaches evalBD through its decimal string, so 0.1 arrives as exactly 0.1 and not as
        // its binary expansion.
        if (useBigDecimal) {
            result = evalBD(eqnRoot, new BigDecimal("" + x)).doubleValue();
        } else {
            result = eval(eqnRoot, x);
        }

        return result;
    }

    BigDecimal evaluateAtBD(BigDecimal x) throws FormulaEvaluationException {

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        BigDecimal result = null;

        if (useBigDecimal) {
            result = evalBD(eqnRoot, x);
        } else {
            result = toBD(eval(eqnRoot, x.doubleValue()));
        }

        return result.setScale(resultPrecision, BigDecimal.ROUND_HALF_EVEN);
    }

    // Evaluate the stored formula over the range given by
    // minx, maxx, and step.
    double[] evaluateRange(double minx, double maxx, double step,
            boolean throwExpt) throws FormulaEvaluationException {
        double[] yArray;

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        // The count is rounded up and includes both ends. minx 0, maxx 1 and step 0.25 give 4 + 1
        // = 5 samples: 0, 0.25, 0.5, 0.75 and 1. With step 0.3 the quotient 3.33 is rounded up to
        // 4, giving 5 samples from 0 to 1.2, so the last sample can lie past maxx.
        int numSteps = (int) Math.round(Math.ceil((maxx - minx) / step)) + 1;

        yArray = new double[numSteps];

        for (int i = 0; i < yArray.length; i++) {
            try {
                if (useBigDecimal) {
                    yArray[i] = evalBD(
                            eqnRoot,
                            new BigDecimal("" + (minx + i * step)))
                            .doubleValue();
                } else {
                    yArray[i] = eval(eqnRoot, minx + i * step);
                }
            } catch (FormulaEvaluationException dive) {
                // With throwExpt the first failing point ends the whole call; without it that
                // point becomes NaN and the loop goes on with the next x.
                if (throwExpt) {
                    throw dive;
                }
                yArray[i] = Double.NaN;
            }
        }
        return yArray;
    }

    // Evaluate the stored formula over the range given by
    // minx, maxx, and step.
    BigDecimal[] evaluateRangeBD(BigDecimal minx, BigDecimal maxx, BigDecimal step,
            boolean throwExpt) throws FormulaEvaluationException {
        BigDecimal[] yArray;

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        // divide(step, ROUND_HALF_EVEN) keeps the scale of maxx - minx and rounds the quotient,
        // where the double version rounds up. minx 0, maxx 1 and step 0.3 give 3.33 rounded to 3,
        // plus 1, so 4 samples at 0, 0.3, 0.6 and 0.9.
        int numSteps = maxx.subtract(minx).divide(step, BigDecimal.ROUND_HALF_EVEN).intValue() + 1;

        yArray = new BigDecimal[numSteps];

        for (int i = 0; i < yArray.length; i++) {
            try {
                if (useBigDecimal) {
                    yArray[i] = evalBD(
                            eqnRoot,
                            minx.add(step.multiply(new BigDecimal("" + i))))
                            .setScale(resultPrecision, BigDecimal.ROUND_HALF_EVEN);
                } else {
                    yArray[i] = toBD(eval(eqnRoot, minx.doubleValue() + i
                                    * step.doubleValue()));
                }
            } catch (FormulaEvaluationException dive) {
                if (throwExpt) {
                    throw dive;
                }
                // A failed point is recorded as 0.0 here and not NaN, because BigDecimal has no
                // NaN value.
                yArray[i] = new BigDecimal("0.0");
            }
        }
        return yArray;
    }

    // compute the integral of the function over the input variable
    double integrate(double minx, double maxx, double step)
            throws FormulaEvaluationException {
        double integral = 0.0;

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        // Left Riemann sum with a rounded step count. minx 0, maxx 1 and step 0.25 give 4 steps
        // sampled at 0, 0.25, 0.5 and 0.75; for f(x) = x the sum is (0 + 0.25 + 0.5 + 0.75) * 0.25
        // = 0.375. A range that is not a whole number of steps leaves its last part out or runs
        // past maxx.
        int numSteps = (int) Math.round((maxx - minx) / step);

        // Each step is evaluated at its left edge, minx + i * step.
        for (int i = 0; i < numSteps; i++) {
            if (useBigDecimal) {
                integral += (evalBD(eqnRoot, new BigDecimal("" + (minx + i * step)))
                        .doubleValue() * step);
            } else {
                integral += (eval(eqnRoot, minx + i * step) * step);
            }
        }
        return integral;
    }

    // compute the integral of the function over the input variable
    BigDecimal integrateBD(BigDecimal minx, BigDecimal maxx, BigDecimal step)
            throws FormulaEvaluationException {
        BigDecimal integral = new BigDecimal("0.0");

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        // Like evaluateRangeBD, the quotient keeps the scale of maxx - minx, so integer bounds
        // with step 0.3 give 3.33 rounded to 3 steps. Only the final sum is rounded to
        // resultPrecision; the products are added at full scale.
        int numSteps = maxx.subtract(minx).divide(step, BigDecimal.ROUND_HALF_EVEN).intValue();

        for (int i = 0; i < numSteps; i++) {
            BigDecimal x = minx.add(step.multiply(new BigDecimal("" + i)));
            if (useBigDecimal) {
                integral = integral.add(evalBD(eqnRoot, x)
                        .multiply(step));
            } else {
                integral = integral.add(toBD(eval(eqnRoot, x.doubleValue()))
                        .multiply(step));
            }
        }
        return integral.setScale(resultPrecision, BigDecimal.ROUND_HALF_EVEN);
    }

    double[] evaluateList(double[] xArray, boolean throwExpt) throws FormulaEvaluationException {
        double[] yArray;

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        yArray = new double[xArray.length];

        for (int i = 0; i < xArray.length; i++) {
            try {
                // In BigDecimal mode each value is rounded to resultPrecision before it is
                // narrowed to double, which evaluateRange and evaluateAt do not do.
                if (useBigDecimal) {
                    yArray[i] = evalBD(eqnRoot, new BigDecimal("" + xArray[i]))
                            .setScale(resultPrecision, BigDecimal.ROUND_HALF_EVEN)
                            .doubleValue();
                } else {
                    yArray[i] = eval(eqnRoot, xArray[i]);
                }
            } catch (FormulaEvaluationException dive) {
                if (throwExpt) {
                    throw dive;
                }

                yArray[i] = Double.NaN;
            }
        }
        return yArray;
    }

    BigDecimal[] evaluateListBD(BigDecimal[] xArray, boolean throwExpt)
            throws FormulaEvaluationException {
        BigDecimal[] yArray;

        if (eqnRoot == null) {
            throw new FormulaEvaluationException(
                    "The formula cannot be evaluated, because the tree is missing.");
        }

        yArray = new BigDecimal[xArray.length];

        for (int i = 0; i < xArray.length; i++) {
            try {
                if (useBigDecimal) {
                    yArray[i] = evalBD(eqnRoot, xArray[i])
                            .setScale(resultPrecision, BigDecimal.ROUND_HALF_EVEN);
                } else {
                    // The double result goes through toBD, so a NaN or infinity throws
                    // FormulaEvaluationException and is handled by the catch below like any other
                    // failed point.
                    yArray[i] = toBD(eval(eqnRoot, xArray[i].doubleValue()))
                            .setScale(resultPrecision, BigDecimal.ROUND_HALF_EVEN);
                }
            } catch (FormulaEvaluationException dive) {
                if (throwExpt) {
                    throw dive;
                }
                yArray[i] = new BigDecimal("0");
            }
        }
        return yArray;
    }

    // tells us whether the main (independent) variable appears in the
    // equation
    boolean isIndepVarUsed() {
        // varRefs is rebuilt by each buildTree, so the answer concerns the current tree only.
        return varRefs.get(mainVariable) != null;
    }

    // For all variables in the tree other than mainVariable, plug in
    // the values from the current symbol table.
    // WARNING: it must be the calling class' responsibility
    // to set variable values before calling this!
    void evaluateVariables() {
        rec_evalVars(eqnRoot);
    }

    /**
     * This permanently turns every variable other than the main one into a CONST node holding
     * its current value, and moves its id from varList to constList. Changing that variable later
     * has no effect on this tree until it is rebuilt.
     */
    private void rec_evalVars(FormulaTreeNode fn) {
        if (fn.type == FormulaTreeNode.VAR
                && !fn.varName.equals(mainVariable)) {

            // The node keeps its varName, and origVarName records the replaced name so isXInBase
            // can still match it after the node becomes a CONST.
            fn.type = FormulaTreeNode.CONST;
            fn.constValBD = getVariableBD(fn.varName);
            fn.constVal = getVariable(fn.varName);
            fn.origVarName = fn.varName;

            // With no precision stored, the displayed digits follow from the fractional part of
            // the value. A precision p stored through setVariable(name, value, p) is passed to
            // round3 as -p.
            Integer stored = (Integer) symbolTablePrec.get(fn.varName);
            // Without a stored precision, StrLib.getPrecision receives the value minus its
            // Math.round, e.g. 2.5 - 3 = -0.5 for 2.5 and 0 for 4.0.
            int precision = 0;
            if (stored == null) {
                precision = StrLib.getPrecision(fn.constVal
                        - ((double) Math.round(fn.constVal)));
            } else {
                precision = -stored.intValue();
            }

            fn.setRealString(StrLib.round3(fn.constVal, precision));
            constList.add(new Integer(fn.id));
            // Vector.remove(Object) drops the first Integer equal to the id. varConstList is left
            // alone, since it already lists both kinds of node.
            varList.remove(new Integer(fn.id));
        } else {
            for (int i = 0; i < fn.children.size(); i++) {
                rec_evalVars((FormulaTreeNode) fn.children.get(i));
            }
        }
    }

    // INITIALIZATION
    // functions: create subtree, add symbol

    /**
     * Builds an evaluable tree from the input equation stack. Assigns unique
     * ids to the nodes.
     * 
     * @param eStack -
     *            ordering stack to help build the tree
     */

    void buildTree(Vector eStack) {
        // Ids restart at 0 for each new tree. The node cache, the variable and constant id lists
        // and the variable references are replaced so they cannot point into a previous tree.
        nextId = 0;

        // createSubtree takes the last stack entry as the root and recurses, consuming the stack
        // from its end. optimize runs only after the whole tree exists, because folding a node
        // needs all of its children in place.
        eqnStack = eStack; // save the equation stack

        nodeHash = new Hashtable();

        varList = new Vector();
        constList = new Vector();
        varConstList = new Vector();
        varRefs = new Hashtable();
        eqnRoot = createSubtree(eqnStackPop());

        eqnStack = null;

        optimize(eqnRoot);

        nextId = 0;
    }

    /**
     * Recursively creates a subtree of the evaluation tree and assigns the
     * node ids. NOTE: Symbol table must exist at this point in order to
     * populate it. Node types: 1 +, 2 -, 3 *, 4 /, 5 ^, 6 negation,
     * 7 constant, 8 variable, 9 function, 10 custom function, 14 root,
     * 15 factorial, 16 parentheses, 20 e, 21 pi.
     * 
     * @return FormulaTreeNode the subtree that was created
     */
    private FormulaTreeNode createSubtree(FormulaTreeNode fv) {
        // Ids come from nextId in the order nodes are reached, so their order is fixed by where
        // each case takes its id. A binary operator takes its id between its two children, so the
        // child added first gets a lower id and the second a higher one. UMINUS takes its id after
        // its child, ROOT and FACT before theirs, and PAREN after the first of its three children.
        // rec_toOriginalString relies on these id orders.
        switch (fv.type) {
        case FormulaTreeNode.PLUS:
        case FormulaTreeNode.MINUS:
        case FormulaTreeNode.TIMES:
        case FormulaTreeNode.DIV:
        case FormulaTreeNode.POWER:
            fv.addChild(createSubtree(eqnStackPop()));
            fv.id = nextId++;
            fv.addChild(createSubtree(eqnStackPop()));
            break;
        case FormulaTreeNode.UMINUS:
            fv.addChild(createSubtree(eqnStackPop())); // child
            fv.id = nextId++;
            break;
        case FormulaTreeNode.CONST:
            fv.id = nextId++;
            constList.add(0, new Integer(fv.id));
            varConstList.add(0, new Integer(fv.id));
            break;
        case FormulaTreeNode.VAR: {
            // remember the ids at which this variable appears
            Object refs = varRefs.get(fv.varName);
            // The id stored in varRefs is read from nextId before fv.id takes it a few lines
            // below, so both hold the same number.
            if (refs == null) {
                Vector ids = new Vector();
                ids.add(new Integer(nextId));

                varRefs.put(fv.varName, ids);
            } else {
                ((Vector) refs).add(new Integer(nextId));
            }
            addSymbol(fv.varName);
            fv.id = nextId++;
            varList.add(0, new Integer(fv.id));
            varConstList.add(0, new Integer(fv.id));
            break;
        }
        case FormulaTreeNode.BFUNC:
            fv.id = -1; // let's find it

            // get the appropriate number of kids; the function takes the id
            // in the middle of its arguments
            for (int j = 0; j < numArgs[fv.funcID]; j++) {
                FormulaTreeNode fv2 = createSubtree(eqnStackPop());
                fv.addChild(fv2);
                // For an odd count n the id is taken after child (n/2)-1, for an even count after
                // child n/2. With one argument the target is child -1, which never matches, so the
                // fallback below gives the function its id after its argument; with five arguments
                // the id comes after the second child, so two children have lower ids and three
                // higher.
                if ((numArgs[fv.funcID] % 2 == 1 && j == ((numArgs[fv.funcID] / 2) - 1))
                        || (numArgs[fv.funcID] % 2 == 0 && j == (numArgs[fv.funcID] / 2))) {
                    fv.id = nextId++;
                }
            }
            // -1 means the loop gave out no id, and the node then takes the next id after all of
            // its arguments.
            if (fv.id == -1) {
                fv.id = nextId++;
            }

            break;
            case FormulaTreeNode.CFUNC:
                fv.id = -1; // let's find it

                // get the appropriate number of kids
                for (int j = 0; j < fv.customFunc.numArgs; j++) {
                    FormulaTreeNode fv2 = createSubtree(eqnStackPop());
                    fv.addChild(fv2);
                    if ((numArgs[fv.funcID] % 2 == 1 && j == ((numArgs[fv.funcID] / 2) - 1))
                            || (numArgs[fv.funcID] % 2 == 0 && j == (numArgs[fv.funcID] / 2))) {
                        fv.id = nextId++;
                    }
                }
                // Whenever the loop above gave out no id, the node takes the next id after all of
                // its arguments.
                if (fv.id == -1) {
                    fv.id = nextId++;
                }

                break;

            case FormulaTreeNode.ROOT:
            case FormulaTreeNode.FACT:
                // The id is taken before the child is built, so it is lower than every id in the
                // subtree below.
                fv.id = nextId++;
                fv.addChild(createSubtree(eqnStackPop())); // child
                break;
            case FormulaTreeNode.PAREN:
                // Three children are popped. eval, evalBD, visitNode and rec_toOriginalString read
                // only child 1, while visitNode and rec_toOriginalString write the brackets
                // themselves.
                fv.addChild(createSubtree(eqnStackPop()));
                fv.id = nextId++;
                fv.addChild(createSubtree(eqnStackPop()));
                fv.addChild(createSubtree(eqnStackPop()));
                break;
            case FormulaTreeNode.LPAREN:
            case FormulaTreeNode.RPAREN:
                fv.id = nextId++;
                break;
            case FormulaTreeNode.E:
                fv.id = nextId++;
                break;
            case FormulaTreeNode.PI:
                fv.id = nextId++;
                break;
            default:
        }

        numNodes++;

        return fv;
    }

    /**
     * Short method to pop a value off the stack.
     * 
     * @return FormulaTreeNode the value popped off the stack
     */
    private FormulaTreeNode eqnStackPop() {
        // Takes the last element of the Vector, so the end of the stack is its top. On an empty
        // stack Vector.remove throws ArrayIndexOutOfBoundsException.
        return (FormulaTreeNode) (eqnStack.remove(eqnStack.size() - 1));
    }

    /**
     * If a variable does not already exist within the symbol table, this method
     * adds it.
     */
    private void addSymbol(String str) {
        if (symbolTable.get(str) == null) // no recursion
        {
            // A new variable starts at 1 with scale internalPrecision, so at the default of 32 it
            // holds 1 followed by 32 zero decimals. An existing value, including one set before
            // buildTree, is kept as it is.
            BigDecimal bd = new BigDecimal(1.0); // default var value is 1
            bd = bd.setScale(internalPrecision);
            symbolTable.put(str, bd);
        }
    }

    // Marks every subtree as constant or not and caches the value of
    // constant subtrees.
    private boolean optimize(FormulaTreeNode top) {
        // Returns whether the subtree at top is constant and sets subTreeValid and subTreeConstant
        // on every node in it. A subtree is constant when all of its leaves are CONST nodes.
        boolean child_is_const;

        // Only CONST leaves count as constant. Variables and the E and PI leaves are
        // never folded, so any subtree holding them is evaluated on every call.
        if (top.children.size() == 0) // we're at a leaf node
        {
            top.subTreeValid = true;
            if (top.type == FormulaTreeNode.CONST) {
                // optimize out constant leaf nodes
                top.subTreeConstant = true;
                top.subTreeValid = true;
                top.subTreeValBD = top.constValBD;
                top.subTreeVal = top.constVal;
                return true;
            } else {
                // return false for any other leaf node
                top.subTreeConstant = false;
                top.subTreeValid = true;
                return false;
            }
        }

        // otherwise, the node has kids.
        // find out whether all our children are constant
        child_is_const = true;

        // Every child is visited even after a non-constant one is found, so each node in the
        // subtree gets its flags and, where constant, its cached value.
        for (int jj = 0; jj < top.children.size(); jj++) {
            if (optimize((FormulaTreeNode) top.children.get(jj)) == false) {
                child_is_const = false;
            }
        }

        if (child_is_const) {
            BigDecimal bd = new BigDecimal("" + 0);

            // since we have all children, eval this subtree and store
            // its value
            double temp = Double.NaN;

            // do_opt is switched off so that eval and evalBD walk the nodes instead of reading
            // this node's flags, which are not set yet; otherwise they could call optimize on this
            // node again or return an old folded value. The finally block restores the caller's
            // setting even when the trial evaluation throws.
            boolean doSave = do_opt;
            do_opt = false;
            try {
                if (useBigDecimal) {
                    bd = evalBD(top, new BigDecimal("0"));
                } else {
                    // 0 is passed as the main variable's value and is never read, because a
                    // constant subtree holds no VAR node.
                    temp = eval(top, 0);
                }
            } catch (FormulaEvaluationException ex) {
                // not folded: the subtree is evaluated, and the exception thrown, at each call
                top.subTreeValid = true;
                top.subTreeConstant = false;
                return false;
            } finally {
                do_opt = doSave;
            }

            if (useBigDecimal) {
                temp = bd.doubleValue();
            } else {
                // A NaN or infinite double has no BigDecimal form, so the BigDecimal copy becomes
                // 0.0 while subTreeVal keeps the NaN or infinity.
                try {
                    bd = new BigDecimal("" + temp);
                } catch (NumberFormatException nfe) {
                    // must be NaN or +/- infinity
                    bd = new BigDecimal("0.0");
                }
            }

            top.subTreeVal = temp;
            top.subTreeValBD = bd;
            top.subTreeConstant = true;
            top.subTreeValid = true;

            return true;
        }

        top.subTreeValid = true;
        top.subTreeConstant = false;
        return false;
    }

    // **** EVALUATION ****

    /**
     * Evaluates a tree set with an independent variable set. Throws an
     * exception that must be caught.
     * 
     * @param top
     *            - the root of the stored tree
     * @param off
     *            - value of the independent variable to evaluate at
     */
    private double eval(FormulaTreeNode top, double off)
            throws FormulaEvaluationException {

        // While do_opt is on, a node not yet optimized is optimized on first use, and a constant
        // subtree returns its folded value without its children being visited.
        if (do_opt) {
            // if node is invalid, optimize it
            if (!top.subTreeValid) {
                optimize(top);
            }

            // return const if subtree is const
            if (top.subTreeConstant) {
                return top.subTreeVal;
            }
        }

        switch (top.type) {
        case FormulaTreeNode.PLUS:
            return eval((FormulaTreeNode) top.children.get(0), off)
                    + eval((FormulaTreeNode) top.children.get(1), off);
        case FormulaTreeNode.MINUS:
            return eval((FormulaTreeNode) top.children.get(0), off)
                    - eval((FormulaTreeNode) top.children.get(1), off);
        case FormulaTreeNode.TIMES:
            return eval((FormulaTreeNode) top.children.get(0), off)
                    * eval((FormulaTreeNode) top.children.get(1), off);
        case FormulaTreeNode.DIV:
            // The divisor is evaluated first and tested for an exact 0, so the dividend is not
            // evaluated when the divisor is zero. A tiny nonzero divisor still divides and can
            // give an infinity.
            double divisor = eval((FormulaTreeNode) top.children.get(1), off);
            if (divisor == 0) {
                throw new FormulaEvaluationException(
                        "Your function divides by zero at one or more of the points in the domain.");
            }
            double dividend = eval((FormulaTreeNode) top.children.get(0), off);
            return dividend / divisor;
        case FormulaTreeNode.POWER:
            // deal with negative bases and fractional exponents here
            FormulaTreeNode base = top.getChild(0);
            // A negative CONST base is handled by raising its magnitude and negating the result:
            // base -2 with exponent 2 gives -4, and with exponent 0.5 about -1.414. Every other
            // base goes through doPow.
            if (base.type == FormulaTreeNode.CONST
                    && base.constVal < 0) {
                return -1.0
                        * Math.pow(-base.constVal, eval(top.getChild(1), off));
            }
            return doPow(top, off);

        case FormulaTreeNode.UMINUS:
            return 0 - eval((FormulaTreeNode) top.children.get(0), off);
        case FormulaTreeNode.CONST:
            return top.constVal;
        case FormulaTreeNode.VAR:
            // Other variables are read from the symbol table on each call; an unknown name is
            // created there with the value 0 by getVariable.
            if (top.varName.equals(mainVariable)) {
                return off;
            } else {
                return getVariable(top.varName);
            }
        case FormulaTreeNode.BFUNC: // we assume that the first child is
                // the argument
            if (top.varName.compareTo("sin") == 0) {
                return Math.sin(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("cos") == 0) {
                return Math.cos(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("sec") == 0) {
                // Only an exact 0 from Math.cos gives the infinity. Near pi/2 the double cosine is
                // tiny but nonzero, so 1/cos is returned as a large finite value; csc below
                // follows the same rule with Math.sin.
                double mateval = Math.cos(eval((FormulaTreeNode) top.children
                        .get(0), off));
                if (mateval == 0) {
                    return Double.POSITIVE_INFINITY;
                }
                return (1.0 / mateval);
            } else if (top.varName.compareTo("csc") == 0) {
                double mateval = Math.sin(eval((FormulaTreeNode) top.children
                        .get(0), off));
                if (mateval == 0) {
                    return Double.POSITIVE_INFINITY;
                }
                return (1.0 / mateval);
            } else if (top.varName.compareTo("fac") == 0) {
                double mateval = eval((FormulaTreeNode) top.children.get(0),
                        off);
                if (mateval < 0) {
                    throw new FormulaEvaluationException(
                            "Your function attempts to evaluate a negative factorial, an undefined value, at one or more points in the domain.");
                }
                return FormulaMath.fac(mateval);
            } else if (top.varName.compareTo("tan") == 0) {
                double mateval = Math.tan(eval((FormulaTreeNode) top.children
                        .get(0), off));
                // Math.tan gives NaN only for a NaN or infinite argument, which is the case this
                // test turns into an exception.
                if (Double.isNaN(mateval)) {
                    throw new FormulaEvaluationException(
                            "Your function evaluates to infinity at one or more points in the domain.");
                }
                return mateval;
            } else if (top.varName.compareTo("cot") == 0) {
                double mateval = Math.tan(eval((FormulaTreeNode) top.children
                        .get(0), off));
                // cot is taken as 1/tan, so an exact 0 from Math.tan, as at argument 0, throws
                // rather than returning an infinity.
                if (Double.isNaN(mateval) || (mateval == 0)) {
                    throw new FormulaEvaluationException(
                            "Your function evaluates to infinity at one or more points in the domain.");
                }
                return (1.0 / mateval);
            } else if (top.varName.compareTo("exp") == 0) {
                return Math.exp(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("ln") == 0) {
                // No domain check is made here: Math.log gives negative infinity for 0 and NaN for
                // a negative argument, and that value is returned. The log branch below does
                // check.
                return Math.log(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("sinh") == 0) {
                double mateval = eval((FormulaTreeNode) top.children.get(0), off);
                return ((Math.exp(mateval) - Math.exp(0 - mateval)) / 2);
            } else if (top.varName.compareTo("cosh") == 0) {
                double mateval = eval((FormulaTreeNode) top.children.get(0), off);
                return ((Math.exp(mateval) + Math.exp(0 - mateval)) / 2);
            } else if (top.varName.compareTo("tanh") == 0) {
                double mateval = eval((FormulaTreeNode) top.children.get(0), off);
                double den = (Math.exp(mateval) + Math.exp(0 - mateval));
                if (den == 0) {
                    throw new FormulaEvaluationException("Taking tanh of "
                            + mateval + "!");
                }
                return ((Math.exp(mateval) - Math.exp(0 - mateval)) / den);
            } else if (top.varName.compareTo("log") == 0) {
                double mateval = eval((FormulaTreeNode) top.children.get(0),
                        off);
                // Base 10 through a change of base: an argument of 100 gives ln 100 / ln 10 = 2,
                // up to rounding.
                if (mateval <= 0) { // log of neg numbers gives complex
                                    // numbers
                    throw new FormulaEvaluationException(
                            "Your function attempts to evaluate the log of 0 or a negative number, an undefined value, at one or more points in the domain.");
                }
                // base 10 logarithm
                return (Math.log(mateval) / Math.log(10));
            } else if (top.varName.compareTo("sqrt") == 0) {
                double mateval = eval((FormulaTreeNode) top.children.get(0),
                        off);
                if (mateval < 0) {
                    throw new FormulaEvaluationException(
                            "Your function attempts to evaluate the square root of a negative number, an undefined value, at one or more points in the domain.");
                }
                return Math.sqrt(mateval);
            } else if (top.varName.compareTo("floor") == 0) {
                return Math.floor(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("ceil") == 0) {
                return Math.ceil(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("abs") == 0) {
                return Math.abs(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("numinteg") == 0) {
                double high, low, result;
                int i, sum;
                String name;

                result = 0;

                // Children 2, 3 and 4 give the lower bound, the upper bound and the step, child 1
                // names the variable of integration and child 0 is the integrand. The step count
                // is rounded up: bounds 0 and 1 with step 0.3 give ceil(3.33) = 4 samples at 0,
                // 0.3, 0.6 and 0.9.
                low = eval((FormulaTreeNode) top.children.get(2), off);
                high = eval((FormulaTreeNode) top.children.get(3), off);
                double delta = eval((FormulaTreeNode) top.children.get(4),
                        off); // dx
                sum = (int) Math.ceil((high - low) / delta);

                name = ((FormulaTreeNode) top.children.get(1)).varName; // variable
                                                                          // of
                                                                          // integration
                // the original value of the variable of integration
                double origVar = getVariable(name);

                // left edges low + i * delta, each sample weighted by the step
                for (i = 0; i < sum; i++) {
                    // The integrand sees each sample because VAR nodes other than the main
                    // variable read the symbol table on every eval. The value saved before the
                    // loop is written back after it.
                    setVariable(name, low + delta * i);
                    result += delta * eval((FormulaTreeNode) top.children.get(0), off);
                }

                setVariable(name, origVar);

                return result;
            } else if (top.varName.compareTo("asin") == 0) {
                return Math.asin(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("acos") == 0) {
                return Math.acos(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("atan") == 0) {
                return Math.atan(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("saw") == 0) {
                // Fractional part x - floor(x): 2.7 gives about 0.7 and -0.25 gives 0.75. The
                // argument is evaluated twice.
                return eval((FormulaTreeNode) top.children.get(0), off)
                        - Math.floor(eval((FormulaTreeNode) top.children.get(0),
                                off));
            } else if (top.varName.compareTo("step") == 0) {
                return SMath.stepf(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("diff") == 0) {
                // Central difference with respect to the main variable, which is moved by DELTA
                // either way through off. For x^2 at 3: (3.001² - 2.999²) / 0.002 = 0.012 / 0.002
                // = 6.
                return (eval((FormulaTreeNode) top.children.get(0), (off + DELTA)) - eval(
                        (FormulaTreeNode) top.children.get(0), (off - DELTA)))
                        / (2 * DELTA);
            } else if (top.varName.compareTo("sign") == 0) {
                return SMath.sign(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("square") == 0) {
                return SMath.sign(Math.sin(eval((FormulaTreeNode) top.children
                        .get(0), off)));
            } else if (top.varName.compareTo("ppo") == 0) {
                return SMath.ppo(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("round") == 0) {
                // Math.round returns a long, which is widened back to double; halves round up, so
                // 2.5 gives 3 and -2.5 gives -2.
                return Math.round(eval((FormulaTreeNode) top.children.get(0),
                        off));
            } else if (top.varName.compareTo("integ") == 0) {
                // midpoint Riemann sum from 0 to off
                double sum = 0;
                // Samples sit at the midpoints of steps of DELTA, starting at ±DELTA/2 and moving
                // toward off; for off = 0.003 they are 0.0005, 0.0015 and 0.0025, each weighted by
                // 0.001. Each sample is passed as the main variable's value. For a negative off
                // the terms are subtracted, and an off within DELTA of 0 gives 0 without sampling.
                double sample = off > 0 ? DELTA / 2 : -DELTA / 2;
                if (Math.abs(off) < DELTA) {
                    return 0;
                }
                if (off > 0) {
                    for (; sample < off; sample += DELTA) {
                        sum += DELTA
                                * eval((FormulaTreeNode) top.children.get(0),
                                        sample);
                    }
                } else {
                    for (; sample > off; sample -= DELTA) {
                        sum -= DELTA
                                * eval((FormulaTreeNode) top.children.get(0),
                                        sample);
                    }
                }
                return sum;
            } else {
                throw new FormulaEvaluationException(
                        "Internal error (bad function \"" + top.varName + "\")");
            }

        case FormulaTreeNode.CFUNC:
            // Arguments are evaluated in child order into an array sized by the custom function's
            // own count, then passed to its function method.
            double[] args = new double[top.customFunc.numArgs];
            for (int jj = 0; jj < top.customFunc.numArgs; jj++) {
                args[jj] = eval((FormulaTreeNode) top.children.get(jj),
                        off);
            }
            return top.customFunc.function(args);

        case FormulaTreeNode.FACT: {
            double fval = eval((FormulaTreeNode) top.children.get(0), off);
            if (fval < 0) {
                throw new FormulaEvaluationException(
                        "Your function attempts to evaluate a negative factorial, an undefined value, at one or more points in the domain.");
            } else {
                return FormulaMath.fac(fval);
            }
        }

        case FormulaTreeNode.PAREN:
            return eval((FormulaTreeNode) top.children.get(1), off);

        case FormulaTreeNode.E:
            // E and PI leaves are never folded by optimize, so each call reaches these cases.
            return Math.E;

        case FormulaTreeNode.PI:
            return Math.PI;

        default:
            throw new FormulaEvaluationException(
                    "Internal error (invalid node type " + top.type + ")");
        }
    }

    // Big Decimal evaluation method
    private BigDecimal evalBD(FormulaTreeNode top, BigDecimal off)
            throws FormulaEvaluationException {
        // Works like eval, with most intermediate results rescaled to internalPrecision using
        // ROUND_HALF_EVEN.
        if (do_opt) {
            // if node is invalid, optimize it
            if (!top.subTreeValid) {
                optimize(top);
            }

            // return const if subtree is const
            if (top.subTreeConstant) {
                return top.subTreeValBD;
            }
        }

            switch (top.type) {
        case FormulaTreeNode.PLUS:
            return (evalBD((FormulaTreeNode) top.children.get(0), off)
                    .add(evalBD((FormulaTreeNode) top.children.get(1), off))
                    .setScale(internalPrecision, BigDecimal.ROUND_HALF_EVEN));
        case FormulaTreeNode.MINUS:
            return evalBD((FormulaTreeNode) top.children.get(0), off)
                    .subtract(evalBD((FormulaTreeNode) top.children.get(1), off))
                    .setScale(internalPrecision, BigDecimal.ROUND_HALF_EVEN);
        case FormulaTreeNode.TIMES:
            return evalBD((FormulaTreeNode) top.children.get(0), off)
                    .multiply(evalBD((FormulaTreeNode) top.children.get(1), off))
                    .setScale(internalPrecision, BigDecimal.ROUND_HALF_EVEN);
        case FormulaTreeNode.DIV:
            BigDecimal dem = evalBD((FormulaTreeNode) top.children.get(1), off);
            // compareTo is used because equals treats 0 and 0.00 as different; a zero of any scale
            // throws.
            if (dem.compareTo(new java.math.BigDecimal("0")) == 0) {
                throw new FormulaEvaluationException("Divide by zero!");
            }
            BigDecimal num = evalBD((FormulaTreeNode) top.children.get(0), off);
            // The quotient keeps the larger of the two scales: 1 and 3 both at scale 32 give
            // 0.333… with 32 decimals, while both at scale 0 would give 0.
            return (num.divide(
                    dem,
                    num.scale() > dem.scale() ? num.scale() : dem.scale(),
                    BigDecimal.ROUND_HALF_EVEN));
        case FormulaTreeNode.POWER:
            BigDecimal result = FormulaMath.pow(evalBD((FormulaTreeNode) top.children.get(0), off)
                            .setScale(internalPrecision,
                                    BigDecimal.ROUND_HALF_EVEN),
                    evalBD((FormulaTreeNode) top.children.get(1), off).setScale(
                            internalPrecision, BigDecimal.ROUND_HALF_EVEN));
            if (Double.isNaN(result.doubleValue())) {
                throw new FormulaEvaluationException("Imaginary result!");
            }
            return result;

        case FormulaTreeNode.UMINUS:
            // The result keeps the child's scale, since BigDecimal.valueOf(0) has scale 0 and no
            // setScale follows.
            return (BigDecimal.valueOf(0).subtract(evalBD(
                    (FormulaTreeNode) top.children.get(0), off)));
        case FormulaTreeNode.CONST:
            try {
                // A new copy is built from the string form and rescaled; if setScale throws
                // ArithmeticException the copy is returned at its own scale.
                return new BigDecimal(top.constValBD.toString()).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } catch (ArithmeticException ae) {
                return new BigDecimal(top.constValBD.toString());
            }
        case FormulaTreeNode.VAR:
            if (top.varName.equals(mainVariable)) {
                // off is returned as given, at its own scale; any other variable is copied from
                // the symbol table and rescaled to internalPrecision.
                return off;
            } else {
                try {
                    return new BigDecimal(getVariableBD(top.varName).toString())
                            .setScale(internalPrecision,
                                    BigDecimal.ROUND_HALF_EVEN);
                } catch (ArithmeticException ae) {
                    return new BigDecimal(top.constValBD.toString());
                }
            }
        case FormulaTreeNode.BFUNC: // we assume that the first child is
                // the argument
            if (top.varName.compareTo("sin") == 0) {
                // Each function with a branch here takes its argument rescaled to
                // internalPrecision and rescales the result again. Names with no branch here, such
                // as sec, csc, cot, asin, diff or saw, reach the final else and throw, though eval
                // handles them.
                return FormulaMath.sin(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("cos") == 0) {
                return FormulaMath.cos(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("fac") == 0) {
                return FormulaMath.fac(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("tan") == 0) {
                result = FormulaMath.tan(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
                if (Double.isNaN(result.doubleValue())) {
                    throw new FormulaEvaluationException(
                            "Your function evaluates to infinity at one or more points in the domain.");
                }
                return (result);
            } else if (top.varName.compareTo("exp") == 0) {
                return FormulaMath.exp(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("ln") == 0) {
                return FormulaMath.log(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("sinh") == 0) {
                return FormulaMath.sinh(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("cosh") == 0) {
                return FormulaMath.cosh(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("tanh") == 0) {
                return FormulaMath.tanh(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("ln") == 0) {
                BigDecimal bd = evalBD((FormulaTreeNode) top.children.get(0),
                        off).setScale(internalPrecision,
                        BigDecimal.ROUND_HALF_EVEN);
                if (bd.compareTo(new java.math.BigDecimal("0")) <= 0) { // log
                                                                        // of
                                                                        // neg
                                                                        // numbers
                                                                        // gives
                                                                        // complex
                                                                        // numbers
                    throw new FormulaEvaluationException(
                            "Your function attempts to evaluate the log of 0 or a negative number, an undefined value, at one or more points in the domain.");
                }
                return FormulaMath.log(bd).setScale(internalPrecision,
                        BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("log") == 0) {
                // The argument is tested with compareTo, so 0 at any scale and every negative
                // value throw before FormulaMath.log10 is called.
                BigDecimal bd = evalBD((FormulaTreeNode) top.children.get(0),
                        off).setScale(internalPrecision,
                        BigDecimal.ROUND_HALF_EVEN);
                if (bd.compareTo(new java.math.BigDecimal("0")) <= 0) { // log
                                                                        // of
                                                                        // neg
                                                                        // numbers
                                                                        // gives
                                                                        // complex
                                                                        // numbers
                    throw new FormulaEvaluationException(
                            "Your function attempts to evaluate the log of 0 or a negative number, an undefined value, at one or more points in the domain.");
                }
                return FormulaMath.log10(bd).setScale(internalPrecision,
                        BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("sqrt") == 0) {
                BigDecimal bd = evalBD((FormulaTreeNode) top.children.get(0),
                        off).setScale(internalPrecision,
                        BigDecimal.ROUND_HALF_EVEN);
                // signum is -1 only for negative values, so 0 passes on to FormulaMath.sqrt.
                if (bd.signum() == -1) {
                    throw new FormulaEvaluationException(
                            "Your function attempts to evaluate the square root of a negative number, an undefined value, at one or more points in the domain.");
                }
                return FormulaMath.sqrt(bd).setScale(internalPrecision,
                        BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("floor") == 0) {
                return FormulaMath.floor(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("ceil") == 0) {
                return FormulaMath.ceil(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("abs") == 0) {
                return FormulaMath.abs(
                        evalBD((FormulaTreeNode) top.children.get(0), off)
                                .setScale(internalPrecision,
                                        BigDecimal.ROUND_HALF_EVEN)).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("integ") == 0) {
                // the midpoint sum from 0 to off, as in double mode
                return toBD(eval(top, off.doubleValue())).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            } else if (top.varName.compareTo("numinteg") == 0) {
                BigDecimal delta;
                BigDecimal high, low, integral;
                int i;
                String name;

                integral = new BigDecimal("0");
                low = evalBD((FormulaTreeNode) top.children.get(2), off)
                        .setScale(internalPrecision, BigDecimal.ROUND_HALF_EVEN);
                high = evalBD((FormulaTreeNode) top.children.get(3), off)
                        .setScale(internalPrecision, BigDecimal.ROUND_HALF_EVEN);
                delta = evalBD((FormulaTreeNode) top.children.get(4), off)
                        .setScale(internalPrecision, BigDecimal.ROUND_HALF_EVEN);

                // high - low already has scale internalPrecision, so the quotient keeps that scale
                // and intValue drops its fraction: 0 to 1 with step 0.3 gives 3.333… and 3
                // samples, where the double branch takes 4.
                int sum = high.subtract(low).divide(delta, BigDecimal.ROUND_HALF_EVEN).intValue();

                name = ((FormulaTreeNode) top.children.get(1)).varName; // variable
                                                                          // of
                                                                          // integration

                // the original value of the variable of integration
                BigDecimal origVar = getVariableBD(name).setScale(
                        internalPrecision, BigDecimal.ROUND_HALF_EVEN);

                for (i = 0; i < sum; i++) {
                    // low itself advances by delta after each sample and is written into the
                    // symbol table before each evaluation of child 0, so the samples are the left
                    // edges low, low + delta, and so on.
                    setVariableBD(name, low); // use reference variable
                    integral = integral.add(
                            evalBD((FormulaTreeNode) top.children.get(0), off)
                                    .setScale(internalPrecision,
                                            BigDecimal.ROUND_HALF_EVEN)
                                    .multiply(delta)).setScale(
                            internalPrecision, BigDecimal.ROUND_HALF_EVEN);
                    low = low.add(delta);
                }

                setVariableBD(name, origVar);
                return integral;
            } else {
                throw new FormulaEvaluationException(
                        "Internal error (bad function \"" + top.varName + "\")");
            }

        case FormulaTreeNode.CFUNC:
            BigDecimal[] args = new BigDecimal[top.customFunc.numArgs];
            for (int jj = 0; jj < top.customFunc.numArgs; jj++) {
                args[jj] = (evalBD((FormulaTreeNode) top.children.get(jj), off))
                        .setScale(internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            }
            // The arguments are rescaled, but the value from functionBD is returned without
            // rescaling.
            return top.customFunc.functionBD(args);

        case FormulaTreeNode.FACT:
            BigDecimal bd = evalBD((FormulaTreeNode) top.children.get(0), off)
                    .setScale(internalPrecision, BigDecimal.ROUND_HALF_EVEN);
            if (bd.signum() == -1) {
                throw new FormulaEvaluationException(
                        "Cannot take factorial of negative numbers!");
            }
            return (FormulaMath.fac(bd).setScale(internalPrecision,
                    BigDecimal.ROUND_HALF_EVEN));

        case FormulaTreeNode.PAREN:
            return evalBD((FormulaTreeNode) top.children.get(1), off);

        case FormulaTreeNode.E:
            // e is recomputed through FormulaMath.exp(1) on every call, since E leaves are never
            // folded.
            return FormulaMath.exp(new BigDecimal("1")).setScale(internalPrecision,
                    BigDecimal.ROUND_HALF_EVEN);

        case FormulaTreeNode.PI:
            return FormulaMath.PI.setScale(internalPrecision, BigDecimal.ROUND_HALF_EVEN);

        default:
            throw new FormulaEvaluationException(
                    "Internal error (invalid node type " + top.type + ")");
        }
    }

    // A double result as a BigDecimal; NaN and the infinities have none, so they throw.
    private BigDecimal toBD(double d) throws FormulaEvaluationException {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new FormulaEvaluationException(
                    "Your function has no finite value at one or more points in the domain.");
        }
        // The double's decimal string is parsed, so 0.1 becomes exactly 0.1 and a string in
        // exponent form such as 1.0E-7 is accepted.
        return new BigDecimal("" + d);
    }

    void dumpSymbolTable() {
        System.out.println(symbolTable.toString());
    }

    // Worker fields for the toString() methods. The tsString
    // is the result accumulator, reset by each toString() call.
    private String tsString = "";
    private boolean useFractions = false;

    // Convenience method to accumulate the toString() result.
    private void accumString(String val) {
        tsString = tsString + val;
    }

    // Part of the FormulaTreeWalker interface
    public void visitNode(FormulaTreeNode treeNode) {
        // Builds infix text in tsString, recursing through visitChild. PLUS and MINUS never add
        // brackets; TIMES, DIV, POWER, UMINUS and FACT bracket an operand only when it has
        // children, so a sum inside a product is bracketed while a constant or variable is not.
        switch (treeNode.getType()) {
        case FormulaTreeNode.PLUS:
        case FormulaTreeNode.MINUS:
            treeNode.visitChild(this, 0);
            accumString(treeNode.toString());
            treeNode.visitChild(this, 1);
            break;
        case FormulaTreeNode.TIMES:
        case FormulaTreeNode.DIV:
        case FormulaTreeNode.POWER:
            // parentheses around children only if they have children
            if (treeNode.getChild(0).getNumChildren() == 0) {
                treeNode.visitChild(this, 0);
            } else {
                accumString("(");
                treeNode.visitChild(this, 0);
                accumString(")");
            }
            accumString(treeNode.toString());
            if (treeNode.getChild(1).getNumChildren() == 0) {
                treeNode.visitChild(this, 1);
            } else {
                accumString("(");
                treeNode.visitChild(this, 1);
                accumString(")");
            }
            break;
        case FormulaTreeNode.UMINUS:
            accumString(treeNode.toString());
            if (treeNode.getChild(0).getNumChildren() == 0) {
                treeNode.visitChild(this, 0);
            } else {
                accumString("(");
                treeNode.visitChild(this, 0);
                accumString(")");
            }
            break;
        case FormulaTreeNode.CONST:

            String text = treeNode.toString();

            // The node text is parsed as a Double and, if that succeeds, replaced by the text of
            // SMath.convert_to_fraction. A parse failure or a DecimalsException keeps the node's
            // own text.
            if (useFractions) {
                Double value = new Double(1);
                boolean didSubstitution = true;
                try {
                    value = new Double(treeNode.toString());
                } catch (NumberFormatException nfe) {
                    didSubstitution = false;
                }

                if (didSubstitution) {
                    try {
                        text = SMath.convert_to_fraction(value, 0).toString();
                    } catch (DecimalsException xde) {
                        // ignore; just use the node string
                    }
                }
            }
            accumString(text);
            break;
        case FormulaTreeNode.VAR:
            accumString(treeNode.toString());
            break;
        case FormulaTreeNode.BFUNC:
        case FormulaTreeNode.CFUNC:
            accumString(treeNode.toString()); // function name
            accumString("(");
            // Arguments are written in child order, separated by commas with none after the last,
            // inside one pair of brackets after the node's own text.
            for (int jj = 0; jj < treeNode.getNumChildren(); jj++) {
                treeNode.visitChild(this, jj);
                if (jj < treeNode.getNumChildren() - 1) {
                    accumString(",");
                }
            }
            accumString(")");
            break;
        case FormulaTreeNode.PAREN:
            // Only child 1 is printed, between brackets written here.
            accumString("(" );
            treeNode.visitChild(this, 1);
            accumString(")" );
            break;
        case FormulaTreeNode.FACT:
            // parentheses around children only if they have children
            if (treeNode.getChild(0).getNumChildren() == 0) {
                treeNode.visitChild(this, 0);
            } else {
                accumString("(");
                treeNode.visitChild(this, 0);
                accumString(")");
            }
            accumString(treeNode.toString());
            break;
        // A ROOT node adds no text and does not visit its children either.
        case FormulaTreeNode.ROOT:
            // do not add anything for the root!
            break;
        case FormulaTreeNode.E:
            accumString(treeNode.toString());
            break;
        case FormulaTreeNode.PI:
            accumString(treeNode.toString());
            break;
        default:
            // An unknown node type is written as "???" so the output still shows where it was.
            accumString("???");
        }
    }

    public String toString() {
        useFractions = false;
        // Both toString forms empty tsString before the walk, so repeated calls do not pile up
        // text; the plain form also turns useFractions off, so an earlier toString(true) does not
        // carry over.
        tsString = "";
        visitNode(eqnRoot);
        return tsString;
    }

    /**
     * @param useFractions
     *            Whether or not to interpret constant values as fractions
     */
    String toString(boolean useFractions) {
        this.useFractions = useFractions;
        tsString = "";
        visitNode(eqnRoot);
        return tsString;
    }

    // toOriginalString does not use FormulaTreeNode.printTree().
    String toOriginalString() {
        return rec_toOriginalString(eqnRoot);
    }

    // writes the node's own string before the first child whose id is
    // lower than the node's id
    private String rec_toOriginalString(FormulaTreeNode fn) {
        // PAREN and FACT are written directly, whatever their ids: PAREN prints child 1 in
        // brackets and FACT prints its child followed by "!".
        if (fn.type == FormulaTreeNode.PAREN) {
            return "(" + rec_toOriginalString(fn.getChild(1)) + ")";
        } else if (fn.type == FormulaTreeNode.FACT) {
            return rec_toOriginalString(fn.getChild(0)) + "!";
        }

        String returnString = "";
        boolean left = false;
        // A node whose real string is "[[*]]" adds no text of its own in the loop. A flagged node
        // gets a leading "_" when written in the loop or as a leaf, but when its text is put in
        // front after the loop the "_" goes at the end of the whole returned string.
        for (int i = 0; i < fn.children.size(); i++) {
            if (fn.getChild(i).id < fn.id && !left) {
                if (!fn.getRealString().equals("[[*]]")) {
                    if (fn.flagged) {
                        returnString += "_";
                    }
                    returnString += fn.getRealString();
                }
                left = true;
            }
            returnString += rec_toOriginalString(fn.getChild(i));
        }
        if (fn.children.size() == 0) {
            if (fn.flagged) {
                returnString += "_";
            }
            returnString += fn.getRealString();
        }

        // no child came before the node: write its string first
        if (!left && fn.children.size() != 0)
        {
            returnString = fn.getRealString() + returnString;
            if (fn.flagged) {
                returnString += "_";
            }
        }
        return returnString;
    }

    String printTree(boolean withId) {
        return printSubtree(eqnRoot, withId);
    }

    /**
     * Indexed by node type number, 22 entries for types 0 to 21; printSubtree uses it only for
     * types other than VAR, CONST, ROOT, BFUNC and CFUNC.
     */
    private String[] typeArray = { "<NONE>", "+", "-", "*", "/", "^", "!-", "",
            "", "", "", "", "", "", "ROOT", "!", "()", "(", ")", "", "E", "PI" };

    private String printSubtree(FormulaTreeNode fn, boolean withId) {
        // Prefix form: a node with children prints as an opening bracket, its label, a space, the
        // children separated by spaces and a closing bracket; a leaf prints its label alone.
        String str = "";

        // so we don't get (1)
        if (fn.children.size() > 0) {
            str = "(";
        }

        if (fn.type == FormulaTreeNode.VAR) {
            str += fn.varName;
        } else if (fn.type == FormulaTreeNode.CONST) {
            str += fn.constValBD.toString();
        } else if (fn.type == FormulaTreeNode.ROOT) {
            str += "ROOT";
        } else if (fn.type == FormulaTreeNode.BFUNC
                || fn.type == FormulaTreeNode.CFUNC) {
            str += fn.varName;
        } else {
            str += typeArray[fn.type];
        }

        // For a PLUS node with id 1 whose children print as a[0] and b[2], the result is (+[1]
        // a[0] b[2]).
        if (withId) {
            str += "[" + fn.id + "]";
        }

        if (fn.children.size() > 0) {
            str += " ";
        }

        for (int i = 0; i < fn.children.size(); i++) {
            FormulaTreeNode child = (FormulaTreeNode) fn.children.get(i);

            str += printSubtree(child, withId);
            if (i < fn.children.size() - 1) {
                str += " ";
            }
        }
        if (fn.children.size() > 0) {
            str += ")";
        }

        return str;
    }

    void dumpState() {
    }

    // Prints the formula 'flattened' so that the text returned by each node
    // is in its proper place in a linear presentation of the formula.
    String[] formulaToStrings() {
        // Slot i holds the real string of the node with id i, found through getNode. An id that no
        // node holds, such as one freed when foldUnaryMinus merges two nodes, leaves "" in its
        // slot.
        String[] sa = new String[numNodes];
        for (int i = 0; i < numNodes; i++) {
            FormulaTreeNode fn = getNode(i);
            if (fn != null) {
                sa[i] = fn.getRealString();
            } else {
                // Insert empty string so array is full - some of the
                // nodes within the range may not exist.
                sa[i] = "";
            }
        }
        return sa;
    }

    // Accessor so renderer can create equal-sized arrays
    int getNumNodes() {
        return numNodes;
    }

    // Give the walker the children of the node with the given id
    boolean visitChildren(int id, FormulaTreeWalker treeWalker) {
        // Passes each direct child, in child order, to the walker's visitNode. It returns false
        // without visiting anything when the walker is null or no node has the id.
        if (treeWalker == null) {
            return false;
        }

        FormulaTreeNode fn = findNode(id, eqnRoot);
        if (fn == null) {
            return false;
        }

        for (int i = 0; i < fn.children.size(); i++) {
            treeWalker.visitNode((FormulaTreeNode) fn.children.get(i));
        }
        return true;
    }

    void walkTree(FormulaTreeWalker treeWalker, int order) {
        // A null walker is ignored and nothing is visited.
        if (treeWalker == null) {
            return;
        }
        rec_walkTree(treeWalker, eqnRoot, order);
    }

    private void rec_walkTree(FormulaTreeWalker walker, FormulaTreeNode node,
            int order) {
        if (order == PREORDER) {
            walker.visitNode(node);
            for (int i = 0; i < node.children.size(); i++) {
                rec_walkTree(walker, (FormulaTreeNode) node.children.get(i), order);
            }
        } else if (order == POSTORDER) {
            for (int i = 0; i < node.children.size(); i++) {
                rec_walkTree(walker, (FormulaTreeNode) node.children.get(i), order);
            }
            walker.visitNode(node);
        } else if (order == INORDER) {
            // The node is visited just before its child at index size/2. A binary node is visited
            // between its two children, a one-child node before its child, a PAREN after child 0,
            // and a five-argument function after its first two children; a leaf is visited once.
            if (node.children.size() == 0) {
                // leaf node
                walker.visitNode(node);
            }
            for (int i = 0; i < node.children.size(); i++) {
                if (i == node.children.size() / 2) {
                    walker.visitNode(node);
                }
                rec_walkTree(walker, (FormulaTreeNode) node.children.get(i), order);
            }
        }
        return;
    }

    FormulaTreeNode getNode(int num) {
        // check if node is already on list
        FormulaTreeNode fn = (FormulaTreeNode) nodeHash.get(new Integer(num));

        // A node that is found is cached under its id; a miss is not cached, so a later search for
        // the same id walks the tree again.
        if (fn == null) {
            // if not, search tree
            fn = findNode(num, eqnRoot);
            if (fn == null) {
                return null;
            }
            nodeHash.put(new Integer(num), fn);
            return fn;
        } else {
            return fn;
        }
    }

    FormulaTreeNode getRootNode() {
        return eqnRoot;
    }

    boolean isUseBigDecimal() {
        return useBigDecimal;
    }

    void setUseBigDecimal(boolean useBigDecimal) {
        this.useBigDecimal = useBigDecimal;
    }

    boolean isNegativeBase() {
        // Looks only at the root. The answer is true when the root is a POWER whose base is a
        // negative CONST, a UMINUS over any CONST, or a PAREN around either of those; a negative
        // base deeper in the tree is not reported.
        if (eqnRoot.type == FormulaTreeNode.POWER) {
            FormulaTreeNode base = eqnRoot.getChild(0);
            if (base.type == FormulaTreeNode.CONST
                    && base.constVal < 0) {
                return true;
            }

            if (base.type == FormulaTreeNode.PAREN) {
                FormulaTreeNode inner = base.getChild(1);
                if (inner.type == FormulaTreeNode.CONST
                        && inner.constVal < 0) {
                    return true;
                }
                if (inner.type == FormulaTreeNode.UMINUS
                        && inner.getChild(0).type == FormulaTreeNode.CONST) {
                    return true;
                }
            }

            if (base.type == FormulaTreeNode.UMINUS) {
                if (base.getChild(0).getType() == FormulaTreeNode.CONST)
                {
                    return true;
                }
            }

        }
        return false;
    }

    // fold signals whether or not we also want to move a minus sign in
    // front of a power into a constant base
    void foldUnaryMinus(boolean fold) {
        rec_foldUnaryMinus(eqnRoot, fold);
    }

    private int renumberNodes(FormulaTreeNode fn, int nn) {
        int currid = nn;
        for (int i = 0; i < fn.children.size(); i++) {
            nn += renumberNodes(fn.getChild(i), nn);
            fn.getChild(i).id = nn++;
            if ((fn.children.size() % 2 == 1 && i == ((fn.children.size() / 2) - 1))
                    || (fn.children.size() % 2 == 0 && i == (fn.children.size() / 2))) {
                fn.id = nn++;
            }
        }

        // assign parent id to functions
        if (fn.id == -1) {
            fn.id = nn++;
        }

        // return number of ids used to caller
        return nn - currid;
    }

    private void rec_foldUnaryMinus(FormulaTreeNode fn, boolean fold) {
        if (fn.type == FormulaTreeNode.UMINUS) {
            FormulaTreeNode child = fn.getChild(0);

            // The UMINUS node becomes the constant: it takes the negated value, the child's flag,
            // id, varName and text with "-" in front, and drops the child, whose id becomes -1. A
            // child with text "3" thus gives one CONST node with value -3 and text "-3". The
            // UMINUS node's old id then belongs to no node, and nodeHash is cleared because it may
            // map the reused id to the dropped child.
            if (child.type == FormulaTreeNode.CONST) {
                // delete minus sign in front of const; set const
                fn.type = FormulaTreeNode.CONST;
                fn.constVal = -child.constVal;
                fn.constValBD = child.constValBD.multiply(new java.math.BigDecimal(
                        "-1"));
                fn.flagged = child.flagged;
                fn.id = child.id;
                child.id = -1;
                fn.realString = "-" + child.realString;
                fn.varName = child.varName;
                fn.children.clear();
                nodeHash.clear();
                return;
            } else if (fold && child.type == FormulaTreeNode.POWER) {
                // move the minus sign into a constant base of the power

                FormulaTreeNode base = child.getChild(0);

                // With fold set, the UMINUS node takes over the power: it becomes a POWER with the
                // power's children, id, text and flag, and the base constant is negated. For
                // -(2^2) this gives a POWER over base -2, which eval still computes as -1 * 2^2 =
                // -4, so the value is the same.
                if (base.type == FormulaTreeNode.CONST) {
                    fn.type = FormulaTreeNode.POWER;

                    // negate the base
                    base.constVal = -base.constVal;
                    base.constValBD = base.constValBD.multiply(new java.math.BigDecimal(
                            "-1"));
                    base.setRealString("-" + base.getRealString());

                    fn.flagged = child.flagged;
                    fn.id = child.id;
                    child.id = -1;
                    fn.realString = child.realString;
                    fn.varName = child.varName;
                    fn.children = child.children;

                    nodeHash.clear();
                    return;
                }
            }
        }

        Vector children = fn.getChildren();
        // Any node not folded above passes the call on to each of its children.
        for (int i = 0; i < children.size(); i++) {
            FormulaTreeNode newChild = (FormulaTreeNode) children.get(i);
            rec_foldUnaryMinus(newChild, fold);
        }
    }

    // The last exponent converted to a fraction by doPow, and its fraction
    private double old_exp_dec = 99800000000.0;
    /**
     * With old_exp_dec this is a one-entry cache for doPow: an exponent within 0.00001 of
     * old_exp_dec reuses this fraction instead of calling SMath.convert_to_fraction again, and
     * each new conversion overwrites both.
     */
    private longfrac old_exp_frac = new longfrac(56543, 7);

    /**
     * Set after doPow first prints a failed fraction conversion, so later failures on this
     * evaluator print nothing.
     */
    boolean errorReported = false;

    // Raises the base to the exponent, giving real results for negative
    // bases when the exponent is a fraction with an odd denominator
    private double doPow(FormulaTreeNode fn, double off)
            throws FormulaEvaluationException {
        // A base that is not a VAR, has no VAR as its first child and holds no main variable goes
        // to oldpow. Otherwise the exponent, once PAREN layers are stripped, must be a CONST or a
        // DIV of two CONSTs to be handled here; a DIV of anything else goes to oldpow, and any
        // other exponent straight to Math.pow.
        FormulaTreeNode bas, exp;
        double expnum, expden, result;
        boolean expnum_i, expden_i; // are num and den of exponent integers?
        boolean alteredXInBase = false;
        int checkX = 0;

        expnum = expden = 0;
        expnum_i = expden_i = false;

        bas = (FormulaTreeNode) fn.children.get(0);
        exp = (FormulaTreeNode) fn.children.get(1);

        // do the base first; if it is already positive, we can use
        // the java pow() shortcut
        double baseVal = eval(bas, off);
        // A positive base has a real power for any exponent, so Math.pow is used at once; only
        // zero and negative bases go on.
        if (baseVal > 0) {
            return Math.pow(baseVal, eval(exp, off));
        }

        boolean baseIsXVariable = false;
        // Set for any VAR base, not only the main variable, and for a base whose first child is a
        // VAR.
        if (bas.type == FormulaTreeNode.VAR) {
            baseIsXVariable = true;
        }
        if (!baseIsXVariable && bas.children.size() > 0) {
            if (((FormulaTreeNode) bas.children.get(0)).type == FormulaTreeNode.VAR) {
                baseIsXVariable = true;
            }
        }

        // is the main variable hiding in the base?
        if (!baseIsXVariable) {
            alteredXInBase = isXInBase(bas); // goes through negs for us

            if (!alteredXInBase) {
                checkX = 1;
            }
        }

        if (!alteredXInBase && checkX == 1) {
            return oldpow(fn, off);
        }

        // does exponent have a fraction?
        while (exp.type == FormulaTreeNode.PAREN) {
            exp = exp.getChild(1);
        }
        if (exp.type == FormulaTreeNode.DIV) {
            // let exp = a/b
            FormulaTreeNode exp_num = exp.getChild(0);
            FormulaTreeNode exp_den = exp.getChild(1);

            // if either num or den is not a constant, deny
            while (exp_num.getType() == FormulaTreeNode.PAREN) {
                exp_num = exp_num.getChild(1);
            }
            while (exp_den.getType() == FormulaTreeNode.PAREN) {
                exp_den = exp_den.getChild(1);
            }
            if (exp_num.getType() != FormulaTreeNode.CONST
                    || exp_den.getType() != FormulaTreeNode.CONST) {
                return oldpow(fn, off);
            }

            expnum = eval((FormulaTreeNode) exp.children.get(0), off);
            expden = eval((FormulaTreeNode) exp.children.get(1), off);

            // A numerator or denominator less than 0.00001 above its floor counts as an integer,
            // so 3.000001 counts and 2.999999 does not.
            if (Math.abs(expnum - Math.floor(expnum)) < 0.00001) {
                expnum_i = true;
            }
            if (Math.abs(expden - Math.floor(expden)) < 0.00001) {
                expden_i = true;
            }
        } else if (exp.type != FormulaTreeNode.CONST) {
            // exp not const and we don't have a fraction
            return Math.pow(baseVal, eval(exp, off));
        }

        // result holds the exponent's value here, not the power. An infinite exponent gives NaN.
        result = eval(exp, off);
        if (result == Double.POSITIVE_INFINITY
                || result == Double.NEGATIVE_INFINITY) {
            // Evaluation yields infinity - stop.
            return Double.NaN;
        }

        // sometimes we have things like -2 ^ .9000000004
        if (expnum_i == false || expden_i == false) {
            // For an exponent that is not a DIV of two integers, roundoff below 10^-5 is removed
            // before the fraction is looked for.
            result = eliminateRoundoff(result, -5);
        }

        longfrac result_lf;

        // The fraction comes from, in order: the two integers of a DIV exponent; the cached
        // fraction when the exponent is within 0.00001 of the last converted one; otherwise a
        // fresh SMath.convert_to_fraction. If that conversion throws, result_lf stays 0/1.
        result_lf = new longfrac(0, 1);
        if (expnum_i == true && expden_i == true) {
            result_lf = new longfrac(Math.round(expnum), Math.round(expden));
        } else if (Math.abs(result - old_exp_dec) < 0.00001) {
            result_lf = new longfrac(old_exp_frac.returnNumerator(),
                    old_exp_frac.returnDenominator());
        } else {
            // convert this to fraction
            try {
                result_lf = SMath.convert_to_fraction(result, 0);
            } catch (DecimalsException xde) {
                if (errorReported == false) {
                    System.out.println("ERROR: Cannot convert " + result
                            + " to a fraction.");
                    System.out.println(xde.getMessage());
                    xde.printStackTrace();
                    errorReported = true;
                }
            }

            // save results of this conversion
            old_exp_dec = result;
            old_exp_frac = new longfrac(result_lf.returnNumerator(),
                    result_lf.returnDenominator());
        }

        result_lf.reduce();

        double pow = Math.pow(Math.abs(baseVal), result);
        if (!baseIsXVariable && !alteredXInBase) {
            if (baseVal >= 0) {
                return pow;
            } else if (!isEven(result_lf.returnDenominator())) {
                return -1.0 * pow;
            } else {
                return Double.NaN;
            }
        } else {
            // Sign rules for a negative base with the fraction p/q after reduce: p even and q odd
            // gives the positive power, both odd give its negative, and an even q gives NaN. For
            // x^(1/3) at x = -8 both parts are odd and 8^(1/3) = 2, so the result is -2; x^(2/3)
            // gives 4, and x^(1/2) at -4 gives NaN.
            if (baseVal >= 0) {
                return pow;
            } else if (isEven(result_lf.returnNumerator())
                    && !isEven(result_lf.returnDenominator())) {
                // even num, odd den
                return pow;
            } else if (!isEven(result_lf.returnNumerator())
                    && !isEven(result_lf.returnDenominator())) {
                // odd num, odd den
                return -1.0 * pow;
            } else {
                return Double.NaN;
            }
        }
    }

    // power routine used by doPow when the main variable is not in the base
    private double oldpow(FormulaTreeNode fn, double off)
            throws FormulaEvaluationException {
        // A negative base is treated as an odd root only when the exponent, past PAREN layers, is
        // a DIV of two exact integers with an odd denominator; every other case goes to Math.pow.
        // For base -8 and exponent 1/3 it computes -(8^(1/3)), about -2, raised to 1; with 2/3 it
        // gives (-2)^2, about 4.
        FormulaTreeNode bas, exp;
        double expnum, expden, result;
        boolean use_function = false;

        expnum = expden = 0;
        boolean expnum_i, expden_i;
        expnum_i = expden_i = false;

        bas = (FormulaTreeNode) fn.children.get(0);
        exp = (FormulaTreeNode) fn.children.get(1);

        result = eval(bas, off);

        // does exponent have a fraction?
        while (exp.type == FormulaTreeNode.PAREN) {
            exp = exp.getChild(1);
        }
        if (exp.type == FormulaTreeNode.DIV) {
            // let exp = a/b
            expnum = eval((FormulaTreeNode) exp.children.get(0), off);
            expden = eval((FormulaTreeNode) exp.children.get(1), off);
            if ((int) expnum == expnum) {
                expnum_i = true;
            }
            if ((int) expden == expden) {
                expden_i = true;
            }

            // an even denominator is left to Math.pow()
            if (expden_i && expden % 2 == 0) {
                use_function = true;
            }
            // so are positive bases and non-integer fractions
            if (result > 0 || !expnum_i || !expden_i) {
                use_function = true;
            }
        } else {
            use_function = true;
        }

        if (use_function) {
            return Math.pow(result, eval(exp, off));
        } else {
            // odd root of the negative base, raised to the numerator
            return Math.pow(-1.0 * Math.pow(Math.abs(result), 1.0 / expden),
                    expnum);
        }
    }

    private static boolean isEven(long n) {
        // Works for negative n as well, since -3 % 2 is -1, not 0.
        return n % 2 == 0;
    }

    // goes through parens and negs!!
    private boolean isXInBase(FormulaTreeNode base) {
        int jj;
        // Searches the node and all of its descendants, matching either varName or origVarName
        // against the main variable, so PAREN and UMINUS layers are looked through.
        if (base.origVarName.equals(mainVariable)) {
            return true;
        } else if (base.varName.equals(mainVariable)) {
            return true;
        } else if (base.children.size() == 0) {
            return false;
        } else {
            for (jj = 0; jj < base.children.size(); jj++) {
                if (isXInBase((FormulaTreeNode) base.children.get(jj))) {
                    return true;
                }
            }
        }

        return false;
    }

    // Eliminate roundoff because we are processing fractional exponents.
    // exp is the exponent of 10 to eliminate past (negative, e.g., -4).
    private static double eliminateRoundoff(double inval, int exp) {
        // Counts the digits after the decimal point in the string form: 0.90001 has 5 and is
        // returned as it is, while 0.9000000004 has 10 and goes on to the rounding loop.
        if ((("" + inval).length() - ("" + inval).indexOf('.') - 1) < 6) {
            return inval;
        }

        double rval = 0;
        // Tries 0, 1, 2, … places and returns the first StrLib.round result within 10^exp of the
        // input; for 0.9000000004 and exp -5, a result of 0.9 differs by 4e-10 and would end the
        // loop. If a rounded string cannot be parsed, the last parsed value, or 0 if none, is
        // returned.
        for (int i = 0;; i++) {
            try {
                rval = new Double(StrLib.round(inval, i)).doubleValue();
            } catch (NumberFormatException nfe) {
                System.out.println("Cannot round " + inval + " to " + i
                        + " places.");
                return rval;
            }
            if (Math.abs(inval - rval) <= Math.pow(10, exp)) {
                return rval;
            }
        }
    }

    // true if a fractional exponent of a base containing the main variable
    // is written with decimals
    boolean isInvalidFraction() {
        return rec_isInvalidFraction(eqnRoot, false, -1, null);
    }

    // as above, but the node with the given id is taken to hold the given text
    boolean isInvalidFraction(int id, String text) {
        return rec_isInvalidFraction(eqnRoot, true, id, text);
    }

    private boolean rec_isInvalidFraction(FormulaTreeNode fn, boolean wantTest,
            int currid, String currtext) {
        // Only a POWER whose base contains the main variable is tested; for any other POWER only
        // the base's children are searched and the exponent is skipped. A tested POWER is invalid
        // when its exponent, past PAREN layers, is a DIV of two CONSTs and either one's text
        // contains a '.', so x^(1.5/3) is invalid and x^(3/2) is not.
        if (fn.type == FormulaTreeNode.POWER) {
            FormulaTreeNode base = fn.getChild(0);

            if (isXInBase(base) == false) {
                for (int i = 0, size = base.children.size(); i < size; i++) {
                    if (rec_isInvalidFraction((FormulaTreeNode) base.children
                            .get(i), wantTest, currid, currtext)) {
                        return true;
                    }
                }
                return false;
            }

            // get the exponent and check for fractions
            FormulaTreeNode exponent = fn.getChild(1);
            while (exponent.type == FormulaTreeNode.PAREN) {
                exponent = exponent.getChild(1);
            }
            if (exponent.type == FormulaTreeNode.DIV) {
                FormulaTreeNode numerator = exponent.getChild(0);
                FormulaTreeNode denominator = exponent.getChild(1);
                while (numerator.type == FormulaTreeNode.PAREN) {
                    numerator = numerator.getChild(1);
                }
                while (denominator.type == FormulaTreeNode.PAREN) {
                    denominator = denominator.getChild(1);
                }

                if (numerator.type == FormulaTreeNode.CONST
                        && denominator.type == FormulaTreeNode.CONST) {

                    // With wantTest, a side whose id equals currid is judged only by currtext, and
                    // once either side matches, the other side's stored text is not checked.
                    if (wantTest) {
                        // the node being edited is tested with its new text
                        if (numerator.id == currid) {
                            if (currtext.indexOf('.') != -1) {
                                return true;
                            }
                        } else if (denominator.id == currid) {
                            if (currtext.indexOf('.') != -1) {
                                return true;
                            }
                        } else if (numerator.realString.indexOf('.') != -1
                                || denominator.realString.indexOf('.') != -1) {
                            return true;
                        }
                    } else {
                        if (numerator.realString.indexOf('.') != -1
                                || denominator.realString.indexOf('.') != -1) {
                            return true;
                        }
                    }
                }
            }

            // After the fraction test, only the exponent's children are searched further; the base
            // of a tested POWER is not searched.
            for (int i = 0, size = exponent.children.size(); i < size; i++) {
                if (rec_isInvalidFraction((FormulaTreeNode) exponent.children.get(i),
                        wantTest, currid, currtext)) {
                    return true;
                }
            }
            return false;
        } else {
            for (int i = 0, size = fn.children.size(); i < size; i++) {
                if (rec_isInvalidFraction((FormulaTreeNode) fn.children.get(i),
                        wantTest, currid, currtext)) {
                    return true;
                }
            }
            return false;
        }
    }
}
