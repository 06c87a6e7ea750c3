/*
 * Runs an Applet inside a standalone AWT Frame, taking its width, height and title from a
 * Hashtable of parameters. The constructor calls getArgs, which stores the table in the static
 * field and reads the three values through getParameter. A null table, or any missing or empty
 * value, ends the process with exit status 1. The frame is then sized and shown, and the applet
 * gets a RunAppletStub and is wrapped in a scroll pane; only after that are init and start called.
 * Closing the window exits with status 0.
 */
package org.peltara.gui11;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.MenuBar;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import org.peltara.io.ResourceRetriever;
import org.peltara.util11.RunAppletStub;

public class PeltaraApplicationFrame extends Frame implements ActionListener {
    /**
     * getArgs sets this and getParameter reads it, so getParameter works only after getArgs has
     * run. Because it is static, every frame shares the table passed last.
     */
    protected static Hashtable parameters;

    public static final String WIDTH_KEY = "width";

    public static final String HEIGHT_KEY = "height";

    public static final String TITLE_KEY = "title";

    public PeltaraApplicationFrame(Hashtable parameters, Applet instance) {
        super();
        if (parameters == null) {
            System.out.println(
                "DEV ERROR:  PeltaraApplicationFrame created with null parameters Hashtable.  Please check the existance of parameters.txt");
            System.exit(1);
        }

        String[] arguments = getArgs(parameters);

        if (arguments.length != 3) {
            System.out.println(
                "Improper usage.  Three arguments must be provided to the applet.");
            System.out.println("Argument 0:  Application Frame Width. (850)");
            System.out.println("Argument 1:  Application Frame Height. (800)");
            System.out.println("Argument 2:  The title to the window.");
            System.exit(1);
        }

        setTitle(arguments[2]);

        // parseInt throws NumberFormatException on a non-numeric width or height, and nothing here
        // catches it.
        int width  = Integer.parseInt(arguments[0]);
        int height = Integer.parseInt(arguments[1]);

        setLayout(new GridLayout(1, 0));
        // The frame is 20 pixels wider and 10 taller than the applet, so 850 by 800 gives an 870
        // by 810 frame.
        setSize(width + 20, height + 10);
        setVisible(true);
        instance.setSize(width, height);
        instance.setStub(
            new RunAppletStub(
                this, instance, arguments[2] + " Applet", arguments[2]));

        ScrollPane current = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

        current.add(instance);
        add(current);

        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
        // The applet is initialised and started only once its stub is set and it sits inside the
        // visible frame.
        instance.init();
        instance.start();
    }

    public PeltaraApplicationFrame(
        Hashtable parameters, Applet applet, MenuBar menu) {
        // The menu bar is set only after the delegated constructor has shown the frame and started
        // the applet.
        this(parameters, applet);
        setMenuBar(menu);
    }

    public PeltaraApplicationFrame(Applet applet, MenuBar menu) {
        // If ResourceRetriever.getParameters returns null, the main constructor exits with status
        // 1.
        this(ResourceRetriever.getParameters(applet), applet, menu);
    }

    /**
     * Besides returning width, height and title in that order, this replaces the shared static
     * parameter table.
     */
    public static String[] getArgs(Hashtable parameters) {
        PeltaraApplicationFrame.parameters = parameters;

        String[] args = new String[3];

        args[0] = getParameter(WIDTH_KEY);
        args[1] = getParameter(HEIGHT_KEY);
        args[2] = getParameter(TITLE_KEY);

        for (int i = 0; i < args.length; i++) {
            if ((args[i] == null) || (args[i].length() == 0)) {
                System.out.println(
                    "Improper usage.  Three arguments must be provided to the applet in parameters.txt.  (Example provided.)");
                System.out.println("width=800");
                System.out.println("height=600");
                System.out.println("title=Boxplot");
                System.exit(1);
            }
        }

        return args;
    }

    public static String getParameter(String key) {
        return (String) parameters.get(key);

    }
    public void actionPerformed(ActionEvent e) {}
}
