/*
 * Paints one or more strings into the canvas buffer and then repaints: horizontally as left, right
 * or centre aligned lines, or vertically as the first string's letters stacked one per slot.
 * drawAll does all the painting and calls setTextFont, which takes the hard-set font if there is
 * one and otherwise shrinks the component font until every line fits the width. Setters that
 * change text or font size redraw at once, while the colour, orientation, outline and hard-font
 * setters wait for the next drawAll.
 */
package org.peltara.gui11;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public class TextCanvas extends PeltaraCanvas {

	String[] strs;
	Font textFont;
	Font hardFont = null;
	protected int align = LEFT;
	protected Color textColor;
	protected Color bgColor = Color.white;
	int id = 0;
	protected int orientation = HORIZONTAL;
	private boolean drawRedOutline = false;
	/**
	 * Base for line spacing; drawAll adds LHEIGHT-30 to the font height, so at 30 the lines are
	 * spaced exactly one font height apart.
	 */
	public static final int LHEIGHT = 30;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;

	public static final int HORIZONTAL = 20;
	public static final int VERTICAL = 21;

	public TextCanvas (String[] ss, int w, int h) {
		super(w,h);
		strs = ss;
		this.align = LEFT;
		textColor = Color.black;
    	bgColor = Color.white;
    	orientation = HORIZONTAL;
	}

	public TextCanvas (String s, int w, int h, int align) {
		super(w, h);
		this.strs = new String[1];
		strs[0] = s;
		this.align = align;
		textColor = Color.black;
    	bgColor = Color.white;
    	orientation = HORIZONTAL;
	}

	public TextCanvas (String s, int w, int h, int align, Color c) {
		this(s, w, h, align);
		// Replaces the white background set by the delegated constructor.
		bgColor = c;
		orientation = HORIZONTAL;
	}

	public void setString(int order, String text) {
		setString(order, text, true);
	}

	public void setText (String text) {
		setString(0, text, true);
	}

	public String[] getTextArray() {
   	return strs;
	}

	public String getText () {
		return strs[0];
	}

	public void setTextColor (Color c) {
		textColor = c;
	}

	public void setOrientation(int orientation) {
   	this.orientation = orientation;
	}

	public void setHardFont(Font f) {
     	hardFont = f;
	}

	public void setFontSize(int size) {
   	// Resizes the hard font when one is set, otherwise the component font, then redraws.
   	if(hardFont != null) {
      	hardFont = new Font(hardFont.getName(),hardFont.getStyle(),size);
      	drawAll();
   	} else {
      	Font f = getFont();
      	setFont(new Font(f.getName(),f.getStyle(),size));
      	drawAll();
   	}

	}//end setFontSize

	public void setString(int order, String text, boolean draw) {
   	// order must index an existing slot; the single-string constructors leave only slot 0.
   	strs[order] = text;
   	if (draw) {
      	drawAll();
   	}
	}

  	public void drawAll () {
  		// Nothing is drawn until the buffer exists.
  		if (buf == null) {
     	 	return;
  		}

  		if (bgColor == null) {
     		bgColor = Color.white;
  		}

     //draw background
  		buf.setColor(bgColor);
  		buf.fillRect(0,0,this.getSize().width, this.getSize().height);

		//draw outline
		if(drawRedOutline) {
    		buf.setColor(Color.red);
    		buf.drawRect(1,1,this.getSize().width-4,this.getSize().height-4);
    	}

     //sets textFont, too
  		FontMetrics fm = setTextFont();
  		buf.setColor(textColor);

  		int sH = 2+fm.getHeight();

  		if(orientation == HORIZONTAL) {

  			for (int i = 0; i < strs.length; i++) {

     			int lOffset, rOffset, cOffset, offset;

     			lOffset = 1;
     			// Right alignment puts the string's end at the edge, and centring halves that gap:
     			// width 100 and a string 40 wide give offsets 60 and 30.
     			rOffset = this.getSize().width-fm.stringWidth(strs[i]);
     			cOffset = rOffset/2;
     			if (align == LEFT) {
        			offset =	lOffset;
     			} else {
        			offset = (align == CENTER) ? cOffset : rOffset;
     			}//end not left

     			buf.drawString(strs[i], offset, sH);
     			sH += LHEIGHT-30+fm.getHeight();

  			}//end looping through String[]

  	} else {

  		String str = strs[0];	// Only use the first string for VERTICAL orientation.

  		// Each letter gets an equal slot: height 100 and "ABCD" give 25-pixel slots, and with a
  		// 12-pixel font the baselines fall at 18, 43, 68 and 93.
  		int letterHeight = (int)Math.floor((double)this.getSize().height/(double)str.length());

  		for(int i = 0; i < str.length(); i++) {

   		String let = "" + str.charAt(i);
			buf.drawString(let, (this.getSize().width - fm.stringWidth(let))/2, (letterHeight+fm.getHeight())/2 + i*letterHeight);

  		}

  	}//end horizontal or nope

  		repaint();

	}//end drawAll method

	//sets Font, returns that font's metrics
	protected FontMetrics setTextFont() {

  		textFont = getFont();
  		//check for hard-set font, here
  		if(hardFont != null) {
    		textFont = hardFont;
    	}
  		buf.setFont(textFont);
  		FontMetrics fm = buf.getFontMetrics();

     //don't bother reducing font in hard-set mode OR in vertical orientation
  		if(hardFont == null && orientation == HORIZONTAL) {

  			// The font only shrinks and carries over from string to string, so the final font fits
  			// every line within width-2; it is set only on buf, so each drawAll starts again from
  			// getFont().
  			for (int i = 0; i < strs.length; i++) {
     			while (fm.stringWidth(""+strs[i]) > this.getSize().width-2) {
        			Font f = buf.getFont();
        			f = new Font(f.getName(),f.getStyle(),f.getSize()-1);
        			buf.setFont(f);
        			fm = buf.getFontMetrics();
        			//unfortunately, have to set this within the loop so that the
        			//final font assignation is actually the optimal size
        			textFont = f;
     			}
  			}
  		}//end resize loop

  		return fm;

	}//end setTextFont method

	public boolean isDrawRedOutline() {
		return drawRedOutline;
	}

	public void setDrawRedOutline(boolean drawRedOutline) {
		this.drawRedOutline = drawRedOutline;
	}

}//end class
