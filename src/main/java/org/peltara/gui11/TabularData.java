/*
 * Shows a window with a table whose first column steps from a minimum to a maximum and whose other
 * columns hold each function's value there, or, when fixed headings are given, a table that
 * callers fill through addRow. limits holds min, max, step and precision. populateData fills rows
 * from it, setThrottle sizes the table's throttle from it, and buildLineGraphDataArray samples the
 * same range for the Plot Data listener. init rebuilds every component and creates taGuess, which
 * all of these use, so it has to run first. Registered ActionListeners get an event with the
 * window ID when it hides, ID+1 after Set applies new limits, and ID+2 carrying a message when
 * input is rejected.
 */
package org.peltara.gui11;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import org.peltara.data.FormulaData;
import org.peltara.data.LineGraphData;
import org.peltara.data.Point2D;
import org.peltara.layout.HStackLayout;
import org.peltara.layout.StackLayout;
import org.peltara.listeners.TabularDataListener;
import org.peltara.math11.FormulaEvaluationException;
import org.peltara.util11.StrLib;

public class TabularData extends Frame implements ActionListener {

   /**
    * Dot size handed to every LineGraphData built for plotting.
    */
   public static final int DOT_SIZE = 6;
   /**
    * Upper bound that setFunctions and setData check, as functions times (max-min)/step, before
    * any table is filled.
    */
   public static final int MAXDATAPOINTS = 1000;

   public static final int DEFAULT_MAXROWS = 50;
   protected Button bClear, bClose, bPlotData;
   protected Button bSet;
   protected PeltaraTable taGuess;
   protected BorderPanel pGuess;
   protected Panel pShow;
   protected String pTitle;
   protected FormulaData[] functions;
   protected String[] taHead1, taHead2;
   protected int w, h, ID;
   protected int taRows = -1, taCols = -1;
   /**
    * Row count that setThrottle uses in place of (max-min)/step when fixed headings are set.
    */
   protected int maxRows = DEFAULT_MAXROWS;
   double limits[];
   public String[] headings;
   public Color[] colors;
   /**
    * When true, init adds the Min/Max/Step/Precision inputs and the Set button, and keeps 50 more
    * pixels of height for them.
    */
   boolean isAdjustable;
   /**
    * Four inputs mirroring limits, created by init only in adjustable mode; otherwise null, which
    * actionPerformed treats as "plot with the current limits".
    */
   NumInput tf[];

   protected static final int WINDOW_CLOSED = 'N';
   public static final int ONEHIST  = 'J';

   protected static final boolean DEBUG = true;

   /**
    * ActionListeners told of hiding (ID), applied limits (ID+1) and error messages (ID+2).
    */
   protected Vector acts;
   protected boolean showClear, showClose;

   int canvasHeight, cellHeight, visibleRows;

   /**
    * Heading of the x column, read only when setFunctions builds headings, so a change shows on
    * the next setFunctions call.
    */
   protected String firstColumnTitle = "x";

   /**
    * Receives plot data from the Plot Data button, which init adds only when this is non-null.
    */
   TabularDataListener tdListener;
   /**
    * When true, populateData shows each x multiplied by 180/pi and evaluates the functions at that
    * shown value.
    */
   private boolean useDegrees = false;

   public TabularData (String pTitle, boolean showClear, boolean showClose,
                       int w, int h, int ID, boolean setMinMaxStep, double min,
                       double max, double step, TabularDataListener tdl) {

      this(pTitle, showClear, showClose, w, h, ID, setMinMaxStep, min, max,
           step);
      tdListener = tdl;
      // init ran before the listener was known, so it is run again to add the Plot Data button.
      init();

   }//end constructor I

	public TabularData (String pTitle, boolean showClear, boolean showClose,
                       int w, int h, int ID, boolean setMinMaxStep, double min,
                       double max, double step) {

      limits = new double[4];
      limits[0] = min;
      limits[1] = max;
      limits[2] = step;
      limits[3] = 2.0;
      maxRows = DEFAULT_MAXROWS;
      this.headings = null;
      useDegrees = false;

      acts = new Vector();
      setTitle(pTitle);
      this.showClear = showClear;
      this.showClose = showClose;
      this.w = w;
      this.h = h;
      this.ID = ID;
      this.isAdjustable = setMinMaxStep;

      // Closing from the title bar goes through closeWindow(true), so listeners get the ID event
      // and the frame is disposed.
      addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
         	closeWindow(true);
			}
		});
    	// init reads w, h, isAdjustable and limits, so it runs only after they are assigned.
    	init();

	}//end constructor

	public TabularData (String pTitle, boolean showClear, boolean showClose,
                       int w, int h, int ID, String[] headings, Color[] colors) {

      // In headings mode the zero limits are never divided by, since setThrottle takes maxRows and
      // setFunctions skips its point cap and populateData.
      limits = new double[4];
      limits[0] = 0.0;
      limits[1] = 0.0;
      limits[2] = 0.0;
      limits[3] = 0.0;
      maxRows = DEFAULT_MAXROWS;
      this.headings = headings;
      useDegrees = false;

      this.colors = colors;
      if(this.colors == null) {   //if none specified, just make everything black
         this.colors = new Color[this.headings.length];
         for(int i = 0; i < this.colors.length; i++) {
            this.colors[i] = Color.black;
         }
      }

      acts = new Vector();
    	setTitle(pTitle);
    	this.showClear = showClear;
    	this.showClose = showClose;
    	this.w = w;
    	this.h = h;
    	this.ID = ID;
      isAdjustable = false;

    	addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
         	closeWindow(true);
			}
		});
    	init();
      // With headings non-null, this only pushes headings and colors onto the table that init
      // built.
      setFunctions(null);

	}//end constructor II

   /**
    * Rethrottles at once, but maxRows only matters in headings mode, where setThrottle counts it.
    */
   public void setMaxRows(int maxRows) {
      this.maxRows = maxRows;
      setThrottle();
   }


   public int getMaxRows() {
      return maxRows;
   }


   /**
    * Rows run from limits[0] while below limits[1] plus a thousandth of the step, so a max reached
    * by whole steps survives floating-point drift: min 0, max 1, step 0.25 gives 0, 0.25, 0.5,
    * 0.75, 1 (1 < 1.00025).
    */
   public void populateData() {
   	// The false flags here and on addRow below are paired with one drawAll at the end, so the
   	// table is painted once after all rows are in.
   	taGuess.reset(false);

      int precision = (int)Math.round(limits[limits.length-1]);

      if(functions != null) {
         xValues:
         for (double i = limits[0]; i < limits[1]+.001*limits[2]; i += limits[2]){
            // Because the loop variable itself is reassigned, the following steps continue from an
            // exact 0.
            if(Math.abs(i) < 1.0e-10) i = 0.0;//don't want weird +/- 0s popping up - very ugly
            String[] line = new String[functions.length+1];
            double curr_i = i;
            if(useDegrees) {
               curr_i *= 180.0/Math.PI;//convert back to degrees, if necessary
            }
            line[0] = StrLib.round3(curr_i, precision);
            //Go through the array of functions and evaluate each at the current x-value
            for(int k = 0; k < functions.length; k++) {
               try {
               	// Each function is evaluated at the rounded text of column 0 parsed back as a
               	// float, so its value matches the x the user sees, including the degree form.
               	double val = functions[k].getFunction().valueAt2(
                                       new Float(line[0].trim()).floatValue());
               	if (Double.isNaN(val) || Double.isInfinite(val)) {
    						line[k+1] = "undefined";
    					} else {
    						line[k+1] = StrLib.round3(val, precision);
    					}
               } catch (Exception ex) {
                  ex.printStackTrace();
                  // A failing evaluation stops the whole table: this row is dropped, no later x is
                  // tried, and drawAll still paints the rows already added.
                  break xValues;
               }
            }//end for all functions
            taGuess.addRow(line, false);

         }//end for all x-values
      } else {
         // Without functions, only the x column is filled, using the same bound and zero snapping.
         for (double i = limits[0]; i < limits[1]+.001*limits[2]; i += limits[2]){
            if(Math.abs(i) < 1.0e-10) i = 0.0;//don't want weird +/- 0s popping up - very ugly
            String[] line = new String[1];
            line[0] = StrLib.round3(i, precision);
            taGuess.addRow(line, false);
         }//end for all x-values
      }//end else

      taGuess.drawAll();
   }//end populateData method



   public int getNumRows() {
   	return taGuess.getNumRows();
   }


   public void addRow(String[] row) {
      // Caller rows go in with the true flag, unlike the deferred rows of populateData.
      taGuess.addRow(row, true);
   }


   public void removeRowAt(int index) {
      taGuess.removeRowAt(index);
   }


   //function that converts an array of Formula Data objects into actual
   //coordinates for uploading into a LineGraph
   private LineGraphData[] buildLineGraphDataArray() {
      // Returns null when there are no functions; otherwise one LineGraphData per function,
      // sampled at the raw x values rather than the rounded or degree-converted ones the table
      // shows.
      if(functions == null) {
         return null;
      }//end if

      LineGraphData[] data = new LineGraphData[functions.length];
      for(int i = 0; i < functions.length; i++) {
         //count the number of points
         int counter = 0;
         // The bound here has an absolute 0.001 slack, where populateData's is a thousandth of the
         // step; both keep the point at max.
         for(double x = limits[0]; x < limits[1]+.001; x+=limits[2]) {
            counter++;
         }
         // The first pass only counts, so both arrays are sized exactly before the second pass
         // fills them over the same x sequence.
         double[] indVars = new double[counter];
         double[] depVars = new double[counter];
         //run through all limits and plug in to the function to find the
         //y-coordinate that corresponds to the given x-coord
         int t = 0;
         for(double x = limits[0]; x < limits[1]+.001; x+=limits[2]) {
            indVars[t] = x;
            // A failed evaluation leaves NaN in its slot, so the point count stays equal to
            // counter; stripUndefinedValues can drop such points later.
            try {
               depVars[t]=functions[i].getFunction().valueAt(x);
            } catch (FormulaEvaluationException e) {
               depVars[t] = Double.NaN;//we're okay, maybe ignore, in the next step
            }
            t++;
         }//end for all x-values
         data[i] = new LineGraphData(counter, indVars, depVars,
                                     functions[i].getColor(), DOT_SIZE,
                                     false, 1);
      }//end for all functions

      return data;
   }//end buildLineGraphDataArray method



   //check for incidences of NaN or Infinity in any of the functions
   public static boolean containsUndefinedValues(LineGraphData[] data) {
      // Null or empty input counts as having nothing undefined; the scan stops at the first NaN or
      // infinite y.
      if(data == null) { return false; }

      //check for nifty NaN and Infinity values
      for(int i = 0; i < data.length; i++) {
         double[] depVariable = data[i].getDepVariable();
         for(int j = 0; j < depVariable.length; j++) {
            if(Double.isNaN(depVariable[j]) || Double.isInfinite(depVariable[j])) {
               return true;
            }
         }
      }

      return false;
   }//end containsUndefinedValues method



   //remove all Not-a-Number and Infinity values
   public static LineGraphData[] stripUndefinedValues(LineGraphData[] data) {
      // The returned array is the argument itself, and each LineGraphData is rewritten in place,
      // so callers holding the input see the stripped points too.
      if(data == null) { return null; }

      LineGraphData[] newData = data;

      for(int i = 0; i < data.length; i++) {
         //create actual Point2D data
         double[] indVars = data[i].getIndVariable();
         double[] depVars = data[i].getDepVariable();
         Vector v = new Vector();
         for(int j = 0; j < depVars.length; j++) {
            // Points keep their order: x {0,1,2} with y {1, NaN, 3} becomes x {0,2} with y {1,3}.
            if(!Double.isNaN(depVars[j]) && !Double.isInfinite(depVars[j])) {
               v.addElement(new Point2D(indVars[j], depVars[j]));
            }
         }
         double[] x = new double[v.size()];
         double[] y = new double[v.size()];
         for(int j = 0; j < x.length; j++) {
            Point2D p = (Point2D)v.elementAt(j);
            x[j] = p.x;
            y[j] = p.y;
         }//end reset arrays for data set

         newData[i].setIndVariable(x);
         newData[i].setDepVariable(y);
      }//end for each function ("LineGraphData")

      return newData;
   }//end stripUndefinedValues method



   //record functions, reset table, and populate
   public boolean setFunctions(FormulaData[] fd) {

      // The cap multiplies intervals by functions: 3 functions from 0 to 10 with step 0.01 give
      // 3*1000 = 3000, which is over 1000, so listeners get the ID+2 message and nothing changes.
      if(fd != null && (int)Math.round(fd.length*((limits[1]-limits[0])/limits[2])) > MAXDATAPOINTS) {
         for(int i = 0; i < acts.size(); i++) {
            ((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(this, ID+2, "For performance reasons, the maximum number of data points which may be tabularized is "+MAXDATAPOINTS+".  Please change the minimum, maximum, step, and/or number of functions and try again."));
         }

         return false;
      }

   	functions = fd;

      // Function mode builds headings from firstColumnTitle and each function's text, with black
      // for x and then each function's colour, and fills the table; fixed headings are reapplied
      // as given and no rows are generated.
      if(headings == null) {
   	   if(functions != null) {
   	   	String[] h = new String[functions.length+1];
            h[0] = firstColumnTitle;
   	   	for(int i = 0; i < functions.length; i++) {
   	   		h[i+1] = functions[i].getFunction().toString();
   			}
   			taGuess.setHeadings(h);
   			Color[] c = new Color[functions.length+1];
            c[0] = Color.black;
   			for(int i = 0; i < functions.length; i++) {
   		   	c[i+1] = functions[i].getColor();
   			}
   			taGuess.setColumnColors(c);
         } else {
            String[] h = new String[1];
            h[0] = firstColumnTitle;
            taGuess.setHeadings(h);
            Color[] c = new Color[1];
            c[0] = Color.black;
            taGuess.setColumnColors(c);
         }
   		populateData();
      } else {
   		taGuess.setHeadings(headings);
         taGuess.setColumnColors(colors);
      }

      return true;
   }//end setFunctions method



	/**
	 * Clear rebuilds the window through init, which makes a new empty table; fixed headings are
	 * reapplied, but in function mode the table keeps the blank headings init gives it, with no
	 * rows, until setFunctions runs again.
	 */
	public void reset() {
		init();
      if(headings != null) {
      	taGuess.setHeadings(headings);
         taGuess.setColumnColors(colors);
         taGuess.drawAll();
      }

	}//end reset method

	public void init() {
    	// Clearing first lets repeated calls (constructor I, reset) replace the components instead
    	// of stacking them.
    	removeAll();
    	setSize(w, h);

    	pGuess = new BorderPanel("Tabular Data",4);
    	pGuess.setLayout(new BorderLayout());
       String[] s = new String [3];
       s[0] = "";
       s[1] = "";
       s[2] = "";
    	// Adjustable mode keeps 50 extra pixels for the two input rows below the table.
    	if(isAdjustable) {
      	canvasHeight = h-200;
      } else {
      	canvasHeight = h-150;
      }

      visibleRows = 10;

      // canvasHeight is split into visibleRows+1 equal cells: with h 400 and not adjustable,
      // 250/11 = 22.
      cellHeight = (int)(Math.floor(canvasHeight/(visibleRows+1)));

    	taGuess = new PeltaraTable(visibleRows,s,
                              new Font("Dialog",Font.PLAIN,10), w-100, canvasHeight);

      // Must follow the creation of the new table and cellHeight, both of which setThrottle reads.
      setThrottle();

    	pGuess.add("Center", taGuess);
    	pGuess.setVisible(true);

    	// All three buttons are built every time but added only as showClear, showClose and the
    	// listener allow.
    	bClear = new Button("Clear");
    	bClear.addActionListener(this);

    	bClose = new Button("Close");
    	bClose.addActionListener(this);

		bPlotData = new Button("Plot Data");
    	bPlotData.addActionListener(this);

    	setLayout(new StackLayout("North"));
    	add("Center",pGuess);

    	Panel temp_panel = new Panel(new HStackLayout("North"));

    	if(showClear) {
      	temp_panel.add("Center",bClear);
   	}

    	if(showClose) {
      	temp_panel.add("Center",bClose);
   	}

		if(tdListener != null) {
      	temp_panel.add("Center",bPlotData);
   	}

   	// The button row is added only if it holds at least one button.
   	if(showClear || showClose || tdListener != null) {
      	add("Center",temp_panel);
   	}

    	if(isAdjustable) {
    		tf = new NumInput[4];
    		for (int i = 0; i < tf.length-1; i++) {
    			// Min, max and step show limits rounded to the precision digits; precision itself
    			// shows as an integer.
    			tf[i] = new NumInput (""+StrLib.round(limits[i], (int)Math.round(limits[tf.length-1])),5);
    		}

      	tf[tf.length-1] = new NumInput(""+(int)(Math.round(limits[tf.length-1])),5);

    		Panel temp_panel0 = new Panel(new HStackLayout("North"));
    		Panel temp_panel1 = new Panel (new HStackLayout("North"));

    		temp_panel0.add("East",new Label("Min ="));
    		temp_panel0.add("West",tf[0]);
    		temp_panel0.add("East",new Label("Max ="));
    		temp_panel0.add("West", tf[1]);

    		temp_panel1.add("East",new Label("Step ="));
    		temp_panel1.add("West",tf[2]);
    		temp_panel1.add("East",new Label("Precision ="));
    		temp_panel1.add("West", tf[3]);
    		// bSet exists only in adjustable mode, so its check in actionPerformed can match only
    		// then.
    		temp_panel1.add("East",bSet = new Button("Set"));
    		bSet.addActionListener(this);

    		add("Center",temp_panel0);
    		add("Center",temp_panel1);

    	}//end if adjustable

    	validate();

	}//end init method


   private void setThrottle() {
      // Estimates rows as (max-min)/step in function mode or maxRows with fixed headings, times
      // cellHeight over canvasHeight with 5% slack, floored at 1: cellHeight 22, 50 rows and
      // canvasHeight 250 give 1.05*1100/250 = 4.62.
      double visibleArea = cellHeight*(headings == null ? ((limits[1]-limits[0])/limits[2]) : maxRows);
      taGuess.setThrottle(Math.max(1, 1.05*visibleArea/canvasHeight));
   }//end setThrottle



	public void setVisible(boolean vis) {
    	super.setVisible(vis);
    	// Showing rewrites the inputs from limits, dropping any typing not yet applied; hiding
    	// tells listeners with the plain ID event.
    	if(vis) {
    		if (tf != null) {
    			for (int i = 0; i < tf.length; i++) {
    		   	if (tf[i] != null) {
    		      	if(i < tf.length-1) {
             			tf[i].setText(StrLib.round(limits[i],
                                                (int)Math.round(limits[limits.length-1])));
            		} else {
            			tf[i].setText(""+(int)Math.round(limits[limits.length-1]));
            		}
         		}
      		}//end for
   		}
  		} else {
         if(acts != null) {
         	for(int i = 0; i < acts.size(); i++) {
            	((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(
                                                                     this,ID,null));
         	}//end for
         }//end if vector not null
      }
	}

	public void addActionListener(ActionListener al) {

		acts.addElement(al);

	}//end addActionListener

   private boolean setData() {
   	// Checks run in order, and the first failure sends its message as an ID+2 event to every
   	// listener and returns false before limits are touched.
   	for(int i = 0; i < tf.length; i++) {
      	if(tf[i].getText().length() ==0) {
         	for(int j = 0; j < acts.size(); j++) {
            	((ActionListener)acts.elementAt(j)).actionPerformed(new ActionEvent(
                                this, ID+2, "You must fill in all input boxes.  Please try again."));
         	}
         	return false;
      	}//end if any textfield missing
   	}//end for

   	try {

      	double temp[] = new double[limits.length];
      	for(int i = 0; i < temp.length; i++) {
         	// getDouble can throw NumberFormatException, which is caught below with a generic
         	// message.
         	temp[i] = tf[i].getDouble();
      	}

      	if(temp[0] >= temp[1]) {
         	for(int i = 0; i < acts.size(); i++) {
            	String s = "The minimum you entered is ";
            	if(temp[0] > temp[1]) {
               	s += "greater than ";
            	} else {
               	s += "equal to ";
            	}
            	s += " the maximum.  The minimum must be less than the maximum.  "+
                           "Please correct this problem and try again.";

            	((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(
                                this, ID+2, s));
         	}//end for
         	return false;
      	}//end if min >= max
      	// The step bound is tested before positivity: with min 0, max 1 and step 2 the user is
      	// told the step is too large.
      	if(temp[2] > Math.abs(temp[1]-temp[0])) {
         	for(int i = 0; i < acts.size(); i++) {
            	((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(
                                this, ID+2, "The step is larger than the maximum "+
                                "minus the minimum.  Please make the step smaller and "+
                                "try again."));
         	}//end for
         	return false;
      	}//end if step > (max-min)
      	if(temp[2] <= 0) {
         	for(int i = 0; i < acts.size(); i++) {
            	((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(
                                this, ID+2, "The step is less than or equal to zero.  "+
                                "The step must be greater than zero.  Please change "+
                                "the step and try again."));
         	}//end for
         	return false;
      	}//end if step less than or equal to zero
      	// The tolerance admits values a hair outside 0..8, and the decimal-point check that
      	// follows rejects text such as "2.0" even though it parses to 2.
      	if(temp[3] < -0.00001 || temp[3] > 8.00001) {
        		for(int i = 0; i < acts.size(); i++) {
            	((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(
                                this, ID+2, "The precision must be at least 0 and no "+
                                "more than 8.  Please change the precision and try "+
                                "again."));
         	}//end for
         	return false;
      	}//end if precision outside bounds
      	if(tf[3].getText().indexOf(".") != -1) {
        		for(int i = 0; i < acts.size(); i++) {
            	((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(
                                this, ID+2, "The precision must not contain a decimal "+
                                "point.  Please change the precision and try again."));
         	}//end for
         	return false;
      	}//end if decimal point exists in precision
         // Same cap as setFunctions but on the candidate values: 2 functions from -10 to 10 with
         // step 0.01 give 4000 and are refused.
         if(functions != null && (int)Math.round(functions.length*((temp[1]-temp[0])/temp[2])) > MAXDATAPOINTS) {
            for(int i = 0; i < acts.size(); i++) {
               ((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(this, ID+2, "For performance reasons, the maximum number of data points which may be tabularized is "+MAXDATAPOINTS+".  Please change the minimum, maximum, step, and/or number of functions and try again."));
            }

            return false;
         }

      } catch(NumberFormatException nfe) {
         for(int i = 0; i < acts.size(); i++) {
            ((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(this, ID+2, "I cannot understand one of the numbers you typed.  Please try again."));
         }

         return false;
      }

      //if didn't return false yet, everything's a go
      for(int i = 0; i < limits.length; i++) {
      	try {
            limits[i] = tf[i].getDouble();
         } catch (NumberFormatException nfe) {
            return false;
         }
   	}

      // Throttle and table are refreshed from the new limits before listeners hear ID+1, so they
      // see the updated rows.
      setThrottle();

   	populateData();
   	for(int i = 0; i < acts.size(); i++) {
      	((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(this,
                                                                  ID+1,null));
   	}

   	return true;

	}//end setData method

	public void actionPerformed(ActionEvent ae) {

      // The checks are separate ifs, but each source is a distinct button, so an event matches at
      // most one branch.
      if(ae.getSource() == bClear) {
         reset();
      }

      if (ae.getSource() == bClose) {
      	closeWindow(true);
      }

      if (ae.getSource() == bSet) {
      	setData();
      }

      if (ae.getSource() == bPlotData) {
         //only plot if the values in the textfields are valid; with no textfields the limits stand
         if(tf == null || setData()) {
            // setData has already repopulated the table and fired ID+1 by now; tdListener is
            // non-null here because the button is added only when one is set.
            tdListener.plotTabularData(buildLineGraphDataArray());
         }
      }
	}//end actionPerformed method

   public double[] getLimits() {
      // Returns the live array, so a caller's edits change limits without rethrottling or
      // repopulating.
      return limits;
   }

   public void setLimits(double[] limits) {
      // Anything other than four values is reported on standard output and ignored; a valid set is
      // copied and rethrottled, but the table and inputs refresh only on a later populateData or
      // setVisible(true).
      if(limits == null || limits.length != 4) {
         System.out.println("MUST SET LIMITS AS 4-ELEMENT ARRAY:  min, max, step, and precision.");
         return;
      }
      for(int i = 0; i < this.limits.length; i++) {
         this.limits[i] = limits[i];
      }

      setThrottle();
   }//end setLimits method

	public void resetLimits() {

   }

	public void closeWindow(boolean fire) {

    	// Hidden without setVisible's own event, so fire alone decides whether listeners hear of it.
    	super.setVisible(false);

    	if(fire && acts != null) {
       	for(int i = 0; i < acts.size(); i++) {
       		((ActionListener)acts.elementAt(i)).actionPerformed(new ActionEvent(
                               this, ID, null));
       	}//end for
    	}

    	dispose();

	}//end closeWindow method

   public boolean isUseDegrees() {
      return useDegrees;
   }

   public void setUseDegrees(boolean useDegrees) {
      this.useDegrees = useDegrees;
      // Regenerates only while on screen; a hidden window picks up the unit at its next
      // populateData.
      if(isShowing()) {
         populateData();
      }
   }


   public String getFirstColumnTitle() { return firstColumnTitle; }
   public void setFirstColumnTitle(String t) { firstColumnTitle = t; }

}//end class
