/*
 * Draws one line segment of a given color and thickness on a white background inside an offscreen
 * image, and paints that image onto the canvas. Resizing builds the image, each setter redraws it,
 * and paint only copies it to the screen.
 */
package org.peltara.gui11;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import org.peltara.util11.Drawing;

public class Line extends Canvas
{
    private Color lineColor;
    private int thickness;
    private int x1;
    private int y1;
    private int x2;
    private int y2;

    Image im;
    Graphics buf;
    
    private Color bgColor = Color.white;


    public Line(Color lineColor, 
		int width, int height, 
		int x1, int y1, int x2, int y2, 
		int thickness)
    {
	this.lineColor = lineColor;
	setSize(width, height);
	this.x1 = x1;
	this.x2 = x2;
	this.y1 = y1;
	this.y2 = y2;
	this.thickness = thickness;
    }


    public Line(Color lineColor,
		int width, int height, 
		int x1, int y1, int x2, int y2)
    {
	this(lineColor, width, height, x1, y1, x2, y2, 1);
    } 

    public void setBounds(int x, int y, int width, int height)
    {
	super.setBounds(x, y, width, height);
	// With zero width or height this returns before createImage, so the previous image and
	// graphics stay in use.
	if (width==0 || height==0)
	{
	    return;
	}
	im = createImage(width, height);
	if (im!=null)
	{
	    // The old graphics context is released before the one for the new image replaces it.
	    if (buf!=null) buf.dispose();
	    buf = im.getGraphics();
	}
	if (buf!=null)
	{
	    drawAll();
	    repaint();
	}
    }


    public void setLineColor(Color color)
    {
	lineColor = color;
	drawAll();
    }


    public void setLineLocation(int x1, int y1, int x2, int y2)
    {
	this.x1 = x1;
	this.x2 = x2;
	this.y1 = y1;
	this.y2 = y2;
	drawAll();
    }


    public void setLineThickness(int t)
    {
	thickness = t;
	drawAll();
    }


    public Color getLineColor()
    {
	return lineColor;
    }


    public int[] getLineLocation()
    {
	// Order is x1, y1, x2, y2, in a new array each call.
	int[] loc = new int[4];
	loc[0] = x1;
	loc[1] = y1;
	loc[2] = x2;
	loc[3] = y2;
	return loc;
    }


    public int getLineThickness()
    {
	return thickness;
    }


    /**
     * AWT's default update clears the canvas first; painting directly avoids that flicker.
     */
    public void update(Graphics g)
    {
	paint(g);
    }


    public void paint(Graphics g)
    {
	if (im!=null)
	{
	    g.drawImage(im, 0, 0, this);
	}
    }

    
    public void drawAll()
    {
	// Until setBounds has built a buffer, the setters only store their values.
	if (buf==null)
	{
	    return;
	}

	buf.setColor(bgColor);
	buf.fillRect(0, 0, getSize().width, getSize().height);
	buf.setColor(lineColor);
	Drawing.drawLine(buf, x1, y1, x2, y2, thickness);
	repaint();
    }
}
