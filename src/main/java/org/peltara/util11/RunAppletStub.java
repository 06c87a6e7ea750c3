package org.peltara.util11;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.peltara.gui11.PeltaraApplicationFrame;

/**
* The browser of an applet that runs as a program in a PeltaraApplicationFrame: its stub and its
* context. Parameters come from the frame's parameters table, and the status line is shown in the
* frame's title.
*/
public class RunAppletStub implements AppletStub, AppletContext {

	private Frame frame;
	private Applet applet;
	private String name;
	private String title;
	private Hashtable streams = new Hashtable();

	/**
	* Constructor
	* @param frame the frame the applet runs in
	* @param applet the applet
	* @param name the applet's name, as getApplet finds it
	* @param title the frame's title, which the status text follows
	*/
	public RunAppletStub(Frame frame, Applet applet, String name, String title) {
		this.frame = frame;
		this.applet = applet;
		this.name = name;
		this.title = title;
	}

	/** The applet is always active. */
	public boolean isActive() {
		return true;
	}

	/** The folder of the applet's class. */
	public URL getDocumentBase() {
		String className = applet.getClass().getName();
		URL classFile = applet.getClass().getResource(className.substring(className.lastIndexOf('.') + 1) + ".class");
		try {
			return new URL(classFile, ".");
		} catch (MalformedURLException e) {
			return classFile;
		}
	}

	/** The folder of the applet's class. */
	public URL getCodeBase() {
		return getDocumentBase();
	}

	/** The value of a parameter in the frame's parameters table. */
	public String getParameter(String key) {
		return PeltaraApplicationFrame.getParameter(key);
	}

	/** This stub is the applet's context too. */
	public AppletContext getAppletContext() {
		return this;
	}

	/** Resizes the applet. */
	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	/** Loads a sound. */
	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	/** Loads an image. */
	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/** The applet, when the name is its name; null otherwise. */
	public Applet getApplet(String appletName) {
		return name.equals(appletName) ? applet : null;
	}

	/** The one applet. */
	public Enumeration getApplets() {
		Vector applets = new Vector();
		applets.addElement(applet);
		return applets.elements();
	}

	/** Opens nothing, as there is no browser. */
	public void showDocument(URL url) {
	}

	/** Opens nothing, as there is no browser. */
	public void showDocument(URL url, String target) {
	}

	/** Shows the status text after the title in the frame's title. */
	public void showStatus(String status) {
		frame.setTitle(title + " - " + status);
	}

	/** Keeps a stream under a key; a null stream removes the key. */
	public void setStream(String key, InputStream stream) {
		if (stream == null) {
			streams.remove(key);
		} else {
			streams.put(key, stream);
		}
	}

	/** The stream kept under a key. */
	public InputStream getStream(String key) {
		return (InputStream) streams.get(key);
	}

	/** The keys of the kept streams. */
	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}

}
