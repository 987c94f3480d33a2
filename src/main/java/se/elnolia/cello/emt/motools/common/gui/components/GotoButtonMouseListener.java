package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A class that listens on mouse actions. When a mouse button is pressed on an
 * enabled button it shows a pop up menu below the button.
 * 
 * 
 */
public class GotoButtonMouseListener implements MouseListener {

    /**
     * Internal attributes of this class. Passed to the constructor at creation.
     */
    private JButton gotoB = null;
    private JPopupMenu popupMeny = null;

    /**
     * Constructor that defines the button to respond on and the popup menu to
     * show.
     * 
     * @param gotoB
     *            JButton, the button to track on and respond on
     * @param popupMeny
     *            A JPopupMenu, when a mouse button is pressed this popup menu
     *            should appear
     */
    public GotoButtonMouseListener(JButton gotoB, JPopupMenu popupMeny) {
        this.gotoB = gotoB;
        this.popupMeny = popupMeny;
    }

    /**
     * Respond on pressed mouse buttons by showing the popup menu.
     */
    public void mousePressed(MouseEvent e) {

        // A disabled button never opens the menu; showPopup checks this again for its own callers.
        if (gotoB.isEnabled()) {
            showPopup(e);
        }
    }

    /**
     * Unimplemented method, it is used in case of any use for it (release mouse
     * button)
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * An internal method used to open the popup below the component.
     */
    private void showPopup(MouseEvent e) {

        // Only if the button is enabled the popup may appear
        if (gotoB.isEnabled()) {
            // The y offset equal to the component height places the menu directly under the
            // button's left edge.
            popupMeny.show(e.getComponent(), 0, e.getComponent().getHeight());
        }
    }

    /**
     * Unimplemented method, it is used in case of any use for it (click mouse
     * button)
     */
    public void mouseClicked(MouseEvent e) {
        // Unimplemented
    }

    /**
     * Unimplemented method, it is used in case of any use for it (enter button)
     */
    public void mouseEntered(MouseEvent e) {
        // Unimplemented

    }

    /**
     * Unimplemented method, it is used in case of any use for it (exit button)
     */
    public void mouseExited(MouseEvent e) {
        // Unimplemented

    }
}
