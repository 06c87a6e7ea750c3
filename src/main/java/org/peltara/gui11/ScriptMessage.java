package org.peltara.gui11;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;
import java.util.Vector;

import org.peltara.util11.StrLib;

public class ScriptMessage extends Canvas
{
	Image image;
	Graphics buffer;
	Font textFont;
	private int align=LEFT;
	private Color textColor;
	private Color bgColor=Color.white;
	private int mode;
	protected Vector eqnChars;
	protected String message ="";
	private int yoffset = 0;
	int fontSize;

	private boolean singleLine=false;

	private boolean debug = false;
	private boolean ignoreLineBreaks = false;

	private static final boolean ISDEV = false;

	// Alignment constants
	public static final int LEFT   = -1;
	public static final int CENTER = -2;
	public static final int RIGHT  = -3;

	public static final int DEFFONTSIZE = 12;
	public static final int LHEIGHT = 25;
	/**
	 * Static and rewritten by setTextFont and setFontSize, so all instances share the character
	 * width of whichever one last set its font.
	 */
	public static int PIX_PER_CHAR = DEFFONTSIZE/2;

	/**
	 * Constructor that accepts a size parameter; text starts empty
	 */
	public ScriptMessage(int width, int height)
	{
		super();

		setSize(width, height);

		textColor = Color.black;
		bgColor = Color.white;
		mode = ScriptPanel.NORMAL;
		eqnChars = new Vector();
		yoffset = 0;
		align=LEFT;
		fontSize=DEFFONTSIZE;
	}

	/**
	 * Constructor that accepts a string to display and the size of the canvas
	 */
	public ScriptMessage(String str, int width, int height)
	{
		super();

		eqnChars = new Vector();

		message = insertLineBreaks(str,0);
		yoffset = 0;
		mode = ScriptPanel.NORMAL;
		textColor = Color.black;
		bgColor = Color.white;
		setSize(width,height);
		align=LEFT;
		fontSize=DEFFONTSIZE;
		singleLine=false;
	}

	public ScriptMessage(int width, int height, Color color)
	{
		this("",width,height);
		bgColor=color;
		yoffset = 0;
		fontSize=DEFFONTSIZE;
		singleLine=false;
	}

	/**
	 * Constructor that accepts a string to display, the size of the canvas and the text alignment.
	 */
	public ScriptMessage(String str, int width, int height, int align)
	{
		this(str, width, height);
		this.align=align;
		yoffset = 0;
		fontSize=DEFFONTSIZE;
		bgColor=Color.white;
		singleLine=false;
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x,y,width,height);
		// Zero sizes get no buffer. createImage returns null until the component is displayable,
		// so drawing waits for a later setBounds.
		if (width != 0 && height != 0)
		{
			image = createImage(width, height);
			if(image != null)
			{
				if (buffer != null) buffer.dispose();
				buffer = image.getGraphics();
			}
			if (buffer != null)
			{
				drawAll();
				repaint();
			}
		}
	}

	/**
	 * Appends a character to the end of canvas with the current superscript/subscript settings
	 */
	public void addCharacter(char c)
	{
		// Appending does not redraw.
		addCharacter(c, eqnChars.size(), false);
	}

	/**
	 * Adds a character at the specified index with the current superscript/subscript settings
	 */
	public void addCharacter(char c, int index)
	{
		addCharacter(c, index, true);
	}

	/**
	 * Adds a character at the specified index with the current superscript/subscript settings
	 */
	public void addCharacter(char c, int index, boolean draw)
	{
		// index must lie in 0..size(), or Vector throws.
		eqnChars.insertElementAt( new EquationChar(c,mode), index );
		if (draw)drawAll();
	}

	/**
	 * Removes the last character
	 */
	public void removeLastCharacter()
	{
		// Requires at least one character, since Vector throws on an empty list.
		eqnChars.removeElementAt( (eqnChars.size()-1) );
		drawAll();
	}


	/**
	 * Removes all characters, redraws canvas
	 */
	public void clearCanvas()
	{
		clearCanvas(true);
	}


	/**
	 * Removes all characters, redraws canvas IF draw is true
	 */
	public void clearCanvas(boolean draw)
	{
		eqnChars.removeAllElements();
		if (draw)drawAll();
	}

	/**
	 * Shifts the y position of the text.
	 */
	public void setYOffset (int offset)
	{
		yoffset = offset;
	}

	/**
	 * Appends each character of a string to the content of the canvas.
	 */
	public void setCharacters(String str)
	{
		for (int i=0;i<str.length();i++) addCharacter(str.charAt(i));
	}

	/**
	 * Skips the default background clear, since the off-screen image covers the whole canvas.
	 */
	public void update(Graphics g){paint(g);}

	public void setTextColor(Color c)
	{
		textColor = c;
	}

	public void paint(Graphics g)
	{
		if(image != null) g.drawImage(image,0,0,this);
	}

	public void drawAll()
	{
		if (buffer == null) return;

		if(bgColor == null) bgColor = Color.white;
		buffer.setColor(bgColor);
		buffer.fillRect(0,0,getSize().width,getSize().height);
		if (debug || ISDEV)
		{
			buffer.setColor(Color.red);
			buffer.drawRect(1,1,getSize().width-2,getSize().height-2);
		}

		FontMetrics fm=setTextFont();

		buffer.setColor(textColor);

		if (this.singleLine)
		{
			drawEquation(fm);
			return;
		}


		// This is necessary to deal with the line breaks
		Vector eqnLines = new Vector();
		String tmp=new String("");
		StringTokenizer st = new StringTokenizer(message," ",false);
		// The mode left open at the end of a line carries into the next, so an unclosed
		// superscript continues across a break.
		int initMode = ScriptPanel.NORMAL; // This holds the actual "initial mode" of the line if we have to break mid-way
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if ( tok.equals("LINEBREAK") )
			{
				ScriptMessageLine EquationLine = new ScriptMessageLine( tmp,initMode );
				eqnLines.addElement( EquationLine );
				initMode = EquationLine.getCurrentMode();
				tmp = new String("");
			}

			// Wrap when the line would run past the canvas width
			else if( (tmp+tok+" ").length()*PIX_PER_CHAR >= getSize().width )
			{
				// Width is estimated as raw character count times PIX_PER_CHAR, tags included. At
				// font 12 (6 px) on a 300 px canvas, a line breaks once it would reach 50
				// characters with its trailing space, and the overflowing word starts the next
				// line.
				ScriptMessageLine EquationLine = new ScriptMessageLine( tmp,initMode );
				eqnLines.addElement( EquationLine );
				initMode = EquationLine.getCurrentMode();
				tmp = new String( ""+tok+" " );
			}
			else
			{
				tmp=tmp+tok+" ";
			}
		}
		if ( !tmp.equals("") )
		{
			eqnLines.addElement( new ScriptMessageLine(tmp,initMode) );
		}
		// End line break handling

		int numlines = eqnLines.size();

		for (int i=0;i<numlines;i++)
		{
			EquationChar[] eqnChars = ( (ScriptMessageLine)eqnLines.elementAt(i) ).getEquationChars();
			int x = 1;

			if (align!=LEFT)
			{
				// Lines wider than the canvas get a negative x and are clipped. An align value
				// other than CENTER or RIGHT draws like LEFT.
				if (align==CENTER) x = (getSize().width - (PIX_PER_CHAR*eqnChars.length))/2;
				if (align==RIGHT) x = getSize().width - (PIX_PER_CHAR*eqnChars.length);
			}

			for (int n =0;n<eqnChars.length;n++)
			{
				// Baselines are a fixed LHEIGHT (25 px) apart whatever the font size.
				int y = i*LHEIGHT+fm.getHeight();
				Font oldfont = buffer.getFont();
				EquationChar eq = eqnChars[n];
				if(eq.charType == ScriptPanel.SUBSCRIPT)
				{
					buffer.setFont(new Font(oldfont.getName(),oldfont.getStyle(), oldfont.getSize()-3) );
					y += fm.getMaxDescent();
				}
				if(eq.charType == ScriptPanel.SUPERSCRIPT)
				{
					buffer.setFont(new Font(oldfont.getName(),oldfont.getStyle(), oldfont.getSize()-3) );
					// The raise is half the ascent minus superScriptOffset, so minus signs and
					// digits sit lower than other superscript characters.
					y -= fm.getAscent()/2 - superScriptOffset(eq.c,fm);
				}

				buffer.drawString(""+eq.c,x,y+yoffset);
				x += PIX_PER_CHAR;

				// The smaller script font is undone after every character.
				buffer.setFont(oldfont);
			}
		}
		repaint();
	}

	private void drawEquation(FontMetrics fm)
	{

		if ( debug || ISDEV )
			System.out.println("message = "+ message );

		// This is necessary to deal with the line breaks
		Vector eqnLines = new Vector();

		int initMode = ScriptPanel.NORMAL; // This holds the actual "initial mode" of the line if we have to break mid-way

		if (this.ignoreLineBreaks)
			eqnLines.addElement( new ScriptMessageLine(message,initMode) );

		else
		{
			// This mode breaks only at LINEBREAK markers and never wraps on width. Empty segments
			// are skipped.
			String[] parts = message.split("LINEBREAK");
			for (int p=0;p<parts.length;p++)
			{
				String tmp=parts[p];
				if (tmp.length()==0) continue;
				if ( debug || ISDEV )System.out.println( "Next token is "+tmp );
				ScriptMessageLine EquationLine = new ScriptMessageLine( tmp,initMode);
				eqnLines.addElement( EquationLine );
				initMode = EquationLine.getCurrentMode();
			}
		}
		// End line break handling

		int numlines = eqnLines.size();

		if ( debug || ISDEV )System.out.println("numlines = "+numlines );


		for (int i=0;i<numlines;i++)
		{
			int tmpFontSize=fontSize;
			FontMetrics fm2=setTextFont();
			EquationChar[] eqnChars = ( (ScriptMessageLine)eqnLines.elementAt(i) ).getEquationChars();
			// Only the second line is shrunk to fit. 20 drops to 16, or to 12 if still too wide,
			// and 16 drops to 12; other sizes stay. The 16 test runs first so it never acts on a
			// 20 just reduced.
			if(i==1)
			{
				if(eqnChars.length*PIX_PER_CHAR > getSize().width)
				{
					if(fontSize==16)
					{
						setFontSize(12,false);
						fm2=setTextFont();
					}
					if(fontSize==20)
					{
						setFontSize(16,false);
						// setFontSize has already set PIX_PER_CHAR to 8, so this measures at size
						// 16. For example, 35 characters on 300 px need 350 px at 20 but 280 px at
						// 16, which fits.
						if(eqnChars.length*PIX_PER_CHAR > getSize().width)
						{
							setFontSize(12,false);
						}
					}
					fm2=setTextFont();
				}
			}
			int x = 1;

			if (align!=LEFT)
			{
				if (align==CENTER) x = (getSize().width - (PIX_PER_CHAR*eqnChars.length))/2;
				if (align==RIGHT) x = getSize().width - (PIX_PER_CHAR*eqnChars.length);
			}

			for (int n =0;n<eqnChars.length;n++)
			{
				int y = i*LHEIGHT+fm2.getHeight();
				Font oldfont = buffer.getFont();
				EquationChar eq = eqnChars[n];
				if(eq.charType == ScriptPanel.SUBSCRIPT)
				{
					buffer.setFont(new Font(oldfont.getName(),oldfont.getStyle(), oldfont.getSize()-3) );
					y += fm2.getMaxDescent();
				}
				if(eq.charType == ScriptPanel.SUPERSCRIPT)
				{
					buffer.setFont(new Font(oldfont.getName(),oldfont.getStyle(), oldfont.getSize()-3) );
					y -= fm2.getAscent()/2 - superScriptOffset(eq.c,fm2);
				}

				buffer.drawString(""+eq.c,x,y+yoffset);
				x += PIX_PER_CHAR;

				buffer.setFont(oldfont);
			}
			// Restores the size saved before any shrink, so later lines and redraws use the
			// configured size.
			setFontSize(tmpFontSize,false);
		}

		repaint();
	}

	private int superScriptOffset(char c,FontMetrics fm)
	{
		int result = 0;
		if (c=='-')
			result = fm.getAscent()/4;
		if (StrLib.isDigit(c))
			result = 2;
		return result;
	}

	public void setText(String str)
	{
		// Mode is reset to normal, then the text is redrawn
		if (debug)System.out.println(str);
		message = insertLineBreaks(str,0);
		// Characters added afterwards start as plain text.
		mode=ScriptPanel.NORMAL;
		drawAll();
	}


	private FontMetrics setTextFont()
	{
		// Glyphs are taken to be half the point size wide, e.g. 12 gives 6 px. Wrapping and
		// alignment use this estimate, not measured widths.
		this.PIX_PER_CHAR = fontSize/2;
		textFont = new Font("monospaced", Font.PLAIN, fontSize);
		buffer.setFont(textFont);
		return buffer.getFontMetrics();
	}

	/**
	 * Sets the display for single line
	 */
	public void setSingleLine(boolean beSingle)
	{
		this.singleLine=beSingle;
	}

	public void setFontSize(int fs, boolean draw)
	{
		fontSize=fs;
		PIX_PER_CHAR = fontSize/2;
		if (draw) drawAll();
	}

	public void setFontSize(int fs)
	{
		setFontSize(fs,true);
	}


	public void setMode(int mode)
	{
		this.mode=mode;
	}

	public int getMode()
	{
		return mode;
	}


	/**
	 * Inserts LINEBREAK at all instances of newline characters in a string
	 */
	protected static String insertLineBreaks(String str, int cnt)
	{
		String newstr = "";
		for (int i=0;i<str.length();i++)
			if(str.charAt(i) == '\n') {
				// Spaces on both sides make LINEBREAK a separate token for the StringTokenizer in
				// drawAll.
				newstr = newstr + " LINEBREAK ";
				cnt++;
			}
			else
				newstr = newstr + str.charAt(i);

		return newstr;
	}

	/**
	 * @return Returns whether the ScriptMessage is outputting debugging messages.
	 */
	public boolean isDebug()
	{
		return debug;
	}

	/**
	 * @param debug Decides whether or not debugging output is displayed.
	 */
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	/**
	 * @return Returns whether or not the ScriptMessage is ignoring line breaks.
	 */
	public boolean isIgnoreLineBreaks()
	{
		return ignoreLineBreaks;
	}

	/**
	 * @param ignoreLineBreaks Decides whether or not the ScriptMessage should ignore line breaks.
	 */
	public void setIgnoreLineBreaks(boolean ignoreLineBreaks)
	{
		this.ignoreLineBreaks = ignoreLineBreaks;
	}

}
