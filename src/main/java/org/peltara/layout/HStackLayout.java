package org.peltara.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * HStackLayout is a small layout manager which arranges 
 * components from left to right in a horizontal stack.  It allows
 * for horizontal gapping.  This is almost exactly like FlowLayout,
 * but differs in one regard, in how it handles vertical and horizontal
 * space.
 * <P>
 * Components may be added with one of the following constraints:
 * <BR>HStackLayout.FILL</LI>
 * <BR>HStackLayout.CENTER</LI>
 * <BR>HStackLayout.TOP</LI>
 * <BR>HStackLayout.BOTTOM</LI>
 * <BR>HStackLayout.NORTH</LI>
 * <BR>HStackLayout.SOUTH</LI>
 * <BR>HStackLayout.EAST</LI>
 * <BR>HStackLayout.WEST</LI>
 * <BR>HStackLayout.NORTHEAST</LI>
 * <BR>HStackLayout.NORTHWEST</LI>
 * <BR>HStackLayout.SOUTHEAST</LI>
 * <BR>HStackLayout.SOUTHWEST</LI></P>
 * @see StackLayout
 * @see Container#add(java.lang.String, java.awt.Component)
 */
public class HStackLayout implements LayoutManager {

    public static final String FILL = "Fill";
    public static final String CENTER = "Center";
    public static final String TOP = "Top";
    public static final String BOTTOM = "Bottom";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String NORTHEAST = "Northeast";
    public static final String NORTHWEST = "Northwest";
    public static final String SOUTHEAST = "Southeast";
    public static final String SOUTHWEST = "Southwest";

    private int hgap;
    private String globalPlacement;
    private Vector components;
    private Vector names;

    /**
     * Creates an HStackLayout with center orientation, and 2
     * pixel horizontal separation between components.
     */
    public HStackLayout() {
        // Defaults are a 2-pixel gap and CENTER placement.
        this(2, CENTER);
    }

    /**
     * Creates an HStackLayout with center orientation, and the given
     * amount of horizontal separation between components.
     */
    public HStackLayout(int hgap) {
        this(hgap, CENTER);
    }

    /**
     * Creates an HStackLayout with the specified orientation, and 2
     * pixels of separation between components.
     */
    public HStackLayout(String placement) {
        this(2, placement);
    }

    /**
     * Creates an HStackLayout with the specified orientation and the specified
     * number of pixels of horizontal separation between components.
     */
    public HStackLayout(int hgap, String placement) {
        this.hgap = hgap;
        this.globalPlacement = placement;
        components = new Vector();
        names = new Vector();
    }

    /**
     * Adds a String to recognize what type of layout position a component
     * asked for when added to a Panel.
     */
    public void addLayoutComponent(String name, Component comp) {

        // A null name becomes FILL. Entries are only appended, so the two vectors stay aligned by
        // index.
        if (name == null) {
            name = new String(FILL);
        }
        components.addElement(comp);
        names.addElement(name);
    }

    /**
     * Sizes the container to fit the sum of the preferred sizes, with the
     * horizontal gap added in between, plus the indicated insets.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();

        int ncomponents = parent.getComponentCount();
        int h = 0, w = 0;

        // Width sums the preferred widths, with a gap only between neighbours; height is the
        // tallest child. Widths 30, 40 and 50 with hgap 2 give 124. No children gives the insets
        // alone.
        for (int i = 0; i < ncomponents; i++) {
            
            Component comp = parent.getComponent(i);
            Dimension d = comp.getPreferredSize();
            if (h < d.height) {
                h = d.height;
            }
            w += d.width; 
            if (i != 0) {
                w += hgap;
            }
        }
        return new Dimension(insets.left + insets.right + w,
                insets.top + insets.bottom + h);
    }


    /**
     * Allot space to all the children in turn, fitting them horizontally
     * and preferred vertical sizes, centering them vertically in the hole.
     */
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = 0, y = 0;
        String placement;

        Dimension d = parent.getSize();
        int width = d.width;
        int height = d.height;

        Dimension p = preferredLayoutSize(parent);
        int prefw = p.width - insets.left - insets.right;
        int preh = p.height - insets.top - insets.bottom;

        if (p.width > d.width) {
            p.width = d.width;
        }
        if (p.height > d.height) {
            p.height = d.height;
        }
        int ncomponents = parent.getComponentCount();

        // The row is placed as one block of its preferred size, prefw by preh. x and y start at
        // zero, so each += sets the origin. When the container is smaller than the block, the
        // centred offsets go negative and the row spills past the insets.
        if (globalPlacement.equals(NORTH)) {
            x +=  insets.left + (width - insets.left - insets.right - prefw) / 2;
            y +=  insets.top;
        } else if (globalPlacement.equals(SOUTH)) {
            x +=  insets.left + (width - insets.left - insets.right - prefw) / 2;
            y +=  (height - insets.bottom) - preh;
        } else if (globalPlacement.equals(EAST)) {
            x +=  (width - insets.right) - prefw;
            y +=  insets.top + (height - insets.top - insets.bottom - preh) / 2;
        } else if (globalPlacement.equals(WEST)) {
            x +=  insets.left;
            y +=  insets.top + (height - insets.top - insets.bottom - preh) / 2;
        } else if (globalPlacement.equals(NORTHEAST)) {
            x +=  (width - insets.right) - prefw;
            y +=  insets.top;
        } else if (globalPlacement.equals(NORTHWEST)) {
            x +=  insets.left;
            y +=  insets.top;
        } else if (globalPlacement.equals(SOUTHEAST)) {
            x +=  (width - insets.right) - prefw;
            y +=  (height - insets.bottom) - preh;
        } else if (globalPlacement.equals(SOUTHWEST)) {
            x +=  insets.left;
            y +=  (height - insets.bottom) - preh;
        } else {
            // Any other placement, CENTER included, centres the block on both axes.
            x +=  insets.left + (width - insets.left - insets.right - prefw) / 2;
            y +=  insets.top + (height - insets.top - insets.bottom - preh) / 2;
        }
        // Children go in container order at their preferred width, each advancing by its width
        // plus hgap. Nothing wraps or shrinks, so a row wider than the container runs past it.
        for(int i = 0; i < ncomponents; i++) {
            Component comp = parent.getComponent(i);
            Dimension cd = comp.getPreferredSize();
            int cw = Math.min(cd.height, preh);

            // Lookup takes the first matching entry; a component with no recorded name is treated
            // as FILL.
            int index = components.indexOf(comp);
            if (index != -1) {
                placement = (String) names.elementAt(index);
            } else {
                placement = FILL;
            }

            // FILL stretches to preh, the height of the tallest child. TOP and BOTTOM keep the
            // child's own height against that edge. Every other name, compass constants included,
            // centres the child vertically.
            if (placement.equals(FILL)) {
                comp.setBounds(x, y, cd.width, preh);
            } else if (placement.equals(TOP)) {
                comp.setBounds(x, y, cd.width, cw);
            } else if (placement.equals(BOTTOM)) {
                comp.setBounds(x, y + preh - cw, cd.width, cw);
            } else {
                comp.setBounds(x, y + (preh - cd.height) / 2,
                        cd.width, cw);
            }
            x += (cd.width + hgap);
        }
    }

    /**
      * Creates a dimension which would fit the container without any clipping
      * of any of the items within it.
      */
    public Dimension minimumLayoutSize(Container parent) {
        // Reports the preferred size, so the row never offers to shrink.
        return preferredLayoutSize(parent);
    }

    /**
     * Removes a component from the layout.  Change will not be seen until
     * the layout is redrawn, however.
     */
    public void removeLayoutComponent(Component comp) {
        // Only the first matching entry is dropped.
        int s = components.indexOf(comp);
        if (s != -1) {
            components.removeElementAt(s);
            names.removeElementAt(s);
        } 
    }

}
