/*
 * Runs LoaderApplet inside PeltaraApplicationFrame and checks what the frame gives the applet. The
 * title and parameters come from the applet's parameters file. The applet context finds the applet
 * by name, and the code base resolves resources next to the applet class. Status text is appended
 * to the frame title, and images load on another thread.
 */
package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.MenuBar;
import java.net.URL;
import java.util.Enumeration;

import org.junit.Test;
import org.peltara.io.ResourceRetriever;

public class ApplicationFrameTest {

    @Test
    public void runsAnAppletFromParametersTxtAndLoadsItsImages() throws Exception {
        LoaderApplet applet = new LoaderApplet();
        MenuBar menu = MenuCreator.createOnlyExitMenu(null);
        PeltaraApplicationFrame frame = new PeltaraApplicationFrame(applet, menu);
        try {
            assertEquals("Test Applet", frame.getTitle());
            assertSame(menu, frame.getMenuBar());
            // the frame leaves a margin around the applet
            assertEquals(new java.awt.Dimension(340, 250), frame.getSize());
            // Of the 340-pixel-wide frame, the applet gets at least 320 pixels.
            assertTrue(applet.getWidth() >= 320);
            assertEquals("Test Applet", applet.titleAtInit);
            assertTrue(applet.started);
            assertEquals("240", applet.getParameter("height"));

            // The context registers the applet under its title followed by " Applet".
            assertSame(applet, applet.getAppletContext().getApplet("Test Applet Applet"));
            Enumeration all = applet.getAppletContext().getApplets();
            assertSame(applet, all.nextElement());
            URL base = applet.getCodeBase();
            assertEquals(LoaderApplet.class.getResource("dot.gif"), new URL(base, "dot.gif"));
            applet.showStatus("ready");
            // showStatus rewrites the frame title as title, " - ", then the status text.
            assertEquals("Test Applet - ready", frame.getTitle());

            // Images arrive asynchronously through init2; poll up to 50 times at 100 ms, about 5
            // seconds, before asserting.
            for (int i = 0; i < 50 && applet.loaded == null; i++) Thread.sleep(100);
            assertEquals(1, applet.loaded.length);
            assertEquals(4, applet.loaded[0].getWidth(null));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void parametersFileIsReadAsTrimmedKeyValueLines() {
        assertEquals(3, ResourceRetriever.getParameters(new LoaderApplet()).size());
        // A plain Applet has no parameters file, so null is expected rather than an empty
        // collection.
        assertEquals(null, ResourceRetriever.getParameters(new java.applet.Applet()));
    }
}
