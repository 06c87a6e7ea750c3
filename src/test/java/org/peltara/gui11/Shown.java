package org.peltara.gui11;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/** Test helper: shows components in a frame and reads what they drew. */
public class Shown {

    /** Shows c alone in a frame of the given size; the caller disposes the frame. */
    public static Frame show(Component c, int width, int height) throws Exception {
        Frame f = new Frame();
        f.add(c);
        f.setSize(width, height);
        f.setVisible(true);
        f.validate();
        Toolkit.getDefaultToolkit().sync();
        Thread.sleep(200);
        return f;
    }

    /** What c paints, on a white background. */
    public static BufferedImage paint(Component c) {
        BufferedImage out = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = out.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, out.getWidth(), out.getHeight());
        c.paint(g);
        return out;
    }

    /** How many pixels of the image have exactly the colour c. */
    public static int count(Image im, Color c) {
        BufferedImage b = (BufferedImage) im;
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if ((b.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff)) n++;
        return n;
    }
}
