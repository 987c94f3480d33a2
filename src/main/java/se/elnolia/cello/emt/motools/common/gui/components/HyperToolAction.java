/*
 * Asks an external tool to select an MO when a menu item fires: the item's text names the tool,
 * and the LDN is read from the provider on each click. Start failures are shown in a dialog and
 * not passed on.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;

/**
 * An action that is used to tell an external application which MO to select.
 * The MO name is received from an LdnProvider.
 * 
 */
public class HyperToolAction extends AbstractAction {
    
    private static final long serialVersionUID = 1L;
    private LdnProvider myLdnProvider = null;
    private ToolServices myToolServices = null;

    public HyperToolAction(LdnProvider aLdnProvider, 
                           ToolServices aToolServices) {
        myLdnProvider = aLdnProvider;
        myToolServices = aToolServices;
    }

    public void actionPerformed(ActionEvent e) {
        // The event source must be a JMenuItem, because its text is used as the tool name.
        JMenuItem menuItem = (JMenuItem) e.getSource();
        String toolName = menuItem.getText();
        try {
            // The LDN is fetched at click time, so later changes in the provider are picked up.
            myToolServices.startHyperTool(toolName , myLdnProvider.getLdn());
        } catch (Exception ex) {
            MessageDialogFactory.createMessageDialog("It was not possible to start " + toolName, ex, false, null).setVisible(true);
        }
    }

}
