package org.peltara.math11;

import java.io.Serializable;

import org.peltara.util11.StrLib;

/**
 * Expression tree node; CONST nodes also carry a TreeConstant and resolution data.
 */
public class TreeNode implements Serializable {

    private static final long serialVersionUID = 8056417839804308049L;
	public static final boolean DEBUG = false;

    //display types for constants
    public static final int ORIGINAL         = -61;
    public static final int SCIENTIFIC       = -62;
    public static final int NORMAL           = -63;

	/** operators, functions, etc. */
	/** arithmetic operations: +, -, *, /, ^ */
    static final int PLUS = 0;
    static final int SUB = 1;
    static final int MULT = 2;
    static final int DIV = 3;
    static final int POW = 4;

    /** basic functions */
    static final int SQRT = 5;
    static final int ABS = 6;
    static final int EXP = 7;

    /** trigonometric functions */
    static final int SIN = 8;
    static final int COS = 9;
    static final int TAN = 10;
    static final int ASIN = 11;
    static final int ACOS = 12;
    static final int ATAN = 13;

    /** hyperbolic functions */
    static final int SINH = 14;
    static final int COSH = 15;
    static final int TANH = 16;

    /** logarithms */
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


    /** references to particular numbers, other nodes, and miscellaneous */
    static final int PI = 50;
    static final int VAR = 51;
    public static final int CONST = 52;
    static final int PAREN = 53;

	/** chop tolerances */
	public static final double CHOP_TOLERANCE_UPPER =  .01;
	public static final double CHOP_TOLERANCE_LOWER = 1.0e-100;


	/**
	*  instance variables
	*/
	public int type;

	private double val;					//current numerical value of node

	public TreeConstant treeconst;
	public TreeNode larg, rarg;				//one or two pointers to TreeNode's

	/**
	 * "3.14" gives -2 and "4500" gives 2.
	 */
	public int resolution;					//power of ten of the least significant digit in the number
	public int sciResolution;				//resolution in scientific notation
	public boolean scientificResolutionRemainsFixed;	//when set, the scientific resolution is kept fixed
	public int origResolution;  //value of resolution upon construction only

	public boolean isexp = false;  //set from the constructor's isexp argument

	public boolean isprivate = false;



	public TreeNode( int type, String val, boolean isexp ) throws NumberFormatException, TooManyDigitsException{

	    this.type = type;

	    if( this.type == CONST ){

			resolution = getResolution(val);                  //get the resolution for the non-scientific rep
			origResolution = resolution;
			sciResolution = resolution;

			// A malformed string throws NumberFormatException here, before the TreeConstant is
			// built.
			this.val = ( new Double(val) ).doubleValue();

			//make a TreeConstant, which will handle the parsing
			//if a parsing error occurs, it will throw a NumberFormatException
			try{
			  this.treeconst = new TreeConstant( val );

			  int val_e = StrLib.getEIndex( val );
			  if( val_e != -1 ) {
			   // For e notation only the mantissa's digits count: "1.25e7" fixes sciResolution at
			   // -2.
			   sciResolution = getResolution( val.substring(0, val_e) );
			   scientificResolutionRemainsFixed = true;
			  } else {
			    //large integer without a decimal point: count up to its last non-zero digit
                            if( ( Math.abs(treeconst.getDouble()) > Math.pow(10, (treeconst.display_sci_not+1)) - 0.9 ) && ( val.indexOf('.') == -1 ) ) {
			       //front-size of number with > display_sci_not
			       int j = val.length() - 1;
		               char c = val.charAt(j);
		               while( c == '0' ) {
					j--;
					c = val.charAt(j);

					if( j < 0 ) {
					    c = '1';
					}
			       }

			       // j is the index of the last non-zero digit, so the mantissa keeps j decimals:
			       // "1230000" is 1.23e6, a resolution of -2 as in the e-notation branch.
			       sciResolution = -j;
			       scientificResolutionRemainsFixed = true;
			    }
			  }
			} catch(TooManyDigitsException whoops) {
			  throw whoops;
			} catch(NumberFormatException nfe) {
			  throw nfe;      //throw it once again
			}

			//front-size of small number with > display_sci_not
			//use a string-based method rather than checking val < 1/10^(display_sci_not-1)

			if( (-1 * resolution > treeconst.display_sci_not) && (sciResolution == resolution) ){
			       int j = 0;
			       while( j < val.length() && (val.charAt(j) == '0' || val.charAt(j) == '.') ) {
				   j++;
			       }

			       sciResolution = -1 * (val.length() - j - 1);
			}
	    }

		if(isexp){
			this.isexp = true;
		} else {
			this.isexp = false;
		}
	}



	/**
	*  method TreeNode
	*
	*      INPUT:  int type = node type
	*              String val = (potentially) numerical value of node
	*
	*/
	public TreeNode( int type, String val ) throws NumberFormatException, TooManyDigitsException{

		this( type, val, false );  //call the canonical constructor with isExponential set to default false value

	}


	/**
	*  method TreeNode
	*
	*  OUTPUT:  constructs a TreeNode of the given type with a value of 0
	*/
	public TreeNode( int type ) {
		// treeconst and the resolution fields keep their defaults here.
		this.type = type;
		val       = 0.0;
	}



	/**
	*  method getResolution
	*
	*      INPUT:  String val = numeric value of node
	*
	*      OUTPUT:  power of ten of the least significant digit: the negative of the
	*               # of digits after the decimal point, or the # of trailing zeros
	*               for an integer
	*/
	public static int getResolution( String val ) {
		// "3.140" gives -3, "4500" gives 2, and "7", "0" or an empty string give 0.
		int resolution = -1;
		boolean hasENotation = ( StrLib.getEIndex( val ) != -1 );

		//check for a scientific notation expression, which needs to be converted
		//to the standard notation equivalent, or else it will return the incorrect resolution
		if( hasENotation && val.indexOf('.') == -1 ){
			val = StrLib.convertToNonSciNotation(val);
		}

		if( val.length() == 0 ) {
			resolution = 0;
		} else {
			if( val.indexOf('.') == -1 ) {
				resolution = 0;
				for( int j=val.length()-1;j>=0;j-- ) {
					if( val.charAt(j) != '0' ) {
						return (val.length() - j - 1);
					}
				}
			} else if( hasENotation ){
				//convert to an equivalent non-scientific notation value and call
				//getResolution on that
				String nonSciNotationVal = StrLib.convertToNonSciNotation( val );
				resolution = getResolution( nonSciNotationVal );
			} else {
				//assume standard number notation now
				resolution = -1 * (val.length() - 1 - val.indexOf('.'));
			}
		}

		return resolution;
	}


	public TreeConstant getConstant() {
		return treeconst;
	}


	public boolean isexp() {
		return isexp;
	}


	/*
	*  method setVal
	*
	*      sets the value via TreeConstant's setConstant method
	*/
	public void setVal( double d ) {
		val = d;
		try{
		  // Keeps the TreeConstant in step with val; a NumberFormatException returns early and
		  // skips the resolution adjustment below.
		  getConstant().setConstant( ""+d );
		} catch( NumberFormatException nfe ) {
		  nfe.printStackTrace();
		  return;  //should stop propagation of nfe to the parser for NFE's thrown here
		} catch( TooManyDigitsException tmd ) {
		  System.out.println(""+d+" has too many digits.");
		  tmd.printStackTrace();
		}

		//front-size of number with > display_sci_not
		if( !scientificResolutionRemainsFixed && sciResolution >= 0 ) {
			if( val >= Math.pow(10, (getConstant().display_sci_not+1)) - 0.9 ) {
				sciResolution -= getConstant().display_sci_not + 1;
			}
		}

	}


	public double getVal() {
		return val;
	}


	public int getScientificResolution() {
		int sciResolution = this.sciResolution;

		TreeConstant tc = getConstant();

		// A fixed resolution drops by the exponent's growth: an exponent moving from 3 to 5 takes
		// 2 off. A shrinking exponent leaves it unchanged.
		if( scientificResolutionRemainsFixed && ( tc.getExponent() > tc.getOriginalExponent() ) ) {
			sciResolution = this.sciResolution - ( tc.getExponent() - tc.getOriginalExponent() );
		} 

		return sciResolution;
	}


	public int getNonScientificResolution(){
			return resolution;
	}

	

}  //end class TreeNode
