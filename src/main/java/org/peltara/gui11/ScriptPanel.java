package org.peltara.gui11;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.peltara.data.Point2D;
import org.peltara.layout.FlexGridLayout;
import org.peltara.layout.StackLayout;
import org.peltara.math11.MEE;
import org.peltara.math11.RecursionParser;

/**
Panel that allows the user to build an equation in smart canvas for use with a program.
*/
public class ScriptPanel extends BorderPanel implements ActionListener, ItemListener, KeyListener {
  //Constants for checkbox behavior
  public static final int SUBSCRIPT = -1;
  public static final int SUPERSCRIPT = -2;
  public static final int NORMAL = -3;
  
  //spacing for mac users
  public static final int MACSPACE = 10;
  /**
   * Any step whose value is above this or below its negative ends the series in populateData.
   */
  private static final double BIG_NUMBER = 1.0e10;
  private Checkbox cbs[];
  private CheckboxGroup cbg;
  private Checkbox selectedCb;
  private ScriptCanvas scripteqn;
  private ScriptCanvas initLabel;
  private ScriptCanvas eqnLabel;
  private ScriptCanvas eqnLabel1;
  private TextField txtEqn;
  private TextField tfDepVar;
  private NumInput niInitValue;
  private Button bClear;  	
  private Button bSetInitValue;
  private Button bSetFunction;
  private Button bShowData;


  private int cbTypes[];
  /**
   * Number of steps after the initial value. datapts gets nIterations+1 points, and populateData
   * lowers this when it cuts a series short.
   */
  private int nIterations;

  int width;
  int height;

  private char depVar;
  private double initialCondition = 0;
  
  private Point2D[] datapts;
  private Frame appletParent;
  private MsgWindow msg;
  private int precision = 2;
  private int dataID = -1;
  /**
   * Selection length at the last key press. keyReleased rebuilds the canvas when it was nonzero,
   * because typing over a selection removes several characters at once.
   */
  private int keydiff = 0;
  private RecursionParser equation;
  protected Image errorMsg;
  protected int imw;
  protected int imh;
  String defaultInitialCondition;

  // debug stuff
  boolean DEBUG = true;
  boolean altDown = false;

  Panel cbPanel;
  Panel controlPanel;


  public ScriptPanel(int types[], String defaultInitialCondition, char depVar, int nIterations, int width, int height, Frame appletParent, int dataID, String title, int titleHeight, boolean thinEtches, Image errorMsg, int imw, int imh) {
    super(title, titleHeight, thinEtches);
    this.appletParent = appletParent;
    this.cbTypes = new int[types.length];
    this.cbs = new Checkbox[types.length];
    for (int i=0 ; i < types.length ; i++)
      this.cbTypes[i] = types[i];
    this.defaultInitialCondition = defaultInitialCondition;
    this.nIterations = nIterations;
    this.width = width;
    this.height = height;
    this.errorMsg = errorMsg;
    this.imw = imw; 
    this.imh = imh;
    this.depVar = depVar;
    this.initialCondition = 0;
    this.precision = 2;
    this.dataID = dataID;


    this.setSize(width, height);
    init();
  }

  /**
  Initializes the panel (adds buttons, labels, etc)
  */
  public void init() {
    tfDepVar = new TextField("" + depVar, 2);

    initLabel = new ScriptCanvas("", 40, 40, 1);
    initLabel.setYOffset(20);

    niInitValue = new NumInput(defaultInitialCondition, 5, NumInput.POSDOUBLE);

    bSetInitValue = new Button("Set Variable");
    bSetInitValue.addActionListener(this);

    eqnLabel = new ScriptCanvas("", 50, 40, 1);
    eqnLabel.setYOffset(20);

    eqnLabel1 = new ScriptCanvas("", 50, 40, 1);
    eqnLabel1.setYOffset(20);

    txtEqn = new TextField("", 30);
    txtEqn.addKeyListener(this);

    bSetFunction = new Button("Set Function");
    bSetFunction.addActionListener(this);

    controlPanel = new Panel(new FlexGridLayout(2, 7, 2, 2, false, "Center"));

    scripteqn = new ScriptCanvas("", 200, 40, 0);
    scripteqn.setYOffset(20);

    cbg = new CheckboxGroup();
    // There is one checkbox per entry in types. Any value other than SUBSCRIPT or SUPERSCRIPT
    // gives a normal box, and the last such box becomes selectedCb. With none, selectedCb stays
    // null.
    for (int i=0 ; i < cbs.length ; i++) {
      if (cbTypes[i] == SUBSCRIPT)
		cbs[i] = new Checkbox("Subscript", false, cbg);
      else if (cbTypes[i] == SUPERSCRIPT)
		cbs[i] = new Checkbox("Superscript", false, cbg);
      else {
		cbs[i] = new Checkbox("Normal type", true, cbg);
		selectedCb = cbs[i];
      	}
      cbs[i].addItemListener(this);
    }

    bClear = new Button("Clear Equation");
    bClear.addActionListener(this);

    bShowData = new Button("Show Data");
    bShowData.addActionListener(this);

    setLayout(new StackLayout("North"));

    cbPanel = new Panel(new FlowLayout(FlowLayout.CENTER));


    // The first row reads depVar, then a subscript 0 and " = ", then the value field.
    initLabel.setMode(SUBSCRIPT);
    initLabel.addCharacter('0');
    initLabel.setMode(NORMAL);
    initLabel.addCharacter(' ');
    initLabel.addCharacter('=');
    initLabel.addCharacter(' ');

    setLeftEquation();

    layoutComponents();
  }

  public void layoutComponents() {
    // The panel is hidden while it is refilled. removeAll lets this method run again without
    // duplicating children.
    controlPanel.setVisible(false);
    controlPanel.removeAll();
    controlPanel.add("Center", bSetInitValue);
    controlPanel.add("Center", tfDepVar);
    controlPanel.add("Center", initLabel);
    controlPanel.add("Center", niInitValue);
    controlPanel.add("Center", new TextCanvas("", 20, 30, 0));
    controlPanel.add("East", eqnLabel);
    controlPanel.add("West", txtEqn);
    controlPanel.add("Center", bClear);
    controlPanel.add("Center", new TextCanvas("", 20, 30, 0));
    controlPanel.add("Center", new TextCanvas("", 20, 30, 0));
    controlPanel.add("Center", new TextCanvas("", 20, 30, 0));
    controlPanel.add("Center", new TextCanvas("", 20, 30, 0));
    controlPanel.add("East", eqnLabel1);
    controlPanel.add("West", scripteqn);

    cbPanel.setVisible(false);
    cbPanel.removeAll();
    for (int i=0 ; i < cbs.length ; i++ )
      cbPanel.add(cbs[i]);

    this.add("Center", controlPanel);
    this.add("Center", cbPanel);

    controlPanel.setVisible(true);
    cbPanel.setVisible(true);

    this.validate();

  }


  /**
   * Both labels show depVar with subscript n and " = ". They are rebuilt whenever depVar changes.
   */
  private void setLeftEquation() {
    eqnLabel.clearCanvas(false);
    eqnLabel.setMode(NORMAL);
    eqnLabel.addCharacter(depVar);
    eqnLabel.setMode(SUBSCRIPT);
    eqnLabel.addCharacter('n');
    eqnLabel.setMode(NORMAL);
    eqnLabel.addCharacter(' ');
    eqnLabel.addCharacter('=');
    eqnLabel.addCharacter(' ');

    eqnLabel1.clearCanvas(false);
    eqnLabel1.setMode(NORMAL);
    eqnLabel1.addCharacter(depVar);
    eqnLabel1.setMode(SUBSCRIPT);
    eqnLabel1.addCharacter('n');
    eqnLabel1.setMode(NORMAL);
    eqnLabel1.addCharacter(' ');
    eqnLabel1.addCharacter('=');
    eqnLabel1.addCharacter(' ');

  }


  /**
  Handles the selection of the checkboxes.
  */
  public void itemStateChanged(ItemEvent ie) {
    // Selecting the box that is already selected changes nothing.
    Checkbox thisbox = cbg.getSelectedCheckbox();

    if (thisbox != selectedCb) {
      selectedCb = thisbox;

      for (int i=0 ; i < cbs.length ; i++ ) 
        if (ie.getSource() == cbs[i]) {
          scripteqn.setMode(cbTypes[i]);
          // Focus and caret return to the end of the equation so typing can continue after a
          // checkbox is clicked.
          txtEqn.requestFocus();
          txtEqn.setCaretPosition(txtEqn.getText().length());
          return;
        }
    }
  }


  /**
  Handles key presses.  Only accepts characters that can be part of an
  equation, otherwise ignores them.
  */
  public void keyPressed(KeyEvent e) {
    // This is read before the key changes the text. By keyReleased the selection is already gone.
    keydiff = txtEqn.getSelectionEnd()-txtEqn.getSelectionStart();

    //Check for acceptable characters, and update the smart canvas
    if (e.getSource() == txtEqn && e.getKeyCode() != KeyEvent.VK_BACK_SPACE) {
      char c = e.getKeyChar();
      //Sensing if the entered text is acceptable
      if (acceptableCharacter(c)) {
		// A caret before the end means an insertion in the middle of the text. The script mode is
		// chosen from the surrounding characters and then reset to the checkbox mode at the end of
		// this block. At the end of the text the current mode is used as it is.
		if (txtEqn.getCaretPosition() < txtEqn.getText().length()) {
	  		int currentCbMode = scripteqn.getMode();
	  		//For implied subscripts, set scripteqn's mode here
	  		//the dependent variable is displayed in normal type
	  		if (c == depVar)
	   	 		scripteqn.setMode(NORMAL);
	  		//n and the minus sign after it are displayed as subscript
	  		if (c == 'n' || (c == '-' && txtEqn.getCaretPosition() > 0 && txtEqn.getText().charAt(txtEqn.getCaretPosition()-1) == 'n'))
	  			scripteqn.setMode(SUBSCRIPT);
	  		//any digit right after n- should be subscript
	  		if (c >= '1' && c <= '9') 
	    		if (txtEqn.getCaretPosition() >= 2) {
	      			String str = txtEqn.getText();
	      			int pos = txtEqn.getCaretPosition();
	      			// For example, with text "an-" and the caret at 3, pos-1 is '-' and pos-2 is
	      			// 'n', so the digit is drawn as a subscript.
	      			if (str.charAt(pos-1) == '-' && str.charAt(pos-2) == 'n')
						scripteqn.setMode(SUBSCRIPT);
	      			else
						scripteqn.setMode(NORMAL);
	    		}
	    		else
	    			scripteqn.setMode(NORMAL);
	  		scripteqn.addCharacter(c, txtEqn.getCaretPosition());
	  		scripteqn.setMode(currentCbMode);
		}
		else scripteqn.addCharacter(c, txtEqn.getCaretPosition());
      }

      //These manually set the mode back in special cases (e.g. n-- or t)
      if (c == depVar) scripteqn.setMode(SUBSCRIPT);
      if (c >= '1' && c <= '9') scripteqn.setMode(NORMAL);
    }
  }

  /**
  Unused method. Required to be implemented by the KeyListener interface 
  */
  public void keyTyped(KeyEvent e) {
  }


  /**
	Method which handles key releases.  
	Checks for delete key strokes or when text is selected and deleted
  */
  public void keyReleased(KeyEvent e){
    // Backspace, or typing over a selection, can remove any number of characters, so the whole
    // canvas is rebuilt from the text. If the text ends in depVar, the next character is a
    // subscript. Empty text resets the mode to normal.
    if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || keydiff > 0) {
      scripteqn.setCharacters(txtEqn.getText());
      if (txtEqn.getText().length() > 0 ) {
	if (txtEqn.getText().charAt(txtEqn.getText().length()-1) == depVar) scripteqn.setMode (SUBSCRIPT);
      }
      else scripteqn.setMode(NORMAL);
    }
  }


  /**
  Clears the equation from this panel
  */
  private void clearEquation() {
    txtEqn.setText("");
    txtEqn.setCaretPosition(0);
    scripteqn.clearCanvas();
    scripteqn.setMode(NORMAL);
    // Reselects the first normal checkbox. If there is none, the selection is left as it was.
    for (int i=0 ; i < cbTypes.length; i++)
      if (cbTypes[i] == NORMAL)
        {
	  cbg.setSelectedCheckbox(cbs[i]);
	  selectedCb=cbs[i];
	  break;
	}
    // getData returns null until populateData runs again.
    datapts = null;
  }

  /**
  Handles button pressing action for the panel.
  */
  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == bClear)
      clearEquation();

    if (ae.getSource() == bSetInitValue) {
      // Checks run in order: one character, a letter, then not n, x or y. Any failure restores the
      // previous depVar in the field and changes no other state.
      String testStr = tfDepVar.getText();
      if (testStr.length() != 1) {
	oops("The dependent variable must be one character.");
	tfDepVar.setText("" + depVar);
	return;
      }

      if (!isAlpha(testStr.charAt(0))) {
	oops("The dependent variable must be a letter.");
	tfDepVar.setText("" + depVar);
	return;
      }
      if (testStr.equalsIgnoreCase("n") ||
     testStr.equalsIgnoreCase("x") ||
     testStr.equalsIgnoreCase("y")) {
	oops("n, x, and y are reserved variables.  Please use a different dependent variable.");
	tfDepVar.setText("" + depVar);
	return;
      }

      // The initial condition is parsed before depVar is changed, so a bad number leaves the old
      // variable in place.
      try {
	initialCondition = niInitValue.getDouble();
      }
      catch (NumberFormatException nfe) {
	oops("I cannot understand your initial condition.  Please try again.");
      	niInitValue.setText("");
	return;
      }
      depVar = testStr.charAt(0);
      setLeftEquation();
      eqnLabel.drawAll();
      eqnLabel1.drawAll();
      // The typed relation refers to the old variable, so it is cleared.
      scripteqn.clearCanvas(true);
      txtEqn.setText("");
      txtEqn.setCaretPosition(0);
    }

    if (ae.getSource() == bShowData) {
    }
  	if (ae.getID() == 74)
    	bShowData.setLabel("Show Data");
  }

  public void populateData() throws MEE {
    String eqnStr = "";
    try {
      // A conversion failure is reported only when the field has text. With an empty field eqnStr
      // stays "", and the method returns at the next check with no error.
      eqnStr = scripteqn.convertToEquation(depVar, niInitValue).trim();
    }
    catch (MEE mee) {
      if (getRelationText().trim().length() > 0) {
		oops("Relation " + (dataID+1) + " must contain the string " + depVar + "<sub>n-1</sub>.  Please try again.");
		clearEquation();
		mee.printStackTrace();
		throw mee;
      }
    }

    // An empty relation gives no series and no message.
    if (eqnStr.length() == 0) { 
      datapts = null;
      return;
    }

    try {
      initialCondition = niInitValue.getDouble();
    }
    catch (NumberFormatException nfe) {
      datapts = null;
      oops("I cannot understand your initial condition.  Please try again.");
      niInitValue.setText("");
      return;
    }

    try {
      equation = new RecursionParser(eqnStr, initialCondition);
    }
    catch (MEE mee) {
      datapts = null;
      oops("Your relation for " + depVar + "<sub>n-1</sub> was invalid.  Please try again.");
      clearEquation();
      throw mee;
    }

    // Index i holds (i, value at step i), and index 0 holds the initial condition. For example,
    // nIterations 10 gives 11 points.
    datapts = new Point2D[nIterations+1];
    datapts[0] = new Point2D(0, initialCondition);
    int newn = -1;
    double tmp = -1;

    for (int i=1 ; i <= nIterations ; i++) {
      tmp = equation.valueAt(i);
      // For example, if step 7 passes 1e10, newn is 7, points 0 to 6 are kept, and the iteration
      // count becomes 6.
      if (tmp > BIG_NUMBER || tmp < -BIG_NUMBER) {
	newn = i;
	break;
      }
      else {
	datapts[i] = new Point2D(i, tmp);
      }
    }

    // newn is greater than 0 only when the loop broke. Because i starts at 1, at least the initial
    // point is kept.
    if (newn > 0) {
      setIterations(newn - 1);
      Point2D[] newpts = new Point2D[newn];
      for (int i=0 ; i < newpts.length ; i++)
	newpts[i] = new Point2D(datapts[i].x, datapts[i].y);
      datapts = new Point2D[newpts.length];
      for (int i=0 ; i < newpts.length ; i++) 
	datapts[i] = new Point2D(newpts[i].x, newpts[i].y);
      
      // tmp is the value that crossed the limit, not the last point kept.
      oops("Your recursion relation produced some very large numbers (either positively or negatively) and your series was cut off at " + tmp, "Warning"); 
    }
  }

  /**
  Returns the datapts found in the local panel
  */
  public Point2D[] getData() { return datapts; }
  
  /**
  Returns the smart canvas which displays the scripted equation
  */
  public ScriptCanvas getScript() { return scripteqn; }

  /**
  Scripted canvas which displays the introduction to this panel
  */
  public ScriptCanvas getScriptIntro() { return eqnLabel; }
  
  /**
  Returns script characters from within the smart canvas
  */
  public EquationChar[] getEquationChars() { return scripteqn.getEquationChars(); }
  
  /**
  Sets the equation chars for the smart canvas display
  */
  public void setEquationChars(EquationChar[] newChars) { scripteqn.setEquationChars(newChars); }

  
  /**
  Returns the initial condition for this panel created as a ScriptCanvas
  */
  public ScriptCanvas getInitialConditionScript() {
    // The raw field text is used, not the parsed initial condition.
    ScriptCanvas initScript = new ScriptCanvas("", 80, 40, 0);
    initScript.addCharacter(depVar);
    initScript.setMode(SUBSCRIPT);
    initScript.addCharacter('0');
    initScript.setMode(NORMAL);
    initScript.addCharacter('=');

    String setval = niInitValue.getText().trim();
    for (int i=0 ; i < setval.length() ; i++) initScript.addCharacter(setval.charAt(i));

    initScript.setYOffset(20);
    return initScript;
  }


  /**
  Sets the precision for data values in this panel
  */
  public void setPrecision(int prec) { this.precision = prec; }

  /***
  Gets the current precision for data values in this panel.
  */
  public int getPrecision() { return precision; }
  
  /**
  Assigns the number iterations for the panel (used in the data calculator).
  */
  public void setIterations(int nIter) { nIterations = nIter; }
  /**
  Returns the current number of iterations in the data calculator.
  */
  public int getIterations() { return nIterations; }
  
  /**
  Returns the string text in the equation text field
  */
  public String getRelationText() {
    return txtEqn.getText().trim();
  }

  /**
  Assigns the string to the script panel equation text field
  */
  public void setRelationText(String eqn) {
    txtEqn.setText(eqn);
  }
  
  /**
  Determines if a typed character may be added to the script panel's smart canvas equation display.
  Returns true if character added is a decimal or alphabetical, numerical, or operator symbol.
  Returns false if not.
  
  @param c Character to check status as an acceptable character
  @return true if the character is found to be acceptable.
  */
  public static boolean acceptableCharacter(char c) {
    return (isDecimal(c) || isAlpha(c) || isNumber(c) || isOperator(c));
  }
  
  /**
  Determines if the specified character is a decimal point
  */
  public static boolean isDecimal(char c) {
    return (c == '.');
  }
  
  /**
  Determines if the specified character is alphabetical
  */
  public static boolean isAlpha(char c) {
    // Only ASCII letters are accepted.
    return ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
  }
  
  /**
  Determines if the specified character is numeric
  */
  public static boolean isNumber(char c) {
    return (c >= '0' && c <= '9');
  }
  
  /**
  Determines if the specified character is an operator
  */
  public static boolean isOperator(char c) {
    // A space counts as an operator, so spaces are accepted in the equation.
    return (c == ' ' || c == '%' || c == '+' || c == '-' || c == '*' ||
        c == '/' || c == '(' || c == ')'  || c == '=' || c == '<' ||
        c == '>' || c == '^');
  }
  
  /**
  Substitutes the dependent variable followed by "n-1" for all occurrences of 'x'
  */
  private String subX(String eqn) {
    String newStr = "";
    char c;
    for (int i=0; i < eqn.length(); i++) {
      c = eqn.charAt(i);
      if (c == 'x')
	newStr += (depVar+"n-1");
      else newStr += c;
    }
    return newStr;
  }

  private void oops(String msg2Display) {
    oops(msg2Display, "Error");
  }


  /**
  Create an information dialog containing the string as the passed parameter, under the given title.
  */
  private void oops(String msg2Display, String title) {
  	
    // Only one message window is shown at a time. Messages that arrive while one is showing are
    // dropped.
    if (msg == null || !msg.isShowing() ) {
      msg = new MsgWindow(appletParent, title, msg2Display);
      msg.setVisible(true);
    }
  }

  private void imageoops(String msg2Display, String title) { oops(msg2Display, title); }
}
