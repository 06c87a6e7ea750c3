package org.peltara.example;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.peltara.data.FormulaData;
import org.peltara.data.LineGraphData;
import org.peltara.gui11.FormulaDisplay;
import org.peltara.gui11.MenuCreator;
import org.peltara.gui11.MsgWindow;
import org.peltara.gui11.PeltaraApplicationFrame;
import org.peltara.gui11.PeltaraCopyright;
import org.peltara.gui11.TabularData;
import org.peltara.listeners.TabularDataListener;
import org.peltara.math11.Formula;
import org.peltara.math11.FormulaParseException;

/**
 * An example applet: type a formula in x and press Enter to draw it; Table tabulates it, and the
 * table's Plot Data prints the points on the console.
 */
public class FormulaApplet extends Applet implements ActionListener, TabularDataListener {

	private TextField input;
	private Button table;
	private FormulaDisplay display;
	private Formula formula;

	/** Lays out the formula field, the buttons and the formula display. */
	public void init() {
		setLayout(new BorderLayout());
		Panel controls = new Panel();
		controls.add(new Label("f(x) ="));
		controls.add(input = new TextField(30));
		input.addActionListener(this);
		controls.add(table = new Button("Table"));
		table.addActionListener(this);
		controls.add(new PeltaraCopyright(this));
		add("North", controls);
		add("Center", display = new FormulaDisplay(null));
	}

	/** Handles Enter in the formula field, the Table button and File > Exit. */
	public void actionPerformed(ActionEvent e) {
		MenuCreator.processExitEvent(e);
		if (e.getSource() == input) {
			try {
				formula = new Formula(input.getText());
				display.setFormula(formula);
				display.update();
				display.repaint();
			} catch (FormulaParseException fpe) {
				new MsgWindow(MsgWindow.getFrame(this), "Error", fpe.getMessage()).setVisible(true);
			}
		} else if (e.getSource() == table && formula != null) {
			TabularData td = new TabularData("Table of " + formula, true, true, 400, 450, 0,
					true, -2, 2, 0.5, this);
			td.setFunctions(new FormulaData[] { new FormulaData(formula, Color.blue) });
			td.setVisible(true);
		}
	}

	/** Prints the points that the table's Plot Data hands on. */
	public void plotTabularData(LineGraphData[] data) {
		for (int i = 0; i < data.length; i++) {
			double[] x = data[i].getIndVariable();
			double[] y = data[i].getDepVariable();
			for (int j = 0; j < x.length; j++) {
				System.out.println("(" + x[j] + ", " + y[j] + ")");
			}
		}
	}

	/** Runs the applet as a program, from the parameters.txt beside this class. */
	public static void main(String[] args) {
		FormulaApplet applet = new FormulaApplet();
		new PeltaraApplicationFrame(applet, MenuCreator.createOnlyExitMenu(applet));
	}
}
