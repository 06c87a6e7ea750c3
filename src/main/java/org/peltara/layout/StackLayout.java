package org.peltara.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * StackLayout is a small layout manager which arranges the components 
 * from top to bottom, in a vertical stack, and allows vertical gapping.
 * It is almost identical to FlowLayout, with the exception that wrapping
 * is not handled well.  Strict clipping is enforced--an element that 
 * is too long to fit in the given dimension will be clipped.
 * <P>
 * Components may be added with one of the following Constants:
 * <BR>StackLayout.FILL</LI>
 * <BR>StackLayout.CENTER</LI>
 * <BR>StackLayout.LEFT</LI>
 * <BR>StackLayout.RIGHT</LI>
 * <BR>StackLayout.NORTH</LI>
 * <BR>StackLayout.SOUTH</LI>
 * <BR>StackLayout.EAST</LI>
 * <BR>StackLayout.WEST</LI>
 * <BR>StackLayout.NORTHEAST</LI>
 * <BR>StackLayout.NORTHWEST</LI>
 * <BR>StackLayout.SOUTHEAST</LI>
 * <BR>StackLayout.SOUTHWEST</LI></P>
 */
public class StackLayout implements LayoutManager {

    public static final String FILL = "Fill";
    public static final String CENTER = "Center";
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String NORTHEAST = "Northeast";
    public static final String NORTHWEST = "Northwest";
    public static final String SOUTHEAST = "Southeast";
    public static final String SOUTHWEST = "Southwest";

    private int vgap;
    private String globalPlacement;
    private Vector components;
    private Vector names;

    /**
     * Creates a StackLayout with center orientation, and 2
     * pixel vertical separation between components.
     */
    public StackLayout() {
        // Defaults are a 2-pixel gap and CENTER placement.
        this(2, CENTER);
    }

    /**
     * Creates a StackLayout with center orientation, and the given
     * amount of vertical separation between components.
     */
    public StackLayout(int vgap) {
        this(vgap, CENTER);
    }

    /**
     * Creates a StackLayout with the specified orientation, and 2
     * pixels of separation between components.
     */
    public StackLayout(String placement) {
        this(2, placement);
    }

    /**
     * Creates a StackLayout with the specified orientation and the specified
     * number of pixels of vertical separation between components.
     */
    public StackLayout(int vgap, String placement) {
        this.vgap = vgap;
        this.globalPlacement = placement;
        components = new Vector();
        names = new Vector();
    }

    /**
     * Places elements onto the layout according to one of the valid 
     * position Constants, and also keeps a list of components and their
     * placement strings.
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
     * Calculates the outer bounds of the panel, based on the predetermined
     * layout size, and its current inset settings.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();

        int ncomponents = parent.getComponentCount();
        int h = 0, w = 0;

        // Height sums the preferred heights, with vgap only between neighbours; width is the
        // widest child. Heights 20 and 30 with vgap 2 give 52. No children gives the insets alone.
        for (int i = 0; i < ncomponents; i++) {

            Component comp = parent.getComponent(i);
            Dimension d = comp.getPreferredSize();
            if (w < d.width) {
                w = d.width;
            }

            h += d.height;    
            if (i != 0) {
                h += vgap;
            }
        }

        return new Dimension(insets.left + insets.right + w, 
                insets.top + insets.bottom + h);
    }

    /**
     * Allot space to all the children in turn, fitting them horizontally
     * and preferred vertical sizes, centering them horizontally all in 
     * the hole.
     */
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = 0, y = 0;
        String placement;

        Dimension d = parent.getSize();
        int width = d.width;
        int height = d.height;

        Dimension p = preferredLayoutSize(parent);
        // Clamping happens before prefw and preh are derived, so a stack wider than the container
        // narrows to fit. A preferred width of 200 in a 150-wide container with 5-pixel side
        // insets gives prefw 140.
        if (p.width > d.width) {
            p.width = d.width;
        }

        // Height is clamped too, but children below still advance by their full preferred heights
        // and can run past the bottom.
        if(p.height > d.height) {
            p.height = d.height;
        }
        int prefw = p.width - insets.left - insets.right;
        int preh = p.height - insets.top - insets.bottom;

        int ncomponents = parent.getComponentCount();

        // This is sort of 'orientation'.  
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
            // Any other placement, CENTER included, centres the block. x and y start at zero, so
            // each += sets the origin.
            x +=  insets.left + (width - insets.left - insets.right - prefw) / 2;
            y +=  insets.top + (height - insets.top - insets.bottom - preh) / 2;
        }

        // Children go in container order from top to bottom, with no wrapping.
        for(int i = 0; i < ncomponents; i++) {
            Component comp = parent.getComponent(i);
            Dimension cd = comp.getPreferredSize();
            // Width used by LEFT, RIGHT and centred children. It is capped at prefw, so a child
            // wider than the stack is clipped to the stack width.
            int cw = Math.min(cd.width, prefw);

            // Lookup takes the first matching entry; a component with no recorded name is treated
            // as FILL.
            int index = components.indexOf(comp);
            if (index != -1) {
                placement = (String) names.elementAt(index);
            } else {
                placement = FILL;
            }
            // FILL spans the full stack width; LEFT and RIGHT pin to that edge. Every other name,
            // compass constants included, is centred horizontally. Height is always the preferred
            // height.
            if (placement.equals(FILL))  {
                comp.setBounds(x, y, prefw, cd.height);
            } else if (placement.equals(LEFT)) {
                comp.setBounds(x, y, cw, cd.height);
            } else if (placement.equals(RIGHT)) {
                comp.setBounds(x + prefw - cw, y, cw, cd.height);
            } else {
                comp.setBounds(x + (prefw - cw) / 2, y,
                        cw, cd.height);
            }
            // Advances by the preferred height plus vgap, whatever width was given.
            y += (cd.height + vgap);
        }
    }

    /**
     * The min dimension of a Stack is determined by the same
     * mechanism as the preferred layout size for a Stack.
     */
    public Dimension minimumLayoutSize(Container parent) {
        // Reports the preferred size, so the stack never offers to shrink.
        return preferredLayoutSize(parent);
    }

    /**
     * Removes a components, indicated by the "comp" parameter,
     * from the component/name list/vector.  The change will draw
     * off of the next time the object layout method is called.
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
