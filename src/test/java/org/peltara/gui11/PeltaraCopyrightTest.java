package org.peltara.gui11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import org.junit.Test;

public class PeltaraCopyrightTest {

    @Test
    public void theButtonOpensOneInformationWindow() throws Exception {
        // The panel is shown inside a frame first, because the window is expected to be owned by
        // that frame.
        Frame owner = new Frame();
        PeltaraCopyright c = new PeltaraCopyright(owner);
        owner.add(c);
        owner.pack();
        owner.setVisible(true);
        try {
            // Calls actionPerformed directly with the button as source, as a click would.
            c.actionPerformed(new ActionEvent(c.myButton, ActionEvent.ACTION_PERFORMED, ""));
            MsgWindow first = c.info;
            assertTrue(first.isShowing());
            assertEquals(PeltaraCopyright.COPYRIGHT_TITLE, first.getTitle());
            assertSame(owner, first.getOwner());
            c.actionPerformed(new ActionEvent(c.myButton, ActionEvent.ACTION_PERFORMED, ""));
            // The same window object is kept, not replaced.
            assertSame(first, c.info);
        } finally {
            owner.dispose();
        }
    }
}
