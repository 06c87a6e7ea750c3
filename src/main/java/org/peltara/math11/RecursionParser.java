/*
 * Parses a lowercased, whitespace-free formula into a RecursionNode tree and evaluates it as a
 * recurrence: the variable x reads the last result stored by valueAt, so repeated valueAt calls
 * iterate the formula starting from the constructor's initial value. The tree is built once in the
 * constructor by parse, which splits each range at its lowest-precedence top-level operator and
 * recurses. Numeric constants act as indexed parameters: setParam, getParam, setResolution and
 * getResolution number them in left-to-right leaf order, and the expInc flag decides whether
 * constants inside exponents take part. outstring rebuilds the formula text, wrapping each
 * numbered constant in bars.
 */
package org.peltara.math11;

import org.peltara.util11.StrLib;

public class RecursionParser
{
 /**
  * Input text after lowercasing and whitespace removal; parse runs on it, and setParam does not
  * update it.
  */
 public String equation;
 /**
  * Root of the parsed tree; every evaluation, rendering and parameter walk starts here.
  */
 protected RecursionNode equation_tree;
 /**
  * Incremented each time eval_helper visits a constant node, across all calls; nothing here resets
  * it.
  */
 public int           totconst;
 /**
  * When false, constants parsed inside an exponent are skipped by the parameter walks and printed
  * without bars, so parameter indices cover only the other constants.
  */
 boolean expincluded=true;
 /**
  * Countdown cursor shared by setResolution/setres and getResolution/getres; each counted constant
  * decrements it, and the one that brings it to 0 is the target.
  */
 public int temppos;
 
 /**
  * Value the variable node returns during evaluation; set from initVal, then replaced by each
  * valueAt result.
  */
 private double previousVal = 0.0D;

  public RecursionParser(String string, double initVal) throws MEE {
      string = string.toLowerCase();
      // Removes each space, newline and tab; after cutting one out, e steps back so the character
      // shifted into position e is checked too, so two adjacent spaces both go.
      for(int e = 0; e < string.length(); e++)
        if(string.charAt(e) == ' ' || string.charAt(e) == '\n' || string.charAt(e) == '\t')
        {
            string = string.substring(0, e).concat(string.substring(e + 1, string.length()));
            e--;
        }
 
        // Set before parsing so the first valueAt computes the formula with the variable equal to
        // initVal.
        previousVal = initVal;
          equation = string;
          // Any syntax error surfaces as MEE from this constructor.
          equation_tree = parse(equation,0,equation.length(),false);
  }
  
  public void expInc(boolean flag)
  {
   expincluded=flag;
  }
   
  /**
   * Evaluates the tree once per element; previousVal is neither taken from d nor updated here, so
   * every element uses the same stored value for the variable, and the elements of d reach only
   * the x argument, which no case of eval_helper reads.
   */
  public double[] evaluate(double d[])
  {
 double toreturn[] = new double[d.length];
 for(int i=0;i<d.length;i++)
  toreturn[i]=eval_helper(equation_tree,d[i]);
 return(toreturn);    
  }
  
  /**
   * Computes the next term of the recurrence: the variable reads the stored previous value and the
   * result replaces it. Example: for "x/2" built with initVal 8, successive calls return 4, 2, 1.
   */
  public double valueAt(double x)
  {
     previousVal = eval_helper(equation_tree,x);
     return(previousVal);
  }

  /**
   * Recursive evaluation by node type; binary operators use larg and rarg, functions, NEG and
   * PAREN use larg only, and an unknown type gives NaN.
   */
  double eval_helper(RecursionNode expr, double x)
  {
      switch(expr.type)
      {
       case RecursionNode.PLUS: return(eval_helper(expr.larg,x)+eval_helper(expr.rarg,x));
           case RecursionNode.SUB: return(eval_helper(expr.larg,x)-eval_helper(expr.rarg,x));
           case RecursionNode.MULT: return(eval_helper(expr.larg,x)*eval_helper(expr.rarg,x));
           case RecursionNode.DIV: return(eval_helper(expr.larg,x)/eval_helper(expr.rarg,x));
           case RecursionNode.POW: return(pow(expr.larg,expr.rarg,x));
           case RecursionNode.SQRT: return(Math.sqrt(eval_helper(expr.larg,x)));
           case RecursionNode.ABS: return(Math.abs(eval_helper(expr.larg,x)));
           case RecursionNode.EXP: return(Math.exp(eval_helper(expr.larg,x)));
           case RecursionNode.SIN: return(Math.sin(eval_helper(expr.larg,x)));
           case RecursionNode.COS: return(Math.cos(eval_helper(expr.larg,x)));
           case RecursionNode.TAN: return(Math.tan(eval_helper(expr.larg,x)));
           case RecursionNode.ASIN: return(Math.asin(eval_helper(expr.larg,x)));
           case RecursionNode.ACOS: return(Math.acos(eval_helper(expr.larg,x)));
           case RecursionNode.ATAN: return(Math.atan(eval_helper(expr.larg,x)));
        case RecursionNode.SINH: return(sinh(eval_helper(expr.larg,x)));
        case RecursionNode.COSH: return(cosh(eval_helper(expr.larg,x)));
        case RecursionNode.TANH: return(tanh(eval_helper(expr.larg,x)));
        case RecursionNode.LN: return(Math.log(eval_helper(expr.larg,x)));
        case RecursionNode.LOG: return(log10(eval_helper(expr.larg,x)));
        case RecursionNode.NEG: return(-1*eval_helper(expr.larg,x));
        case RecursionNode.PPO: return(SMath.ppo(eval_helper(expr.larg,x)));
        case RecursionNode.STEP: return(SMath.stepf(eval_helper(expr.larg,x)));  
        case RecursionNode.DELTA: return(SMath.delta(eval_helper(expr.larg,x)));
        case RecursionNode.PI: return(Math.PI);
        // The variable is bound to previousVal, not to x.
        case RecursionNode.VAR: return(previousVal);
        case RecursionNode.CONST:
         // Counts every constant visit, so one evaluation of a formula with three constants adds
         // 3.
         totconst++;
         return(expr.getVal());
        case RecursionNode.PAREN: return(eval_helper(expr.larg,x));
        default: return(Double.NaN);
      }
  }

  /**
   * Evaluates base^exponent, special-casing a parenthesized fraction exponent so a negative base
   * with an odd integer denominator gets a real root instead of the NaN Math.pow gives for a
   * non-integer exponent.
   */
  double pow(RecursionNode b, RecursionNode p, double x)
  {
   double baseval = eval_helper(b,x);
   double num=0.0,den=0.0;  
   boolean ret=false;
   boolean n_int=false,d_int=false;

   if(p.type==RecursionNode.PAREN)
   {
    if(p.larg.type==RecursionNode.DIV)
    {
     num = eval_helper(p.larg.larg,x);
     den = eval_helper(p.larg.rarg,x);
     if((int)num==num) n_int=true;
     if((int)den==den) d_int=true;

     // ret stays false only when numerator and denominator are integers, the denominator is odd
     // and the base is not positive. Example: (-8)^(1/3) gives num 1, den 3, so the final return
     // computes -(8^(1/3)) = -2 raised to 1, i.e. -2; (-8)^(2/3) gives (-2)^2 = 4.
     if(d_int && den%2==0) ret=true;
     if(baseval>0 || !n_int || !d_int) ret=true;
    }
    else ret=true;
   }
   else ret=true;

   // An even denominator, a positive base, or any other exponent shape falls back to plain
   // Math.pow on the whole exponent.
   if(ret) return(Math.pow(baseval,eval_helper(p,x)));
   // negative base with an integer fraction exponent of odd denominator: take the real odd root
   return(Math.pow(-1*Math.pow(java.lang.Math.abs(baseval),1/den),num));
  }

  /**
   * Rebuilds the formula text with leaves in the same left-to-right order the parameter walks use;
   * the x argument is carried along but not read, and parentheses reappear only where PAREN nodes
   * were parsed.
   */
  String eval_helper2(RecursionNode expr,String x)
  {
      switch(expr.type)
      {
       case RecursionNode.PLUS: return(eval_helper2(expr.larg,x)+"+"+eval_helper2(expr.rarg,x)); //+
           case RecursionNode.SUB: return(eval_helper2(expr.larg,x)+"-"+eval_helper2(expr.rarg,x)); //-
           case RecursionNode.MULT: return(eval_helper2(expr.larg,x)+"*"+eval_helper2(expr.rarg,x)); //*
           case RecursionNode.DIV: return(eval_helper2(expr.larg,x)+"/"+eval_helper2(expr.rarg,x)); ///
           case RecursionNode.POW: return(eval_helper2(expr.larg,x)+"^"+eval_helper2(expr.rarg,x)+""); //pow
           case RecursionNode.SQRT: return("sqrt("+eval_helper2(expr.larg,x)+")");
           case RecursionNode.ABS: return("abs("+eval_helper2(expr.larg,x)+")");
           case RecursionNode.EXP: return("exp("+eval_helper2(expr.larg,x)+")");
           case RecursionNode.SIN: return("sin("+eval_helper2(expr.larg,x)+")");
           case RecursionNode.COS: return("cos("+eval_helper2(expr.larg,x)+")");
           case RecursionNode.TAN: return("tan("+eval_helper2(expr.larg,x)+")");
           case RecursionNode.ASIN: return("asin("+eval_helper2(expr.larg,x)+")");
           case RecursionNode.ACOS: return("acos("+eval_helper2(expr.larg,x)+")");
           case RecursionNode.ATAN: return("atan("+eval_helper2(expr.larg,x)+")");
        case RecursionNode.SINH: return("sinh("+eval_helper2(expr.larg,x)+")");
        case RecursionNode.COSH: return("cosh("+eval_helper2(expr.larg,x)+")");
        case RecursionNode.TANH: return("tanh("+eval_helper2(expr.larg,x)+")");
        case RecursionNode.LN: return("ln("+eval_helper2(expr.larg,x)+")");
        case RecursionNode.LOG: return("log("+eval_helper2(expr.larg,x)+")");
        case RecursionNode.NEG: return("-"+eval_helper2(expr.larg,x));
        case RecursionNode.PPO: return("ppo("+eval_helper2(expr.larg,x)+")");
        case RecursionNode.STEP: return("step("+eval_helper2(expr.larg,x)+")");
        case RecursionNode.DELTA: return("delta("+eval_helper2(expr.larg,x)+")");
        case RecursionNode.PI: return("pi");
        case RecursionNode.VAR: return("x");
        case RecursionNode.CONST:
         String text="";
        // A non-negative scientific resolution is clamped to 0, so only negative sciResolution and
        // resolution values, negated, reach outString; resolution -3 passes 3.
        int sr=expr.sciResolution;
         if(sr >=0) sr=0;
         text=StrLib.chopZeros(expr.getConstant().outString(Math.max(0,-1*sr),Math.max(0,-1*expr.resolution)));
         // Bars mark exactly the constants that changeval, setres and getres count, so getParam's
         // bar counting lines up with their indices.
         if(!expr.isexp() || this.expincluded) text="|"+text+"|";
         return(text);
        case RecursionNode.PAREN: return("("+eval_helper2(expr.larg,x)+")");
        default: return("");
      }
  }
  
  /**
   * Zero-based index made one-based, because changeval decrements before comparing with 0.
   */
  public void setParam(int index, double value)
  {
   index++;
   changeval(equation_tree,index,value);   
  }
  
  /**
   * Pre-order walk counting down over counted constants; the one reaching 0 gets the value and
   * newindex becomes -1, which later decrements never return to 0, so only one constant changes.
   * Example: in "2*x+3", setParam(1, 5) skips 2, hits 3, and the text becomes "2*x+5".
   */
  int changeval(RecursionNode expr,int index,double value)
  {
   if(expr==null) return(index);
   int newindex=index;
      switch(expr.type)
      {
       case RecursionNode.CONST: if(!expr.isexp() || (expr.isexp() && expincluded)) { newindex--; if(newindex==0)   { 
        // If either update throws, the message is printed, the rest of the try is skipped, and the
        // walk continues with newindex -1.
        try { expr.setVal(value); expr.getConstant().setConstant(""+value); } catch(TooManyDigitsException tmde) 
        {  System.out.println("Too Many Digits"); } catch (java.lang.NumberFormatException nfe) {System.out.println("NFE"); } 
        newindex=-1; } } break;
      default: break;
      }
   newindex=changeval(expr.larg,newindex,value);
   newindex=changeval(expr.rarg,newindex,value);
   return(newindex);
  }
  
  public String outstring(boolean haveBars)
  {
  // Renders with bars; when haveBars is false they are stripped afterwards.
  String full = eval_helper2(equation_tree,new String(""));
  if(haveBars) return(full);
  return(removeChar(full,'|'));
  }
   
  private String removeChar(String x,char c)
  {
   String toreturn="";
   for(int i=0;i<x.length();i++)
    if(x.charAt(i)!=c) toreturn=toreturn+x.charAt(i);
   return(toreturn);
  }
  
  /**
   * Counts every constant node, including those in exponents, regardless of expincluded.
   */
  public int getconstantcount()
  {
   return(getconstant(equation_tree,0,true));
  }
  
  /**
   * Counts only constants not marked as inside an exponent, again regardless of expincluded.
   */
  public int getconstantexp()
  {
   return(getconstant(equation_tree,0,false));
  }
  
  /**
   * Pre-order count threaded through count; a null subtree returns it unchanged.
   */
  private int getconstant(RecursionNode expr,int count,boolean both)
  {
   int toreturn=count;
   if(expr==null) return(toreturn);
   
      switch(expr.type)
      {
       case RecursionNode.CONST: 
        if(both) toreturn++;
        else if(!both && !expr.isexp()) toreturn++; 
        break;
      default: break;
      }
   toreturn=getconstant(expr.larg,toreturn,both);
   toreturn=getconstant(expr.rarg,toreturn,both);
   return(toreturn);
  }
 
   /**
    * The constant with zero-based index sits between bar 2*index+1 and bar 2*index+2 of the barred
    * text. Example: for "|2|*x+|3|", index 1 takes bars 3 and 4 and parses "3". With no matching
    * bars both bounds stay 0, and the empty substring makes new Double throw
    * NumberFormatException.
    */
   public double getParam(int index)
   {
    int left=0,right=0;
    String e=outstring(true);
    int acount=0;
    for(int i=0;i<e.length();i++)
     if(e.charAt(i)=='|')
     {
      acount++;
      if(acount==index*2+1) left=i+1;
      if(acount==index*2+2)
      {
       right=i;
       break;
      }
     }
   String s=e.substring(left,right);
   return(new Double(s).doubleValue());
   }
 
   public void setResolution(int index,int res)
   {
    // One-based for the same countdown reason as setParam.
    temppos=index+1;
    setres(equation_tree,res);
   }
  
  private void setres(RecursionNode expr,int res)
  {
   if(expr==null) return;
      switch(expr.type)
      {
       // Returning stops only this call; callers still walk their right subtrees, but temppos is
       // already negative there, so nothing else changes.
       case RecursionNode.CONST: if(!expr.isexp() || (expr.isexp() && expincluded)) { temppos--;if(temppos==0) { expr.resolution=res; return; } } break;
      default: break;
      }
   setres(expr.larg,res);
   setres(expr.rarg,res);
  }
 
   public int getResolution(int index) {
       return getResolution(index, RecursionNode.NORMAL);
   }
  
   /**
    * res selects the field: ORIGINAL gives origResolution, SCIENTIFIC gives sciResolution, and
    * anything else gives resolution. Returns -1 if the index is past the last counted constant.
    */
   public int getResolution(int index, int res)
   {
    temppos=index+1;
    return(getres(equation_tree,-1,res));
   }
  
  /**
   * Pre-order search threading the found value through num: after the target returns its field,
   * later subtrees pass it along unchanged because temppos has gone negative. A counted constant
   * that is not the target falls through to the default branch; -1 survives if no target is found.
   */
  int getres(RecursionNode expr,int num,int type)
  {
   if(expr==null) return(num);
   int toreturn=num;
      switch(expr.type)
      {
       case RecursionNode.CONST: if(!expr.isexp() || (expr.isexp() && expincluded)) { temppos--;if(temppos==0)   
        {
          if(type==RecursionNode.ORIGINAL) return(expr.origResolution);if(type==RecursionNode.SCIENTIFIC) return(expr.sciResolution);
          return(expr.resolution); } }
      default: break;
      }
   toreturn=getres(expr.larg,toreturn,type);
   toreturn=getres(expr.rarg,toreturn,type);
   return(toreturn);
  }

    /**
     * Parses expr from firstsym (inclusive) to lastsym (exclusive), trying +, -, *, /, then ** and
     * ^, then leading minus, parentheses, function calls, x, pi and finally a numeric literal.
     * Operator scans split only at parenthesis depth 0, tracked in count. isexp marks whether the
     * range lies inside an exponent and is passed on to constant nodes.
     */
    protected RecursionNode parse(String expr, int firstsym, int lastsym, boolean isexp) throws MEE
    {
      // count is not reset between scans; a complete scan of a balanced range returns it to 0.
      int         count =0;
      RecursionNode node;
      int lastleftp=0;

      // scan for +
      for(int i = firstsym; i < lastsym; i++) {
         // Splits at the first top-level plus; grouping does not change a sum.
         if(expr.charAt(i) == '+') {
            if(count == 0) {
               if(i==lastsym-1) throw(new MEE("Can't understand equation",expr,lastsym,lastsym));
               // A unary plus, at the range start or after another operator, is deleted from this
               // call's copy of expr and the range shrinks by one, so "2*+3" continues as "2*3".
               if(i==firstsym || "*/-+".indexOf(expr.charAt(i-1))!=-1)
               {
                expr=expr.substring(0,i)+expr.substring(i+1,expr.length());
                lastsym--;
                i--;  // the character shifted into i is scanned next
               }
               else {
                  node = new RecursionNode(RecursionNode.PLUS); // +
                  node.larg = parse(expr, firstsym, i, isexp);
                  node.rarg = parse(expr, i+1, lastsym, isexp);
                  return(node);
               }
            }
         }
         else if(expr.charAt(i) == '(') { lastleftp=i;count++; }
         else if(expr.charAt(i) == ')') {
            count--;
            if(count<0) throw(new MEE("Parentheses do not balance",expr,lastleftp,i));
         }
      }

      // scan for -
      for(int i = lastsym-1; i >= firstsym; i--) {
         // Scanning right to left splits at the last top-level minus, so "5-2-1" becomes (5-2)-1 =
         // 2. A minus after 'e' belongs to a literal such as 1e-5, and a minus at the range start
         // or after an operator is left for the leading-minus step.
         if(expr.charAt(i) == '-' && i-1>=0 && expr.charAt(i-1)!='e') {
            if(count == 0) {
               if(i==lastsym-1) throw(new MEE("Can't understand equation",expr,lastsym,lastsym));
               if(i==firstsym || "*/-+".indexOf(expr.charAt(i-1))!=-1)
               {
               }
               else {
                  node = new RecursionNode(RecursionNode.SUB); // -
                  node.larg = parse(expr, firstsym, i, isexp);
                  node.rarg = parse(expr, i+1, lastsym, isexp);
                  return(node);
               }
            }
         }
         else if(expr.charAt(i) == ')') {lastleftp=i; count++; }
         else if(expr.charAt(i) == '(') {
            count--;
            if(count<0) throw(new MEE("Parentheses do not balance",expr,lastleftp,i));
         }
      }

      // scan for *
      for(int i = firstsym; i < lastsym; i++) {
         if(expr.charAt(i) == '*') {
            if(count == 0) {
               if(i==firstsym || i==lastsym-1) throw(new MEE("Can't understand equation",expr,i,i));
               // A doubled star is power, handled by a later scan; stepping i past the second star
               // keeps it from being read as multiplication.
               if(expr.charAt(i+1)=='*')
               {
                i++;
               }
               else {
                  node = new RecursionNode(RecursionNode.MULT); // *
                  node.larg = parse(expr, firstsym, i, isexp);
                  node.rarg = parse(expr, i+1, lastsym, isexp);
                  return(node);
               }
            }
         }
         else if(expr.charAt(i) == '(') {lastleftp=i; count++; }
         else if(expr.charAt(i) == ')') {
            count--;
            if(count<0) throw(new MEE("Parentheses do not balance",expr,lastleftp,i));
         }
      }

   // scan for /
      for(int i = lastsym - 1; i>= firstsym; i--)
      {
        // Right to left, so "8/4/2" splits at the last slash into (8/4)/2 = 1.
        if(expr.charAt(i) == '/')
        {
            if (count == 0) {
                if (i != firstsym && i != lastsym - 1) {
                    node = new RecursionNode(RecursionNode.DIV);
                    node.larg = parse(expr, firstsym, i, isexp);
                    node.rarg = parse(expr, i + 1, lastsym, isexp);
                    return node;
                } else {
                    throw new MEE("Can't understand equation", expr, i, i);
                }
            }
        } else {
            if (expr.charAt(i) == ')') {
                count++;
                lastleftp = i;
            } else if (expr.charAt(i) == '(') {
                count--;
                if (count < 0)
                    throw new MEE("Parentheses do not balance", expr, lastleftp, i);
            }
        }
      }

          // scan for ** & ^ (^ can only occur if not **)
          for(int i = firstsym; i < lastsym; i++)
      {
        // Left to right, so the first top-level power is the split point and "2**3**2" becomes
        // 2**(3**2) = 512. The exponent is parsed with isexp true, which marks its constants.
        if(expr.charAt(i) == '*' && expr.charAt(i+1) == '*')
        {
            if (count == 0) {
                // i+1 is the second star, so a power with nothing after it is rejected.
                if (i != firstsym && i + 1 != lastsym - 1) {
                    node = new RecursionNode(RecursionNode.POW);
                    node.larg = parse(expr, firstsym, i, isexp);
                    node.rarg = parse(expr, i + 2, lastsym,true);
                    checkNegs(node);
                    return node;
                } else
                    throw new MEE("Can't understand equation", expr, i, i);
            }
        }
        else if(expr.charAt(i) == '('){lastleftp=i; count++;}
        else if(expr.charAt(i) == ')')
        {
            count--;
            if(count<0) throw(new MEE("Parentheses do not balance",expr,lastleftp,i));
        }
      }

      for(int i = firstsym; i < lastsym; i++)
      {
        // Plain ^ is tried only when no top-level ** was found, with the same right grouping and
        // exponent marking.
        if(expr.charAt(i) == '^')
        {
            if (count == 0) {
                if (i != firstsym && i != lastsym - 1) {
                    node = new RecursionNode(RecursionNode.POW);
                    node.larg = parse(expr, firstsym, i, isexp);
                    node.rarg = parse(expr, i + 1, lastsym,true);
                    checkNegs(node);
                    return node;
                } else
                    throw new MEE("Can't understand equation", expr, i, i);
            }
        }
        else if(expr.charAt(i) == '('){lastleftp=i; count++;}
        else if(expr.charAt(i) == ')')
        {
            count--;
            if(count<0) throw(new MEE("Parentheses do not balance",expr,lastleftp,i));
        }
      }

      // scan for leading -
      if(expr.charAt(firstsym)=='-' && expr.charAt(firstsym)!='e')
      {
       if(firstsym+1>=lastsym) throw(new MEE("Can't understand equation",expr,firstsym,lastsym));
       // A minus before a digit is left for the literal parser, so "-2" becomes one negative
       // constant; before anything else it becomes a NEG node, as in "-x" or "-(x+1)".
       if(!isDigit(expr.charAt(firstsym+1)))
       {
        node = new RecursionNode(RecursionNode.NEG);
        node.larg = parse(expr, firstsym+1, lastsym,isexp);
        checkNegs(node);
        return(node);
       }
      }

      // scan for (
      if(expr.charAt(firstsym) == '(') {
         // Reached only when no top-level operator split the range, so the opening parenthesis
         // must close at the range end; "()" is rejected.
         if(firstsym+1>=lastsym) throw(new MEE("Can't understand equation",expr,firstsym,lastsym));
         if(expr.charAt(lastsym-1)!=')') throw(new MEE("Parentheses don't balance",expr,firstsym,lastsym));
         node = new RecursionNode(RecursionNode.PAREN);
         node.larg = parse(expr, firstsym+1, lastsym-1,isexp);
         checkNegs(node);
         return(node);
      }

      // A letter other than x starts a function name; a leading p counts only when it begins
      // "ppo", which keeps "pi" for the check below.
      if(isAlpha(expr.charAt(firstsym)) && (expr.charAt(firstsym) != 'x') && (
       expr.charAt(firstsym) != 'p' || (firstsym+3<expr.length() && expr.substring(firstsym,firstsym+3).equals("ppo")) ))
      {
       if(expr.charAt(lastsym-1)!=')') throw(new MEE("Parentheses don't balance",expr,firstsym,lastsym));

       // The name runs up to the first '(', so "sin(x)" yields "sin" with k at the parenthesis.
       String name = "";
       int k=firstsym;
       while(k < lastsym && expr.charAt(k)!='(') name = name+expr.charAt(k++);

       if(name.equals("sqrt")) {node = new RecursionNode(RecursionNode.SQRT);} //sqrt
       else if(name.equals("abs")) {node = new RecursionNode(RecursionNode.ABS);} //abs
       else if(name.equals("exp")) {node = new RecursionNode(RecursionNode.EXP);} //exp
       else if(name.equals("sin")) {node = new RecursionNode(RecursionNode.SIN);}
       else if(name.equals("cos")) {node = new RecursionNode(RecursionNode.COS);}
       else if(name.equals("tan")) {node = new RecursionNode(RecursionNode.TAN);}
       else if(name.equals("asin")) {node = new RecursionNode(RecursionNode.ASIN);}
       else if(name.equals("acos")) {node = new RecursionNode(RecursionNode.ACOS);}
       else if(name.equals("atan")) {node = new RecursionNode(RecursionNode.ATAN);}
       else if(name.equals("ln")) {node = new RecursionNode(RecursionNode.LN);}
       else if(name.equals("ppo")) {node = new RecursionNode(RecursionNode.PPO);}
       else if(name.equals("step")) {node = new RecursionNode(RecursionNode.STEP);}
       else if(name.equals("delta")) {node = new RecursionNode(RecursionNode.DELTA);}
       else if((name.equals("log"))) {node = new RecursionNode(RecursionNode.LOG);}
       else if((name.equals("sinh"))) {node = new RecursionNode(RecursionNode.SINH);}
       else if((name.equals("cosh"))) {node = new RecursionNode(RecursionNode.COSH);}
       else if((name.equals("tanh"))) {node = new RecursionNode(RecursionNode.TANH);}
       else throw(new MEE("Bad function name",expr,firstsym,k));
       // The argument excludes both the opening parenthesis at k and the final one.
       node.larg = parse(expr, k+1, lastsym-1,isexp);
       return(node);
      }

      // Only an exact "x" or "pi" range becomes the variable or the pi node.
      if("x".equals(expr.substring(firstsym,lastsym))) return(new RecursionNode(RecursionNode.VAR));
      if("pi".equals(expr.substring(firstsym,lastsym))) return(new RecursionNode(RecursionNode.PI));

      try {
         String tstr = expr.substring(firstsym, lastsym);
         // Whatever remains must be a numeric literal; the RecursionNode constructor does the
         // number parsing and records isexp.
         node = new RecursionNode(RecursionNode.CONST, tstr,isexp);
         return(node);
      }
      catch(java.lang.NumberFormatException e) {
       // Both parse failures are rethrown as MEE with the whole expression and the range bounds;
       // an empty message is replaced with a generic one.
       String eMessage=e.getMessage();
       if(eMessage.equals("")) throw(new MEE("Bad number format",expr,firstsym,lastsym));
       throw(new MEE(e.getMessage(),expr,firstsym,lastsym));
      }
      catch(TooManyDigitsException tmde)
      { throw(new MEE(tmde.getMessage(),expr,firstsym,lastsym)); }
   }
   
   /**
    * Rewrites POW(NEG(a), b) in place into NEG(POW(a, b)), so "-x^2" evaluates as -(x^2): with x =
    * 3 that is -9, not 9. Only POW nodes change; the NEG and PAREN nodes also passed here are left
    * alone.
    */
   void checkNegs(RecursionNode r)
   {
    if(r.larg==null) return;
    if(r.larg.type==RecursionNode.NEG && r.type==RecursionNode.POW)
    {
      r.larg.type=r.type;
      r.larg.rarg=r.rarg;

     r.type=RecursionNode.NEG;
     r.rarg=null;
    }
   }
   
   double log10(double d)
   {
    // Base-10 logarithm via natural logs; 100 gives 2 up to rounding.
    return(Math.log(d)/Math.log(10));
   }
   
   double sinh(double d)
   {
    // Hyperbolic sine from its exponential definition; cosh and tanh below follow the same
    // pattern, tanh as their ratio.
    return((Math.exp(d)-Math.exp(-d))/2);
   }
   
   double cosh(double d)
   {
    return((Math.exp(d)+Math.exp(-d))/2);
   }
   
   double tanh(double d)
   {
    return(sinh(d)/cosh(d));
   }

    /**
     * ASCII checks only; the constructor has already lowercased the input, so isAlpha never sees
     * capitals.
     */
    boolean isDigit(char c) {
        if(c >= '0' && c <= '9')
            return(true);
        return(false);
    }

    boolean isAlpha(char c) {
        if(c >= 'a' && c <= 'z')
            return(true);
        return(false);
    }

    public static String round(double d, int x) {
        return StrLib.round(d, x);
    }
}
