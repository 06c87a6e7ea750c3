package org.peltara.listeners;

import java.awt.Image;
import java.net.URL;

/**
 * Implemented by the applet that an ImageLoadMonitor loads images for.
 */
public interface ImageLoader {

	/** Starts loading the image at the given address; an Applet already has this. */
	public Image getImage(URL url);

	/** Receives the loaded images, in the order of their file names. */
	public void init2(Image[] images);

}
