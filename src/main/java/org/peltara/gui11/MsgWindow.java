package org.peltara.gui11;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * A window that shows a message, with sub- and superscripts and line breaks, and an OK button.
 * It is not modal.
 */
public class MsgWindow extends Dialog implements ActionListener {

	/** The widest line, in characters, before the text wraps. */
	private static final int MAX_COLUMNS = 60;

	/**
	 * Makes the window, sized to the text; setVisible(true) shows it.
	 * @param owner the frame that owns the window, or null
	 * @param title the window's title
	 * @param message the message; "\n" breaks lines, and &lt;sub&gt; and &lt;sup&gt; tags mark sub- and superscripts
	 */
	public MsgWindow(Frame owner, String title, String message) {
		super(owner, title, false);

		// Each line takes one row, and a line longer than MAX_COLUMNS wraps onto more; one row is
		// spare for word wrapping.
		int columns = 0;
		int rows = 2;
		StringTokenizer lines = new StringTokenizer(message, "\n", true);
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			if (line.equals("\n")) {
				rows++;
			} else {
				columns = Math.max(columns, Math.min(line.length(), MAX_COLUMNS));
				rows += line.length() / MAX_COLUMNS;
			}
		}

		ScriptMessage text = new ScriptMessage(message, (columns + 2) * ScriptMessage.DEFFONTSIZE / 2,
			rows * ScriptMessage.LHEIGHT);
		setLayout(new BorderLayout());
		add("Center", text);

		Button ok = new Button("OK");
		ok.addActionListener(this);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(ok);
		add("South", buttons);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
	}

	/** OK closes the window. */
	public void actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * The frame that holds a component.
	 * @param c the component
	 * @return c or its nearest ancestor that is a Frame, or null
	 */
	public static Frame getFrame(Component c) {
		while (c != null && !(c instanceof Frame)) {
			c = c.getParent();
		}
		return (Frame) c;
	}

}
