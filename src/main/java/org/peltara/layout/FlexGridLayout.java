package org.peltara.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * FlexGridLayout arranges components in a grid.  You may either
 * specify the exact number of rows and columns, or specify that
 * the number of rows should be determined by how many columns are
 * specified, or vice versa.  This is really a more controllable
 * GridLayout.
 * <P>Component expansion is similar to GridLayout, with additional
 * features included.  The FlexGridLayout also allows you to specify
 * any possible Flow orientation within the grid, allowing the grid
 * to be anchored in any one of 9 different positions.</P>
 * <P>Components may be added using one of the following String
 * constraints:
 * <BR>FlexGridLayout.FILL</LI>
 * <BR>FlexGridLayout.CENTER</LI>
 * <BR>FlexGridLayout.NORTH</LI>
 * <BR>FlexGridLayout.SOUTH</LI>
 * <BR>FlexGridLayout.EAST</LI>
 * <BR>FlexGridLayout.WEST</LI>
 * <BR>FlexGridLayout.NORTHEAST</LI>
 * <BR>FlexGridLayout.NORTHWEST</LI>
 * <BR>FlexGridLayout.SOUTHEAST</LI>
 * <BR>FlexGridLayout.SOUTHWEST</LI>
 * <BR>FlexGridLayout.HFILLNORTH</LI>
 * <BR>FlexGridLayout.HFILLSOUTH</LI>
 * <BR>FlexGridLayout.HFILLCENTER</LI>
 * <BR>FlexGridLayout.VFILLEAST</LI>
 * <BR>FlexGridLayout.VFILLWEST</LI>
 * <BR>FlexGridLayout.VFILLCENTER</LI></P>
 */
public class FlexGridLayout implements LayoutManager {

    public static final String FILL = "Fill";
    public static final String CENTER = "Center";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String NORTHEAST = "Northeast";
    public static final String NORTHWEST = "Northwest";
    public static final String SOUTHEAST = "Southeast";
    public static final String SOUTHWEST = "Southwest";
    public static final String HFILLNORTH = "Hfillnorth";
    public static final String HFILLSOUTH = "Hfillsouth";
    public static final String HFILLCENTER = "Hfillcenter";
    public static final String VFILLEAST = "Vfilleast";
    public static final String VFILLWEST = "Vfillwest";
    public static final String VFILLCENTER = "Vfillcenter";

    /**
     * Off unless a constructor that takes expand sets it.
     */
    private boolean expand = false;

    private int hgap;
    private int vgap;
    private int preferredRows;
    private int preferredCols;
    private int rows;
    private int cols;
    private String globalPlacement;
    private int[] widths;
    private int[] heights;
    private Vector components;
    private Vector names;

    /**
     * Creates a FlexGridLayout with the specified number of rows
     * and columns.
     */
    public FlexGridLayout(int preferredRows, int preferredCols) {
        // Shorter constructors default to 2-pixel gaps.
        this(preferredRows, preferredCols, 2, 2, false, CENTER);
    }

    /**
     * Creates a FlexGridLayout with the specified number of rows 
     * and columns using the specified orientation within the available
     * space.
     */
    public FlexGridLayout(int preferredRows, int preferredCols, String 
            placement) {
        this(preferredRows, preferredCols, 2, 2, false, placement);
    } 
    /**
     * Creates a FlexGridLayout with the specified number of rows
     * and columns, and determines whether or not components are
     * permitted to expand to fill extra space.
     */
    public FlexGridLayout(int preferredRows, int preferredCols, boolean 
            expand) {
        this(preferredRows, preferredCols, 2, 2, expand, CENTER);
    }
    /**
     * Creates a FlexGridLayout with the specified number of rows
     * and columns, and specifies whether or not the components are
     * allowed to expand to fill extra space.  Additionally, this 
     * allows you to enter the alignment orientation for the grid, if it
     * must be displayed with blank space.
     */
    public FlexGridLayout(int preferredRows, int preferredCols, boolean 
            expand, String placement) {
        this(preferredRows, preferredCols, 2, 2, expand, placement);
    }

    /**
     * Creates a FlexGridLayout with the specified number of rows
     * and columns, and expects the Horizontal and Vertical gap between
     * the left and right edges of components within the grid.
     */
    public FlexGridLayout(int preferredRows, int preferredCols, int hgap, 
            int vgap) {
        this(preferredRows, preferredCols, hgap, vgap, false, CENTER);
    }

    /**
     *Creates a FlexGridLayout with the specified number of rows
     * and columns.  The Horizontal and Vertical gaps between 
     * components is set.  Whether the components within the
     * grid may expand and fill extra space is given.  A placement
     * is specified, determining where the grid will be located within
     * the available space.
     */
    public FlexGridLayout(int preferredRows, int preferredCols, int hgap, 
            int vgap, boolean expand, String globalPlacement) {

        // A grid with neither count fixed becomes one row, so the column count is then derived
        // from the component count. Without this, preferredLayoutSize would divide by zero.
        if (preferredRows == 0 && preferredCols == 0) {
            preferredRows = 1;
        }
        this.preferredRows = preferredRows;
        this.preferredCols = preferredCols;
        this.hgap = hgap;
        this.vgap = vgap;
        this.expand = expand;
        this.globalPlacement = globalPlacement;

        components = new Vector();
        names = new Vector();

    }

    /**
     * Places components into the grid, using one of the given String
     * Constants.
     */
    public void addLayoutComponent(String name, Component comp) {
        // A null name becomes FILL. Entries are only appended, so components and names stay
        // aligned by index.
        if (name == null) {
            name = new String(FILL);
        } 

        components.addElement(comp);
        names.addElement(name);
    }

    /**
     * Sizes the container to be as close to preferred dimensions as possible.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int ncomponents = parent.getComponentCount();
        int i = 0;
        int r, c;
        int w, h;

        // This sets rows and cols as fields. layoutContainer and setDimensions read them
        // afterwards, so this method must run first. With zero rows, rows is ceil(n / cols): 7
        // components in 3 columns give 3 rows. Zero columns is the mirror case.
        if (preferredRows == 0) {
            rows = (int) Math.ceil(((double) ncomponents / (double)preferredCols));
            cols = preferredCols;

        } else if (preferredCols == 0) {
            cols = (int) Math.ceil(((double) ncomponents / (double)preferredRows));
            rows = preferredRows;
        }  else if ((preferredRows * preferredCols) < ncomponents) {
            cols = (int)Math.ceil(((double)ncomponents / (double)preferredRows));
            rows = preferredRows;
        } else {
            cols = preferredCols;
            rows = preferredRows;
        }

        // Fresh arrays are built on each pass, so padding added by setDimensions during the
        // previous layout is dropped here.
        widths = new int[cols];
        for (c = 0; c < cols; c++) {
            widths[c] = 0;
        }
        heights = new int[rows];
        for (r = 0; r < rows; r++) {
            heights[r] = 0;
        }

        // Cells fill row by row: component i sits at row i / cols, column i % cols, so with 3
        // columns component 5 is at row 1, column 2. Each column takes its widest child and each
        // row its tallest.
        for (r = 0; r < rows; r++) {
            for (c = 0; c < cols; c++) {
                i = r*cols + c;
                if (i >= ncomponents) {
                    break;
                }
                Dimension d = parent.getComponent(r*cols + c).getPreferredSize();
                if (widths[c] < d.width) {
                    widths[c] = d.width;
                }
                if (heights[r] < d.height) {
                    heights[r] = d.height;
                }
            }
            // Stops after the last component is measured; cells past it keep zero size.
            if (i >= ncomponents) {
                break;
            }
        }

        w = 0;
        for (c = 0; c < cols; c++) {
            w += widths[c];
        }

        h = 0;
        for (r = 0; r < rows; r++) {
            h += heights[r];
        }

        // Gaps sit only between cells, so 3 columns of 40 pixels with hgap 2 give 124, plus
        // insets.
        return new Dimension(insets.left + insets.right + w + (cols - 1) * hgap, 
                insets.top + insets.bottom + h + (rows - 1) * vgap); 
    }

    /**
     * Allots space to components, based on their preferred size.  A small gap
     * is placed between each element.  The grid is anchored in the orientation
     * specified at the creation of this object.  If components are being expanded
     * to fill extra space, the rows and columns are expanded to take up just the 
     * grid's predetermined piece of the available space.
     */
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = insets.left, y = insets.top;
        int i = 0;
        int r, c;

        int ncomponents = parent.getComponentCount();

        // Try to expand components if we have to.  First we calculate
        // the size we have avaialble,  Then, based on the gap settings,
        // we calculate the prefrred layout size and expand the rows 
        // and columns evenly over the available space.

        Dimension d = parent.getSize();
        int hspace = d.width - insets.left - insets.right;
        int vspace = d.height - insets.top - insets.bottom;

        // This call also rebuilds rows, cols, widths and heights from the current children. p
        // keeps the unexpanded size even after setDimensions pads the arrays.
        Dimension p = preferredLayoutSize(parent);
        int hprefspace = p.width - insets.left - insets.right;
        int vprefspace = p.height - insets.top - insets.bottom;    

        // Must follow preferredLayoutSize, since it pads the arrays that call has just rebuilt.
        // It is handed the preferred size without the insets, as the space it shares out has none.
        setDimensions(parent, new Dimension(hprefspace, vprefspace));

        // First, we have to figure out if we have any space to use.  If we've only been
        // given our minimum, then it's tough cookies.  Otherwise, we divide what room
        // we've been given over the widths and heights of the edges of our grid.
        int gridWidth, gridHeight;

        // A container smaller than the preferred size never shrinks the grid: cells keep their
        // preferred sizes and overflow. The grid takes all the available space only when expand is
        // set.
        if (hprefspace > hspace) {
            gridWidth = hprefspace;
        } else {
            if (expand) {
                gridWidth = hspace;
            } else {
                gridWidth = hprefspace;
            }
        }

        if (vprefspace > vspace) {
            gridHeight = vprefspace;
        } else {
            if(expand) {
                gridHeight = vspace;
            } else {
                gridHeight = vprefspace;
            }
        }

        // Now we handle anchoring and placement of the grid within the available space.
        if (globalPlacement.equals(NORTH)) {
            // Offsets come from available size minus grid size. When the container is smaller,
            // this goes negative and shifts the grid up or left: 100 pixels of room for a
            // 120-pixel grid moves x by -10.
            x +=  (hspace - gridWidth) / 2;
        } else if (globalPlacement.equals(SOUTH)) {
            x +=  (hspace - gridWidth) / 2;
            y =  insets.top + (vspace - gridHeight);
        } else if (globalPlacement.equals(EAST)) {
            x =  insets.left + (hspace - gridWidth);
            y +=  (vspace - gridHeight) / 2;
        } else if (globalPlacement.equals(WEST)) {
            x =  insets.left;
            y +=  (vspace - gridHeight) / 2;
        } else if (globalPlacement.equals(NORTHEAST)) {
            x =  insets.left + (hspace - gridWidth);
        } else if (globalPlacement.equals(NORTHWEST)) {
            x =  insets.left;
        } else if (globalPlacement.equals(SOUTHEAST)) {
            x =  insets.left + (hspace - gridWidth);
            y =  insets.top + (vspace - gridHeight);
        } else if (globalPlacement.equals(SOUTHWEST)) {
            x =  insets.left;
            y =  insets.top + (vspace - gridHeight);
        } else {
            // Any other placement, CENTER included, centres the grid on both axes.
            x +=  (hspace - gridWidth) / 2;
            y +=  (vspace - gridHeight) / 2;
        }

        for (r = 0; r < rows; r++) {
            int rowStart = x;  // restored once the row is laid out
            int rowHeight = heights[r];

            for(c = 0; c < cols; c++) {
                int colWidth = widths[c];

                i = r * cols + c;
                if(i >= ncomponents) {
                    break;
                }

                Component comp = parent.getComponent(r*cols + c);
                Dimension cd = comp.getPreferredSize();
                String placement;

                // Lookup takes the first matching entry, so a component added twice uses its first
                // name. A component with no recorded name is treated as FILL.
                int index = components.indexOf(comp);
                if (index != -1) {
                    placement = (String) names.elementAt(index);
                } else {
                    placement = FILL;
                }

                // Names are compared case-sensitively, so only the exact constant strings match.
                // FILL takes the whole cell; the compass names keep the preferred size and pin it
                // to that edge or corner of the cell.
                if (placement.equals(FILL)) {
                    comp.setBounds(x, y, colWidth, rowHeight);
                } else if (placement.equals(CENTER)) {
                    comp.setBounds(x + (colWidth - cd.width) / 2,
                            y + (rowHeight - cd.height) / 2,
                            cd.width, cd.height);
                } else if (placement.equals(NORTH)) {
                    comp.setBounds(x + (colWidth - cd.width) / 2,
                            y,
                            cd.width, cd.height);
                } else if (placement.equals(SOUTH)) {
                    comp.setBounds(x + (colWidth - cd.width) / 2,
                            y + rowHeight - cd.height,
                            cd.width, cd.height);
                } else if (placement.equals(EAST)) {
                    comp.setBounds(x + colWidth - cd.width,
                            y + (rowHeight - cd.height) / 2,
                            cd.width, cd.height);	
                } else if (placement.equals(WEST)) {
                    comp.setBounds(x,
                            y + (rowHeight - cd.height) / 2,
                            cd.width, cd.height);
                } else if (placement.equals(NORTHEAST)) {
                    comp.setBounds(x + colWidth - cd.width,
                            y,
                            cd.width, cd.height);
                } else if (placement.equals(NORTHWEST)) {
                    comp.setBounds(x,
                            y,
                            cd.width, cd.height);
                } else if (placement.equals(SOUTHEAST)) {
                    comp.setBounds(x + colWidth - cd.width,
                            y + rowHeight - cd.height,
                            cd.width, cd.height);
                } else if (placement.equals(SOUTHWEST)) {
                    comp.setBounds(x,
                            y + rowHeight - cd.height,
                            cd.width, cd.height);
                } else if (placement.equals(HFILLNORTH)) {
                    // HFILL names stretch to the column width and keep the preferred height; VFILL
                    // names do the reverse.
                    comp.setBounds(x,
                            y,
                            colWidth, cd.height);
                } else if (placement.equals(HFILLSOUTH)) {
                    comp.setBounds(x,
                            y + rowHeight - cd.height,
                            colWidth, cd.height);
                } else if (placement.equals(HFILLCENTER)) {
                    comp.setBounds(x,                        
                            y + (rowHeight - cd.height) / 2,
                            colWidth, cd.height);
                } else if (placement.equals(VFILLEAST)) {
                    comp.setBounds(x + colWidth - cd.width, y, 
                            cd.width, rowHeight );
                } else if (placement.equals(VFILLWEST)) {
                    comp.setBounds(x, y,
                            cd.width, rowHeight);
                } else {
                    // Any name not matched above, VFILLCENTER included, is centred horizontally
                    // and stretched to the row height.
                    comp.setBounds(x + (colWidth - cd.width) / 2,
                            y,
                            cd.width, rowHeight);
                }
                // The advance uses the column width, not the component width, so columns stay
                // aligned across rows.
                x = x + colWidth + hgap;
            }
            y += rowHeight + vgap;
            x = rowStart;
            // Same early exit as in preferredLayoutSize once the last component is placed.
            if (i >= ncomponents) {
                break;
            }
        }
    }

    /**
     * This method figures out where to put the extra space 
     * inside a container, in the situation where our 
     * rows or columns are expanding to take up extra space from
     * the preferred dimensions.
     */
    private void setDimensions(Container parent, Dimension psize) {
        Insets insets = parent.getInsets();
        int hspace = parent.getSize().width - insets.left - insets.right;
        int vspace = parent.getSize().height - insets.top - insets.bottom;
        int width = psize.width;
        int height = psize.height;
        int gridWidth, gridHeight, hoffset, voffset;
        int r, c;

        // Available and preferred space, both without the gaps.
        gridWidth = hspace - ((cols - 1) * hgap);
        gridHeight = vspace - ((rows - 1) * vgap);
        hoffset = width - ((cols - 1) * hgap);
        voffset = height - ((rows - 1) * vgap);

        boolean inWidth = true;
        boolean inHeight = true;
        // Without expand, the arrays keep their preferred values.
        if (!expand) {
            inWidth = false;
            inHeight = false;
        }

        // Spare pixels are handed out one at a time from column 0 onward, so the first columns get
        // any remainder: 7 spare pixels over 3 columns add 3, 2 and 2. Nothing is taken away when
        // space is short, and nothing is handed out when there are no columns or rows to take it.
        if (gridWidth > hoffset && inWidth && cols > 0) {
            int remains = gridWidth - hoffset;

            while (remains > 0) {

                for (c = 0; c < cols; c++) {
                    widths[c] += 1;
                    --remains;
                    if (remains <= 0) {
                        break;
                    }
                }
            }
        }

        // Rows get spare height the same way, starting from row 0.
        if (gridHeight > voffset && inHeight && rows > 0) {
            int remains = gridHeight - voffset;

            while (remains > 0) {
                for(r = 0; r < rows; r++) {
                    heights[r] += 1;
                    --remains;
                    if(remains <= 0) {
                        break;
                    }
                }
            }
        }
    }


    /**
     * Calculated in the same way as preferredlayoutsize.
     */
    public Dimension minimumLayoutSize(Container parent) {
        // Reports the preferred size, so the grid never offers to shrink. This call also rebuilds
        // the shared row and column arrays.
        return preferredLayoutSize(parent);
    }

    /**
     * Removes a given component from the list of named components.  
     * This change will not show up until the layout is redone.
     */
    public void removeLayoutComponent(Component comp) {
        // Only the first matching entry is dropped, so a component registered twice keeps its
        // later name.
        int s = components.indexOf(comp);
        if (s != -1) {
            components.removeElementAt(s);
            names.removeElementAt(s);
        } 
    }

}
