package org.peltara.gui11;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Stack;

import org.peltara.math11.DecimalsException;
import org.peltara.math11.Formula;
import org.peltara.math11.FormulaTreeNode;
import org.peltara.math11.FormulaTreeWalker;
import org.peltara.math11.SMath;

/******************************************************************************
 * The FormulaDisplay class is responsible for temporarily storing a formula and
 * painting it onto this Canvas when this Canvas's repaint() method is called. 
 * FormulaDisplay takes advantage of the update() method for help, by using the 
 * update() method to create the desired image, and using the paint() method to 
 * display that image. Once update() is called (to paint the image) method 
 * repaint() can be used to "redraw" this image as long as the window that holds
 * this FormulasDisplay has not been resized and as long as the image has not 
 * been set to null
 */
public class FormulaDisplay extends Canvas implements FormulaTreeWalker {

    private Formula formula;
    private boolean useFractions = false;
    private Image buffer;
    private Font font;
    private int fontSize;
    private Stack textStack, colorStack;
    private int xbuf, ybuf;
    private Hashtable colors;
    /**
     * Static, so every FormulaDisplay shares one value, and the two-argument constructor
     * overwrites it for all of them.
     */
    static boolean slope = false;



    /**
     * A null formula is replaced by an empty Formula, so later calls can use the formula field
     * without a null check.
     */
    public FormulaDisplay(Formula f)
    {
	colors = new Hashtable();
	colorStack = new Stack();
	font = null;
	textStack = new Stack();
	fontSize = 10;
	useFractions = false;
	xbuf = 5;
	ybuf = 5;
	setFormula(f);
    }
    
    public FormulaDisplay(Formula f, boolean sl) {
    	this.colors = new Hashtable();
    	this.colorStack = new Stack();
    	this.font = null;
    	this.textStack = new Stack();
    	this.fontSize = 10;
    	this.useFractions = false;
    	this.xbuf = 5;
    	this.ybuf = 5;
    	setFormula(f);
    	slope = sl;
    }

    public Font getFormulaFont() {
	return this.font;
    }
    
    public int getXBuffer() {
		return this.xbuf;
    }
    
    public int getYBuffer() {
		return this.ybuf;
    }


    /**
     * The buffer is only built when it is missing. After that, each paint copies the same image
     * until update() draws new content into it.
     */
    public void paint(Graphics g) {
        if (buffer == null) {
        	update();
        }
        if (buffer != null) {
        	g.drawImage(buffer, 0, 0, this);
        }
    }

    /**
     * Paints right away on the calling thread through getGraphics(), instead of queueing an AWT
     * repaint.
     */
    public void repaint() {
		Graphics g = getGraphics();
		paint(g);
		if (g != null) g.dispose();
    }


    /**
     * Negative padding is clamped to 0. The values are read by update() when it centres the text.
     */
    public void setBuffers(int x, int y) {
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		this.xbuf = x;
		this.ybuf = y;
    }
    
    
    /**
     * Colors are cleared because they are keyed by id, and ids from the previous formula would
     * tint the new one.
     */
    public void setFormula(Formula f) {
	if (f == null) {
	    formula = new Formula();
	} else {
	    formula = f;
	}
	resetNodeColors();
    }
    
    
    public void setFormulaFont(Font f) {
	this.font = f;
    }
    
    public void setIndependentVariable(String s) {
	formula.setIndepVariable(s);
    }


    /**
     * Any id with no color set is drawn in black by getNodeColor.
     */
    public void setNodeColor(Color c, int idnum) {
    	colors.put(new Integer(idnum), c);
    }

    public Color getNodeColor(int idnum) {
    	Color rv = (Color) colors.get(new Integer(idnum));
    	if (rv==null)
    		return Color.black;
    	return rv;
    }

    public void resetNodeColors() {
    	colors.clear();
    }


    public void setUseFractions(boolean b)
    {
	useFractions = b;
    }


    /**
     * This is a no-argument overload, not Component.update(Graphics). It uses the buffer size from
     * when the buffer was first created.
     */
    public void update() {
        if (formula == null) {
            return;
        }

        if (buffer == null) {
        	buffer = createImage(getWidth(), 
						      getHeight());
		if (buffer == null) {
		     return;
		}
        }

        Graphics bg = buffer.getGraphics();
        
        if (bg  == null) {
        	return;
        }

        bg.setFont(font);
        bg.setColor(Color.white);
        bg.fillRect(0,0, getWidth(), getHeight());
        // Both stacks are emptied so that tokens from an earlier update are not drawn again.
        textStack.clear();
        colorStack.clear();

        // Walk the formula's strings backwards; times operators are only
        // shown as "*" when they sit between a CONST and a VAR node.
        String[] rvstring = formula.formulaToStrings();
        	// Colors here are looked up by the index into rvstring, while visitNode looks them up
        	// by node.getId().
        	for (int i=rvstring.length-1; i>=0; i--) {
        FormulaTreeNode node= formula.getNode(i);  // gives the node assoc. with that point in the array
        if (node!=null) {
            if (rvstring[i].equals("[[*]]") || node.getType()==FormulaTreeNode.PAREN) {
                if (formula.getNode(i+1).getType()==FormulaTreeNode.VAR
                        && formula.getNode(i-1).getType()==FormulaTreeNode.CONST) {
                    displayText("*",getNodeColor(i));
                }
            }
            else if (node.getType()==FormulaTreeNode.CONST) {
                // numbers go through visitNode, which shows them as fractions when asked
                visitNode(node);
            }
            else {
                displayText(rvstring[i],getNodeColor(i));
            }
        }
            }
        
        // The tokens are joined only to measure the total width for chooseFont.
        String printThis = new String();
        	for (int i=0; i< textStack.size(); i++) {
        		printThis = printThis + (String)(textStack.get(i));
        }
        FontMetrics myMetrics = this.chooseFont(printThis, bg);
           	
        	// For example, text 150 wide with xbuf 5 gives rectWidth 160. On a canvas 200 wide,
        	// xpos is then 5 + (200 - 160) / 2 = 25.
        	int rectWidth = myMetrics.stringWidth(printThis) + 2*xbuf;
        	int rectHeight = myMetrics.getMaxAscent() + 
        	myMetrics.getMaxDescent() + 2*ybuf;
        	
        	int xpos = xbuf + ( (getWidth() -rectWidth)/2);		
	    	int ypos = ybuf + myMetrics.getMaxAscent() + 
	    	( (getHeight() -rectHeight)/2);
        	// Each token is drawn in its own color and the pen moves on by that token's width, so
        	// the pieces line up as one string.
        	for (int i=0; i<textStack.size(); i++) {
        		String s = (String) textStack.get(i);
        		Color c = (Color) colorStack.get(i);
        		bg.setColor(c);
        		bg.drawString(s, xpos, ypos);
        		xpos+= myMetrics.stringWidth(s);
        	}
        	bg.dispose();
    }
    
    
    /**
     * Pushes tokens in reading order. PLUS and MINUS never get parentheses, UMINUS is prefix, FACT
     * is postfix, BFUNC and CFUNC list comma-separated arguments, ROOT draws nothing, and any other
     * type draws "???".
     */
    public void visitNode(FormulaTreeNode node)
    {
	int type = node.getType();
	Color col = getNodeColor(node.getId());
	switch (type)
	{
	case FormulaTreeNode.PLUS:
	case FormulaTreeNode.MINUS:
	    node.visitChild(this, 0);
	    displayText(node.toString(), col);
	    node.visitChild(this, 1);
	    break;
	case FormulaTreeNode.TIMES:
	case FormulaTreeNode.DIV:
	case FormulaTreeNode.POWER:
	    // add parentheses only if necessary
	    if (node.getChild(0).getNumChildren()==0) {
		node.visitChild(this, 0);
	    }
	    else {
		displayText("(", col);
		node.visitChild(this, 0);
		displayText(")", col);
	    }
	    displayText(node.toString(), col);
	    if (node.getChild(1).getNumChildren()==0) {
		node.visitChild(this, 1);
	    }
	    else {
		displayText("(", col);
		node.visitChild(this, 1);
		displayText(")", col);
	    }
	    break;
	case FormulaTreeNode.UMINUS:
	    displayText(node.toString(), col);
	    if (node.getChild(0).getNumChildren()==0) {
		node.visitChild(this, 0);
	    }
	    else {
		displayText("(", col);
		node.visitChild(this, 0);
		displayText(")", col);
	    }
	    break;
	case FormulaTreeNode.CONST:
	    String num = node.toString();
	    // Text that does not parse as a number is kept as it is. If the conversion throws
	    // DecimalsException, the decimal text is kept.
	    if(useFractions)
	    {
		Double temp;
		boolean isNum = true;
		try {
		  temp = new Double(node.toString());
		}
		catch(NumberFormatException e) {
		    isNum = false;
		    // This placeholder only satisfies definite assignment. It is never converted, because
		    // isNum is false.
		    temp = new Double(1);
		}
		if (isNum)
		{
		    try
		    {
			num = SMath.convert_to_fraction(temp.doubleValue(), 0).toString();
		    } catch (DecimalsException e1) {
		    }
		}
	    }
	    displayText(num, col);
	    break;
	case FormulaTreeNode.VAR:
	    displayText(node.toString(), col);
	    break;
	case FormulaTreeNode.BFUNC:
	case FormulaTreeNode.CFUNC:
	    displayText(node.toString(), col);
	    displayText("(", col);
	    for (int i=0; i<node.getNumChildren(); i++)
	    {
		node.visitChild(this, i);
		if (i<node.getNumChildren()-1)
		{
		    displayText(",", col);
		}
	    }
	    displayText(")", col);
	    break;
	case FormulaTreeNode.ROOT:
	    break;
	case FormulaTreeNode.FACT:
	    // operand first (parenthesized if compound), then the operator
	    if (node.getChild(0).getNumChildren()==0) {
		node.visitChild(this, 0);
	    }
	    else {
		displayText("(", col);
		node.visitChild(this, 0);
		displayText(")", col);
	    }
	    displayText(node.toString(), col);
	    break;
	case FormulaTreeNode.E:
	    displayText(node.toString(), col);
	    break;
	case FormulaTreeNode.PI:
	    displayText(node.toString(), col);
	    break;
	default:
	    displayText("???", col);
	}
    }
    
    
    /**
     * Ignores the font set by setFormulaFont. It starts at 28-point bold Serif and shrinks by 1
     * point until the text fits within the canvas width minus 2.
     */
    private FontMetrics chooseFont(String s, Graphics bg) {
    	fontSize = 28;
	    bg.setFont(new Font("Serif", Font.BOLD, fontSize));
	    FontMetrics metrics = bg.getFontMetrics();
	    while (metrics.stringWidth(s) > (getSize().width-2)) {
	    	Font old = bg.getFont();
	    	bg.setFont(new Font(old.getName(), 
				  old.getStyle(),
				  old.getSize()-1));
	    	metrics = bg.getFontMetrics();
	    }
	    return metrics;
    }


    /**
     * Both stacks are always pushed together, so index i in textStack matches index i in
     * colorStack.
     */
    private void displayText(String s, Color c)
    {
	if (c==null) {
	    c = Color.black;
	}
	textStack.push(s);
	colorStack.push(c);
    }
}
