package org.peltara.gui11;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;

/***************************************************************************
 * <h2><code>BorderPanel</code></h2>
 * <blockquote>A BorderPanel is just like a plain Panel, except it draws a
 * rectangular border around itself, as well as a label across the top. <p>
 * 
 **************************************************************************/

public class BorderPanel extends Panel {
	
	private final int LINE_THICKNESS = 1;  //line thickness around panel in pixels
	
	int border;  //pixels around edge
	boolean hastext;  //does it have text?
	int textroom;  //pixels around title
	String title;  //title string for panel
	Image im;  //image
	Graphics buf;  //graphics
	
	/**
	 * Constructor for BorderPanel
	 * @param q Line thickness
	 * */
	public BorderPanel(int q) { 
		this(null,q,false); 
	}
	
	/**
	 * Constructor for BorderPanel
	 * @param s Text to be displayed on the panel
	 * @param thickness Line thickness
	 * */
	public BorderPanel(String s, int thickness) { 
		this(s,thickness,true); 
	}

	/**
	 * Set bounds of the panel 
	 * @param x x-position of upper left corner of panel
	 * @param y y-position of upper left corner of panel
	 * @param w width of panel
	 * @param h height of panel
	 * */
	public void setBounds(int x,int y,int w,int h) {
		super.setBounds(x,y,w,h);
		// Zero-sized bounds keep the previous image and buffer.
		if (w == 0 || h == 0) { 
			return; //dont update
		}
		// Each resize allocates a new offscreen image and redraws into it. createImage returns
		// null until the panel is displayable, so nothing is drawn before then.
		im = createImage(w,h);  //create image
		if (im!=null) {
			if (buf!=null) buf.dispose();  //the old image's graphics are no longer drawn on
			buf = im.getGraphics();  //create buf image 
		}
		if (buf!=null) { //draw rectangle with all bounds and line
			drawAll();
			repaint();
		}
	}
	
	/**
	 * Constructor for BorderPanel
	 * @param t Label String
	 * @param q Line thickness
	 * @param txt Does it have text on it?
	 * */
	public BorderPanel(String t, int q, boolean txt) {
		hastext = txt;  //has text
		// The border is the requested thickness plus one pixel for the drawn line, and getInsets
		// uses it on every side.
		this.border = q + LINE_THICKNESS;  //how many pixels around 
		title = t;  //get title string
	}
	
	/**
	 * BorderPanel String Setter 
	 * @param t String to be set as the titel of the panel. 
	  * */
	public void setTitle(String t) { 
		hastext = true;
		title = t;
		// The buffer is cleared and drawn again, so the new title and its gap in the top line
		// show at once.
		if (buf!=null) {
			buf.clearRect(0,0,getSize().width,getSize().height);
			drawAll();
		}
		repaint(); 
	}
	
	/**
	 * Gets the insets (margins/padding) for the panel.
	 * @return Insets to work with within the panel
	 * */
	public Insets getInsets() {
		//number of lines in text + border lines
		int updown; 
		// With a title, the top inset also reserves its ascent plus descent so that children start
		// below the text.
		if (hastext) {
			//border spacing + ascent text + descent text
			updown = border + getFontMetrics(getFont()).getAscent() + getFontMetrics(getFont()).getDescent();  
		} else {
			//border spacing
			updown = border;  
		}  
		return new Insets(updown,border,border,border); //returning new insets
	}
	
	/**
	 * Updates the graphics in the panel.
	 * @param g Graphics to be updated.
	 * */
	public void update(Graphics g) { 
		// Calls paint directly, skipping the background clear, because the buffer covers the whole
		// panel.
		paint(g); 
	}
	
	/**
	 * Paints the graphics of the panel.
	 * @param g Graphics to be painted.
	 * */
	public void paint(Graphics g) { 
		if (im!=null) { 
			g.drawImage(im,0,0,this); 
		} 
	}
	
	/**
	 * Draws the lines and title (if applicable).
	 * */
	public void drawAll() {
		// Needs buf, which exists only after setBounds with a nonzero size.
		int lineheight = 0;
		// With an ascent of 12 the frame line sits at y=8 and the title baseline at y=12. The
		// title starts at border+2 and the line resumes at border+width+4, leaving 2 pixels on
		// each side.
		if (hastext) {  //has text
			//make a FontMetrics variable
			FontMetrics fm;  
			//get the font
			buf.setFont(getFont());  
			//grab the FontMetrics and set that to the variable
			fm = buf.getFontMetrics();  
			//find out the text needed
			textroom = fm.getAscent();  
			//textroom/3 isnt the height of text, but the height 
			//the dotted line is above the center of the text space
			lineheight = (int)Math.round(2 * textroom / 3.0);  
			//xMin
			int xmin = 0;  
			//xmax
			int xmax = getSize().width-1;  
			//ymax
			int ymax = getSize().height-1;
			//left of text
			buf.drawLine(xmin,lineheight,border,lineheight);  
			//right of text
			buf.drawLine(border+fm.stringWidth(title)+4,lineheight,xmax,lineheight);  
			//right
			buf.drawLine(xmax,lineheight,xmax,ymax);  
			//bottom
			buf.drawLine(xmax,ymax,xmin,ymax);  
			//left
			buf.drawLine(xmin,ymax,xmin,lineheight);  
			//draw title
			buf.drawString(title,border+2,lineheight+(int)Math.round(textroom/3.0));  
		} else {  //no text
			textroom = 0;  
			buf.drawRect(0,0,getSize().width-1,  
					getSize().height-1);
		}
		repaint();  //paint
	}
	
}
