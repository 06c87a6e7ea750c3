package org.peltara.gui11;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
A copyright button.
*/
public class PeltaraCopyright extends Panel implements ActionListener {
  /**
   * The year is read once, when the class is initialised, not each time the window opens.
   */
  public static final String COPYRIGHT_MESSAGE =
    "Copyright 1997-" + Calendar.getInstance().get(Calendar.YEAR) + "." +
    "  Acme Learning Group\n\n" +
    "For additional copyright information, email webmaster@acme.example.\n\n" +
    "To learn more about Acme, visit http://www.acme.example.";

  public static final int KEEP_SCORE_WIDTH = 100;
  public static final int COPYRIGHT_WIDTH = 100;
  public static final String COPYRIGHT_TITLE = "Acme Information";
  public static final String BUTTON_TEXT = "\u00A9 Acme";
  public static final int TABULAR_DATA_WIDTH = 150;


  protected Button myButton;
  /**
   * This stays null until the first click, and it is kept so a second window is not opened while
   * one is showing.
   */
  MsgWindow info;

  /**
   * The Applet constructor sets main and leaves mainFrame null, while the Frame constructor leaves
   * main null.
   */
  Applet main = null;
  Frame mainFrame = null;

  /**
  * Constructs an instance of PeltaraCopyright using the populated
  * applet constructer.
  */
  public PeltaraCopyright(Applet main) {

    this.main = main;
    mainFrame = null;
    myButton = new Button(BUTTON_TEXT);
    myButton.addActionListener(this);
    add(myButton);
  }

  /**
  Constructs a PeltaraCopyright object using the populated Frame object
  */
  public PeltaraCopyright(Frame mainFrame) {

    this.mainFrame = mainFrame;
    myButton = new Button(BUTTON_TEXT);
    myButton.addActionListener(this);
    add(myButton);
  }



  /**
   * Action listener for the info button.
   */
  public void actionPerformed(ActionEvent evt) {

    if (evt.getSource() == myButton) {
      // A click while the window is open does nothing, but one after it closes builds a new
      // window.
      if (info == null || !info.isShowing()) {

        // The given Frame is used when there is one; otherwise the frame comes from the applet's
        // parent through MsgWindow.getFrame.
        info = new MsgWindow(
          (mainFrame == null ? 
				MsgWindow.getFrame(main.getParent()) :
				mainFrame),
          COPYRIGHT_TITLE,
	  COPYRIGHT_MESSAGE);
          info.setVisible(true);
          info.requestFocus();
          info.requestFocusInWindow();
        }
    }
  }

}
