package org.peltara.gui11;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
* Draws a graphic on the Canvas onto which it is user inserted.
* The graphic can be set with the setImage() method, and is drawn
* at the coordinates given by setCoords().  This version does not have
* support for scaling the graphic to fill the canvas.
*/
class GraphicsCanvas extends Canvas {

    private Image im;
    private Rectangle clip;
    private Color color;
    private boolean border;
    private int x = 0;
    private int y = 0;


    public void setImage(Image i) {
	setImage(i, false, Color.black);
    }


    public void setImage(Image i, boolean border, Color color)
    {
	im = i;
	this.border = border;
	this.color = color;
	repaint();
    }


    public Image getImage()
    {
	return im;
    }


    public void setCoords(int x, int y)
    {
	this.x = x;
	this.y = y;
	repaint();
    }


    public void setClip(int x, int y, int width, int height)
    {
	clip = new Rectangle(x, y, width, height);
    }


    /**
     * Overridden so the default background clear is skipped, and the image is drawn straight over
     * the previous content.
     */
    public void update(Graphics g)
    {
	paint(g);
    }
    
    
    public void paint(Graphics g)
    {
	// A clip set by setClip takes effect only on the next paint, because setClip does not repaint.
	if (clip==null)
	{
	    g.setClip(0, 0, getSize().width, getSize().height);
	}
	else
	{
	    g.setClip(clip.x, clip.y, clip.width, clip.height);
	}
	if (im!=null)
	{
	    g.drawImage(im, x, y, this);
	}
	if (border)
	{
	    g.setColor(color);
	    // Width - 1 and height - 1 keep the right and bottom edges of the border inside the
	    // canvas.
	    g.drawRect(0, 0, getSize().width-1, getSize().height-1);
	}
    }
}
