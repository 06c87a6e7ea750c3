package org.peltara.gui11;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

public abstract class PeltaraCanvas extends Canvas {

  public Image im;
  public Graphics buf;

  public PeltaraCanvas() { super(); }
  public PeltaraCanvas(int width, int height) { super(); setSize(width, height); }

  /**
   * The offscreen buffer is recreated on every resize. A zero size skips this because no image can
   * be made for it. createImage may return null, and then nothing is drawn.
   */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    
    if (width == 0 || height == 0)
      return;
    
    im = createImage(width,height);
    if (im != null)
      buf = im.getGraphics();

    if (buf != null) {
			drawAll();
	    repaint();
    }
  }


  /**
  Provides for general image update.
  */
  public void update(Graphics g) {
    paint(g);
  }


  /**
  Paints the image buffer if it is not null
  */
  public void paint(Graphics g) {
    if (im != null)
      g.drawImage(im, 0, 0, this);
  }

  /**
  Draws all components to the canvas, then requests a repaint
  */
  public void drawAll() {
		repaint(); 
  }
}
