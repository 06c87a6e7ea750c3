/*
 * Test applet used by the frame test. Its public fields let the test read what happened. init
 * stores the title parameter and adds an ImageLoadMonitor for dot.gif, and the monitor later hands
 * the loaded images to init2.
 */
package org.peltara.gui11;

import java.applet.Applet;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.peltara.listeners.ImageLoader;

/** Test applet: records init and start, and loads dot.gif through an ImageLoadMonitor. */
public class LoaderApplet extends Applet implements ImageLoader {

    public boolean started;
    public String titleAtInit;
    /**
     * Stays null until init2 runs; it is volatile so the test thread's polling loop sees the array
     * set on the loading thread.
     */
    public volatile Image[] loaded;

    public void init() {
        titleAtInit = getParameter("title");
        add(new ImageLoadMonitor(new String[] { "dot.gif" },
            new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB), this, this));
    }

    public void start() {
        started = true;
    }

    public void init2(Image[] images) {
        loaded = images;
    }
}
