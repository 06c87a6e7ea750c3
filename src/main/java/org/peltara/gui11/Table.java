/*
 * Draws a scrolling grid of double values under a header of column headings. The header and body
 * are painted into offscreen images shown by two canvases in a BorderLayout, with a vertical
 * scrollbar and, when the content is wider than the panel, a horizontal one. Changes to data,
 * fonts, headings and decimal places pass through sizeChange, which rebuilds the highlight flags,
 * redoes the layout if needed, redraws both images and updates the scrollbars. Scrolling moves
 * topRow and leftCol, and positionImages turns them into pixel offsets so the header follows the
 * body sideways.
 */
package org.peltara.gui11;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.StringTokenizer;
import java.util.Vector;

import org.peltara.util11.StrLib;

/**
* A simple table class that provides a label across the top of the
* table and separates columns with a defined line and color
*/
public class Table extends Panel implements AdjustmentListener
{
   final private int HEADER_PADDING = 2;
   final private int TABLE_PADDING = 2;
   final private int SCROLLBAR_WIDTH = 20;
   //fonts
   private Font headerFont;
   private Font tableFont;
   //font metrics
   private FontMetrics headerFM;
   private FontMetrics tableFM;
   //colors
   private Color headerTextColor = Color.black;
   private Color tableTextColor  = Color.black;
   private Color headerBackgroundColor = Color.white;
   private Color tableBackgroundColor = Color.white;
   private Color headerLineColor = Color.black;
   private Color tableLineColor  = Color.black;
   private Color highlightColor = Color.red;
   //images used to draw upon
   private Image headerImage;
   private Image tableImage;
   //show decimal places as integers
   boolean showAsInt = false;
   //canvases used for displaying different parts of table
   private GraphicsCanvas headerCanvas;
   private GraphicsCanvas tableCanvas;
   //scrollbars
   private Scrollbar vScrollbar;
   private Scrollbar hScrollbar;
   /**
    * Set by myDoLayout. While false, no horizontal scrollbar is added and the horizontal offset in
    * positionImages stays 0.
    */
   private boolean hasHBar = false;
   //table position
   private int topRow = 0;
   private int leftCol = 0;
   //geometry variables
   private int prefVisRows;
   /**
    * Header height in text lines, used only while no headings are set.
    */
   private int prefHeadingRows;
   private int prefWidth;
   //data columns
   private String[] headings;
   private Color[] colorCols;
   //highlighting
   private boolean[] highlightRow;
   //data
   private Vector data;
   private int nDataCols = 0;
   //internal working decimal places
   private int[] decPlaces;

   public Table(int visRows, int prefWidth, Font font)
   {
      // Defaults to one heading line.
      this(visRows, 1, prefWidth, font);
   }

   public Table(int visRows, int headingRows, int prefWidth, Font font)
   {
      this.prefVisRows = visRows;
      prefHeadingRows = headingRows;
      this.prefWidth = prefWidth;
      headerFont = font;
      headerFM = getFontMetrics(headerFont);
      tableFont = font;
      tableFM = getFontMetrics(tableFont);
      // With no headings and no data the column count is 0, so no layout is built. With no
      // canvases yet, drawHeader and drawTable only clear their images.
      sizeChange();
   }

   public Table(int visRows, String[] headings, Font font)
   {
      prefVisRows = visRows;
      this.headings = new String[headings.length];
      //copy headings into this.headings
      System.arraycopy(headings, 0, this.headings, 0, headings.length);
      headerFont = font;
      headerFM = getFontMetrics(headerFont);
      tableFont = font;
      tableFM = getFontMetrics(tableFont);
      // Here the column count is the heading count. With at least one heading the zero starting
      // width is below the header width, so sizeChange already builds the layout.
      sizeChange();
   }

   public void showAsInt(boolean show)
   {
      showAsInt = show;
   }

   public void highlightRow(int index)
   {
      // The index must be below the current row count. The table image is not redrawn here, so the
      // colour appears at the next drawTable.
      highlightRow[index] = true;
   }

   private Color getHeaderColor(int index)
   {
      if (colorCols == null)
         return headerTextColor;
      if (index >= colorCols.length)
         return headerTextColor;
      return colorCols[index];
   }

   private Color getCellColor(int xRow, int xCol)
   {
      // A highlighted row overrides any column colour. Columns past the end of colorCols fall back
      // to the default text colour.
      if (xRow < highlightRow.length && highlightRow[xRow])
         return highlightColor;
      if (colorCols == null)
         return tableTextColor;
      if (xCol >= colorCols.length)
         return tableTextColor;
      return colorCols[xCol];
   }

   public Dimension getPreferredSize() {
      int w, h;
      int nCols = getNCols();
      double pColW = getPreferredColWidth();

      // Worked example: 3 columns of preferred width 40 give 3*40 + 20 = 140. With no columns, or
      // no measurable text, prefWidth + 20 is used instead.
      if (nCols*pColW == 0)
         w = prefWidth + SCROLLBAR_WIDTH;
      else
         w = (int)Math.ceil(nCols*pColW) + SCROLLBAR_WIDTH;
      // Example: a 19-pixel header, 10 preferred rows of 19 pixels, and the 20-pixel scrollbar
      // allowance give 229.
      h = getHeaderSize().height + prefVisRows * getRowHeight();
      h += SCROLLBAR_WIDTH;
      return new Dimension(w, h);
   }

   public Dimension getMinimumSize() {
      return getPreferredSize();
   }

   public void setBounds(Rectangle r) {
      setBounds(r.x, r.y, r.width, r.height);
   }

   public void setBounds(int x, int y, int width, int height) {
      // Each resize rebuilds every child component. Layout must come before drawing because the
      // images are sized from the new canvas sizes.
      super.setBounds(x, y, width, height);
      myDoLayout();
      drawHeader();
      drawTable();
      this.repaint();
   }

   private void myDoLayout() {
      // The old canvases and scrollbars are dropped, and fresh ones are created on every call.
      removeAll();
      Dimension headerSize = getHeaderSize();
      double colW = getColWidth();
      int nCols = getNCols();
      int wi = getSize().width;

      // Example: a 300-pixel-wide panel showing 5 columns of 80 pixels (400) gets a horizontal
      // scrollbar.
      hasHBar = (wi < Math.max(headerSize.width, (int)Math.ceil(nCols*colW)));

      headerCanvas = new GraphicsCanvas();
      tableCanvas = new GraphicsCanvas();
      vScrollbar = new Scrollbar(Scrollbar.VERTICAL);
      vScrollbar.addAdjustmentListener(this);
      if (hasHBar) {
         hScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
         hScrollbar.addAdjustmentListener(this);
      }

      setLayout(new BorderLayout());
      headerCanvas.setSize(headerSize);
      add("North", headerCanvas);
      add("Center", tableCanvas);
      add("East", vScrollbar);
      if (hasHBar)
         add("South", hScrollbar);
      // Validating first gives the canvases real sizes. setScrollbars reads those sizes through
      // getVisRows and getVisCols.
      validate();
      setScrollbars();
   }

   public void adjustmentValueChanged(AdjustmentEvent e) {
      if (e.getSource()==vScrollbar) {
         topRow = e.getValue();
      } else if (e.getSource()==hScrollbar && hasHBar) {
         leftCol = e.getValue();
      }
      positionImages();
   }

   public void setTopRow(int top)
   {
      if (top < 0)
         return;
      int nRows = getNRows();
      int visRows = getVisRows();
      // When every row fits, the request is ignored. Too large a value is clamped so the last rows
      // fill the view. Example: 50 rows and 10 visible turn a request of 45 into 40.
      if (nRows <= visRows)
         return;
      if (nRows - visRows >= top)
         topRow = top;
      else
         topRow = nRows - visRows;
      setScrollbars();
      positionImages();
   }

   public void setLeftCol(int left)
   {
      if (left < 0)
         return;
      int nCols = getNCols();
      int visCols = getVisCols();
      if (nCols <= visCols)
         return;
      if (nCols - visCols >= left)
         leftCol = left;
      else
         leftCol = nCols - visCols;
      setScrollbars();
      positionImages();
   }
      
   private void positionImages()
   {
      int xO = 0;//xOffset
      int yO = 0;//yOffset
      // At the bottom of the range the image is aligned to the canvas bottom, so the last row sits
      // flush. Example: row height 20, canvas 110, 30 rows: 5 rows are visible and topRow is 25.
      // The offset is 110 - 600 = -490 rather than -500.
      if (topRow + vScrollbar.getVisibleAmount() == vScrollbar.getMaximum())
      {
         if (tableCanvas.getImage() == null)
            yO = 0;
         else
            yO = tableCanvas.getSize().height - tableCanvas.getImage().getHeight(this);
      }
      else
         yO = -1 * Math.round(topRow * getRowHeight());
      if (hasHBar)
      {
         // The same bottom-edge rule is applied to the right edge. Otherwise columns are offset by
         // leftCol times the fractional column width, rounded.
         if (leftCol + hScrollbar.getVisibleAmount() == hScrollbar.getMaximum())
         {
            if (tableCanvas.getImage() == null)
               xO = 0;
            else
               xO = tableCanvas.getSize().width - tableCanvas.getImage().getWidth(this);
         }
         else
            xO = -1 * (int)Math.round(leftCol * getColWidth());
      }
      // The header takes only the horizontal offset, so it stays fixed vertically while following
      // the body sideways.
      headerCanvas.setCoords(xO, 0);
      tableCanvas.setCoords(xO, yO);
   }

   private int getVisRows()
   {
      if (tableCanvas == null)
         return 0;
      // Flooring counts only whole rows, so a partly visible last row is not treated as visible.
      return (int)Math.floor((double)tableCanvas.getSize().height / (double)getRowHeight());
   }

   private int getVisCols()
   {
      if (tableCanvas == null)
         return 0;
      return (int)Math.floor(tableCanvas.getSize().width / getColWidth());
   }

   private void setScrollbars()
   {
      if (vScrollbar != null)
         vScrollbar.setValues(topRow, getVisRows(), 0, getNRows());
      if (hasHBar && hScrollbar != null)
         hScrollbar.setValues(leftCol, getVisCols(), 0, getNCols());
   }

   private void sizeChange()
   {
      highlightRow = new boolean[getNRows()];
      resetHighLights();
      // The layout is rebuilt here only when the panel is narrower than the content. Otherwise the
      // existing components are kept and just redrawn.
      if (getSize().width < Math.max(getHeaderSize().width, 
         (int)Math.round(getNCols()*getColWidth())))
         myDoLayout();
      drawHeader();
      drawTable();
      setScrollbars();
      repaint();
   }

   public void drawHeader()
   {
      if (headerCanvas == null)
      {
         headerImage = null;
         return;
      }
      Dimension headerSize = getHeaderSize();
      // The image is at least as large as the canvas, so the background fills the visible area. It
      // is also at least the full content width, so scrolling reveals every column.
      int wi = Math.max(headerCanvas.getSize().width, headerSize.width);
      int hi = Math.max(headerCanvas.getSize().height, headerSize.height);
      if (wi == 0 || hi == 0)
      {
         headerImage = null;
         return;
      }
      headerImage = createImage(wi, hi);
      if (headerImage == null)
         return;
      Graphics headerGr = headerImage.getGraphics();
      double colW = getColWidth();
      headerGr.setColor(headerBackgroundColor);
      headerGr.fillRect(0, 0, wi, hi);
      if (headings != null)
      {
         headerGr.setColor(headerTextColor);
         headerGr.setFont(headerFont);
         for (int i=0; i<headings.length; i++)
         {
            // Each heading is split at spaces and drawn one word per line.
            StringTokenizer st = new StringTokenizer(headings[i], " ", false);
            // The first baseline is set so the last word ends at the bottom of the header.
            // Example: header 49, padding 2, leading 1, descent 3, line height 15, three words.
            // Baselines fall at 13, 28 and 43.
            int y = headerSize.height - HEADER_PADDING - 
               headerFM.getLeading() -  headerFM.getDescent() -
               headerFM.getHeight() * (st.countTokens() - 1);
            while(st.hasMoreTokens())
            {
               String txt = st.nextToken();
               // Each word is centred in column i.
               int x = (int)Math.round(i * colW + 
                  (colW - headerFM.stringWidth(txt)) / 2);
               headerGr.setColor(getHeaderColor(i));
               headerGr.drawString(txt, x, y);
               y += headerFM.getHeight();
            }
         }
      }
      headerGr.setColor(headerLineColor);
      headerGr.drawLine(0, headerSize.height - 1, headerSize.width - 1, hi - 1);
      headerGr.dispose();
      headerCanvas.setImage(headerImage);
      // The clip width comes from the table canvas, so the visible header matches the body below
      // it.
      headerCanvas.setClip(0, 0, tableCanvas.getSize().width, headerCanvas.getSize().height);
      positionImages();
      headerCanvas.repaint();
   }

   public void drawTable()
   {
      if (tableCanvas == null)
      {
         tableImage = null;
         return;
      }
      int rowH = getRowHeight();
      double colW = getColWidth();
      int nRows = getNRows();
      int nCols = getNCols();
      int wi = Math.max(tableCanvas.getSize().width, (int)Math.ceil(nCols*colW));
      // Like the header, the image covers both the canvas and the whole content, so rows beyond
      // the view exist for scrolling.
      int hi = Math.max(tableCanvas.getSize().height, nRows * rowH);
      if (wi == 0 || hi == 0)
      {
         tableImage = null;
         return;
      }
      tableImage = createImage(wi, hi);
      if (tableImage == null)
         return;
      Graphics tableGr = tableImage.getGraphics();
      //set background color
      tableGr.setColor(tableBackgroundColor);
      tableGr.fillRect(0, 0, wi, hi);
      //draw columns
      tableGr.setColor(tableLineColor);
      for (int i=0; i<nCols; i++)
         tableGr.drawLine((int)Math.round(i*colW), 0, (int)Math.round(i*colW), nRows * rowH);
      tableGr.drawLine((int)Math.round(nCols*colW) , 0, (int)Math.round(nCols*colW), nRows * rowH);
      //draw rows
      for (int i=0; i<nRows; i++)
         tableGr.drawLine(0, i * rowH, (int)Math.round(nCols*colW), i * rowH);
      tableGr.drawLine(0, nRows * rowH, (int)Math.round(nCols*colW), nRows * rowH);
      //draw text
      tableGr.setColor(tableTextColor);
      tableGr.setFont(tableFont);
      for (int row=0; row<getNRows(); row++)
      {
         // The baseline sits above the row's bottom line by the padding and the font descent.
         // Example: row height 19, descent 4, row 0 gives y = 13.
         int y = (row+1) * rowH - TABLE_PADDING - tableFM.getDescent();
         double[] rowData = (double[])data.elementAt(row);
         // Rows may be shorter than nDataCols; their missing cells are left blank.
         for (int col=0; col<rowData.length; col++)
         {
            String txt = StrLib.round2(rowData[col], decPlaces[col]);
            if (showAsInt)
               txt = convertInteger(txt);
            // Text is right-aligned: the column's right edge minus the text width minus the
            // padding.
            int x = (int)Math.round((col+1)*colW) - tableFM.stringWidth(txt) - TABLE_PADDING;
            tableGr.setColor(getCellColor(row, col));
            tableGr.drawString(txt, x, y);
         }
      }
      tableGr.dispose();
      tableCanvas.setImage(tableImage, true, tableLineColor);
      positionImages();
      tableCanvas.repaint();
   }

   public void setColumnColors(Color[] colors)
   {
      colorCols = colors;
   }

   private String convertInteger(String txt)
   {
      // Text is cut at the first '.', so "3.75" shows as "3", truncated rather than rounded.
      int comma = txt.indexOf(".");
      if (comma != -1)
         return txt.substring(0, comma);
      return txt; 
   }
      
   private int getNCols()
   {
      return Math.max(headings == null ? 0 : headings.length, nDataCols);
   }

   private int getPreferredColWidth()
   {
      // The result is the widest formatted heading or cell plus a 4-pixel margin. Headings are
      // measured as whole strings, even though they are drawn one word per line.
      int maxHeadingW = 0;
      int maxCellW = 0;
      if (headings != null)
         for (int i=0; i<headings.length; i++)
            maxHeadingW = Math.max(maxHeadingW, headerFM.stringWidth(headings[i]) + 4);
      if (data != null)
      {
         for (int row=0; row<data.size(); row++)
         {
            double[] rowData = (double[])data.elementAt(row);
            for (int col=0; col<rowData.length; col++)
               maxCellW = Math.max(maxCellW, 
                  tableFM.stringWidth(StrLib.round2(rowData[col], decPlaces[col])) + 4);
         }
      }
      return Math.max(maxHeadingW, maxCellW);
   }

   private double getColWidth()
   {
      double colW = getPreferredColWidth();
      if (tableCanvas != null)
      {
         int nCols = getNCols();
         // Narrow columns are stretched to fill the canvas. Example: preferred width 40, 3
         // columns, canvas 300 give 100 each.
         if (colW*nCols < tableCanvas.getSize().width)
            colW = (double)tableCanvas.getSize().width / (double)nCols;
      }
      return colW;
   }

   private int getNRows()
   {
      if (data == null)
         return 0;
      return data.size();
   }

   private int getRowHeight()
   {
      // A row is the font height plus 4 pixels, and the same 4-pixel margin is added to the header
      // height.
      return tableFM.getHeight() + 4;
   }

   private int getNHeadingRows()
   {
      int out = 0;
      if (headings == null)
         out = prefHeadingRows;
      else
         for (int i=0; i<headings.length; i++)
           out = Math.max(out, new StringTokenizer(headings[i], " ", false).countTokens());
      return out;
   }
   
   private Dimension getHeaderSize()
   {
         return new Dimension((int)Math.ceil(getNCols() * getColWidth()), 
                getNHeadingRows() * headerFM.getHeight() + 4);
   }

   public void setHeaderFont(Font font)
   {
      headerFont = font;
      headerFM = getFontMetrics(headerFont);
      // Font changes go through sizeChange because row height, header height and column widths all
      // derive from the font metrics.
      sizeChange();
   }

   public void setTableFont(Font font)
   {
      tableFont = font;
      tableFM = getFontMetrics(tableFont);
      sizeChange();
   }

   public void setHeaderTextColor(Color col)
   {
      headerTextColor = col;
      // Colour changes alter neither size nor layout, so only the matching image is redrawn.
      drawHeader();
      this.repaint();
   }

   public void setTableTextColor(Color col)
   {
      tableTextColor = col;
      drawTable();
      this.repaint();
   }

   public void setHeaderBackgroundColor(Color col)
   {
      headerBackgroundColor = col;
      drawHeader();
      this.repaint();
   }

   public void setTableBackgroundColor(Color col)
   {
      tableBackgroundColor = col;
      drawTable();
      this.repaint();
   }

   public void setHeaderLineColor(Color col)
   {
      headerLineColor = col;
      drawHeader();
      this.repaint();
   }

   public void setTableLineColor(Color col)
   {
      tableLineColor = col;
      drawTable();
      this.repaint();
   }

   public void setHeadings(String[] headings)
   {
      this.headings = new String[headings.length];
      System.arraycopy(headings, 0, this.headings, 0, headings.length);
      // The column count may shrink, so horizontal scrolling restarts at the first column.
      leftCol = 0;
      sizeChange();
   }

   public void setDecPlaces(int[] decPlaces)
   {
      if (decPlaces == null)
         decPlaces = new int[0];
      // Null is treated as empty. Columns without a given value default to 1 place. Example: 4
      // data columns and {2, 0} give {2, 0, 1, 1}.
      this.decPlaces = new int[Math.max(nDataCols, decPlaces.length)];
      int i;
      for (i=0; i<decPlaces.length; i++)
         this.decPlaces[i] = decPlaces[i];
      if (decPlaces.length < this.decPlaces.length)
         for (i=i; i<this.decPlaces.length; i++)
            this.decPlaces[i] = 1;
      sizeChange();
   }
  
   /**
    * Each point becomes a two-column row holding x and y.
    */
   public void setPointData(Point[] data)
   {
      if (data == null || data.length == 0)
         setData((double[][])null);
      else
      {
         double[][] temp = new double[data.length][2];
         for (int i=0; i<data.length; i++)
         {
            temp[i][0] = (double)(data[i].x);
            temp[i][1] = (double)(data[i].y);
         }
         setData(temp);
      }
   }
   
   public void setData(double[][] data)
   {
      if (data == null || data.length == 0)
      {
         this.data = null;
         nDataCols = 0;
         // The emptied table is drawn again, scrolled back to the top.
         topRow = 0;
         leftCol = 0;
         sizeChange();
         return;
      }
      // The column count comes from the longest row. getData sizes every output row by it.
      nDataCols = data[0].length;
      this.data = new Vector();
      for (int i=0; i<data.length; i++)
      {
         // Each row is copied, so later changes to the caller's arrays do not reach the table.
         double[] add = new double[data[i].length];
         for (int j=0; j<add.length; j++)
            add[j] = data[i][j];
         this.data.addElement(add);
         nDataCols = Math.max(nDataCols, add.length);
      }
      highlightRow = new boolean[getNRows()];
      resetHighLights();
      // The current settings are reapplied so decPlaces covers the new column count. setDecPlaces
      // runs sizeChange itself as well.
      setDecPlaces(decPlaces);
      topRow = 0;
      leftCol = 0;
      sizeChange();
   }

   private void resetHighLights()
   {
      for (int i=0; i<highlightRow.length; i++)
         highlightRow[i] = false;
   }

   public double[][] getData()
   {
         if (data == null)
            return (double[][])null;
         // Rows shorter than nDataCols come back padded with zeros, the default values of a new
         // double array.
         double[][] out = new double[data.size()][nDataCols];
         for (int row=0; row<data.size(); row++)
         {
            double[] rowData = (double[])data.elementAt(row);
            for (int col=0; col<rowData.length; col++)
               out[row][col] = rowData[col];
         }
         return out;
   }
         
   public void addRow(int rowNum, double[] data)
   {
      if (this.data == null)
         this.data = new Vector();
      // A longer row widens the table; setDecPlaces gives its new columns the default places.
      if (data.length > nDataCols)
      {
         nDataCols = data.length;
         setDecPlaces(decPlaces);
      }
      // The caller's array is stored as is, not copied as setData does. rowNum must lie between 0
      // and the row count, or insertElementAt throws.
      this.data.insertElementAt(data, rowNum);
      sizeChange();
   }
       
   public void addRow(double[] data)
   {
      // The row is appended after the last one.
      addRow(getNRows(), data);
   }
        
   public void removeRow(int rowNum)
   {
      if (data == null)
         return;
      // The index must name an existing row, or removeElementAt throws.
      data.removeElementAt(rowNum);
      //bump up data display if necessary
      if (topRow >= getNRows() && topRow > 0)
         topRow--;
      sizeChange();
   }

   public void removeRow(double[] data)
   {
      if (this.data == null)
         return;
      boolean same;
      // Only the first row whose every element equals the matching element of data is removed.
      // Comparison runs over the stored row's length, so data must be at least that long. The ==
      // test means a row holding NaN never matches.
      for (int row=0; row<this.data.size(); row++)
      {
         double[] rowData = (double[])this.data.elementAt(row);
         same = true;
         for (int col=0; col<rowData.length; col++)
         {
            if (same && rowData[col] == data[col])
               same = true;
            else
               same = false;
         }
         if (same)
         {
            this.data.removeElementAt(row);
            break;
         }
      }
      //bump up data display if necessary   
      if (topRow >= getNRows() && topRow > 0)
         topRow--;
      sizeChange();
   }

   public void print()
   {
      // Each row prints as one line of tab-separated values, formatted with the same decimal
      // places as the display.
      for (int row=0; row<data.size(); row++)
      {
         double[] dvec = (double[])data.elementAt(row);
         for (int col=0; col<dvec.length; col++)
            System.out.print(StrLib.round2(dvec[col], decPlaces[col]) + "\t");
         System.out.print("\n");
      }
   }
}
