package org.peltara.gui11;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import org.peltara.listeners.ImageLoader;

/**
* This class is used to load images and, upon completion, to hand
* them to its ImageLoader.  While images are being loaded this
* class draws a progress bar showing how loading is coming along.  
*/
public class ImageLoadMonitor extends Canvas implements Runnable {

	    MediaTracker imageTracker;  /* For tracking the progress of the loading of the images */
	    ImageLoader main;           /* The listener notified once loading is done. */
	    Graphics buf;       /* Offscreen graphics for the buffer. */
	    Image img;          /* The image for the buffer. */

	    int num_files;      /* The number of images to load in. */
	    int files_loaded = 0;      /* The number of images that have been loaded so far */
	    int progress_bar_x;         /* x-Location of progress bar */

	    Image[] images;     /* Array with all the images */

	    private volatile Thread runner;

	    Font origfont;                  /* Original font used */
	    FontMetrics fm;             /* And it's metrics */

	    /**
	     * Static and not final, so changing it affects every instance. progress_bar_x is computed
	     * from it only once, in the constructor.
	     */
	    static int BARWIDTH = 200;  /* The width of the progress bar in pixels. */

	    /**
	       Sets up the progress canvas, queues the images with the
	       tracker and starts the loading thread.
	     */
	    public ImageLoadMonitor(String[] filenames, Image img, 
	    	final ImageLoader main, Applet applet)
	    {
			num_files = filenames.length;

			images = new Image[num_files];

			this.img = img;
			this.main = main;
			imageTracker = new MediaTracker(this);

			// The canvas takes the size of the image passed in, so that image's dimensions must
			// already be known.
			setSize(this.img.getWidth(this), this.img.getHeight(this));
			progress_bar_x = (getSize().width - BARWIDTH)/2;

			Class myclass = applet.getClass();
			for (int i = 0; i < num_files; i++)
			{
			    images[i] = this.main.getImage(myclass.getResource(filenames[i]));
			    // The tracker ID equals the array index, so update_status can check each image by
			    // its index.
			    imageTracker.addImage(images[i], i);
			}

			initGrafBuf();

			// The loading thread starts inside the constructor. main.init2 can therefore run
			// before the caller has used the new object.
			this.start();
	    }


	    void initGrafBuf()
	    {
			buf = img.getGraphics();

			origfont = buf.getFont();
			fm = buf.getFontMetrics();
	    }


	    /**
	       Polls the tracker until all images are loaded, then hands
	       them to the listener.
	     */
	    public void run()
	    {
			// Polls every 400 ms. MediaTracker.checkID also treats failed or aborted images as
			// finished, so a bad file does not hold up the loop.
			while (files_loaded != num_files)
			{
			    update_status();
			    try {Thread.sleep(400);} catch (InterruptedException e) {}
			    // stop() clears runner: this thread then ends and hands nothing on.
			    if (runner != Thread.currentThread()) return;
			    this.repaint();
			}
			
			// All files have been loaded, notify the listener.
			main.init2(images);

			stop();
	    }


	    /**
	       Counts how many of the images have finished loading.
	     */
	    void update_status()
	    {
			// Recounted from zero on every poll instead of incremented, so finished images are
			// never counted twice.
			int loads = 0;
			for (int i = 0; i < num_files; i++)
			    if (imageTracker.checkID(i, true)) loads++;

			files_loaded = loads;
	    }

	    /**
	     * Draws into the image passed to the constructor, which changes that image, and then
	     * copies it to the screen.
	     */
	    public void paint(Graphics g)
	    {

		    /* Clear the buffer image. */
			buf.setColor(getBackground());
			buf.fillRect(0, 0, getSize().width, getSize().height);
			
			/* Write out introduction statement. */
			buf.setFont(origfont);
			buf.setColor(Color.black);
			buf.drawString("Please Wait, Loading Images...", (getSize().width - fm.stringWidth("Please Wait, Loading Images...")) / 2, 40);
	
			/* Draw progress bar */
			double percentage = ((double)files_loaded) / ((double)num_files);
			int draw_width = (int)( BARWIDTH * percentage );
			
			buf.setColor(new Color(140, 140, 250));
			buf.fillRect(progress_bar_x, 50, draw_width, 19);
			buf.setColor(Color.black);
			buf.drawRect(progress_bar_x, 49, BARWIDTH, 20);
	
			/* Write out the percentage or status. */
			buf.setFont(new Font(g.getFont().getName(), Font.BOLD, 14));
			String msg = new String("");
			if (percentage < 1.0)
			    msg = new String("" + (int)(percentage*100.0) + "%");
			else
			    msg = new String("Initializing...");
			buf.drawString(msg, (getSize().width - buf.getFontMetrics().stringWidth(msg)) / 2, 65);
		
			g.drawImage(img, 0, 0, this);
	    }


	    public void update(Graphics g)
	    {
			paint(g);
	    }

	    public void start()
	    {
			if (runner == null)
			{
			    runner = new Thread(this);
			    runner.start();
			}
	    }
			
	    public void stop()
	    {
			if (runner != null)
			{
			    // runner is cleared first, so a later start() creates a new thread. When run()
			    // calls stop() itself, it returns without joining its own thread.
			    Thread t = runner;
			    runner = null;
			    if (t == null || t == Thread.currentThread())
			        return;
			    try
			    {
			        t.interrupt();
			        // Waits at most one second. The interrupt wakes the sleep in run(), which then
			        // sees runner cleared and ends.
			        t.join(1000);
			    } catch (InterruptedException e) {}
			}
	    }
}
