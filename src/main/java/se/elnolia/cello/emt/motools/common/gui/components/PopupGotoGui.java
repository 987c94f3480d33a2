/*
 * Builds an "Open In..." button whose popup menu lists each hyper tool name from ToolServices.
 * Every menu item shares one HyperToolAction bound to the LdnProvider, so the chosen tool receives
 * the provider's current LDN.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

public class PopupGotoGui {

    private JPopupMenu hyperToolPopupMeny = new JPopupMenu("   ");

    private JButton gotoB;

    public PopupGotoGui(LdnProvider aLdnProvider, ToolServices aToolServices) {

        HyperToolAction menuItemAction = new HyperToolAction(aLdnProvider, aToolServices);
        List<String> myTools = new LinkedList<String>();
        myTools.addAll(aToolServices.getHyperToolNames());
        String[] toolItems = myTools.toArray(new String[0]);
        for (int i = 0; i < toolItems.length; i++) {
            JMenuItem menuItem = new JMenuItem(toolItems[i]);
            menuItem.addActionListener(menuItemAction);
            hyperToolPopupMeny.add(menuItem);
        }

        // Create the goto button
        gotoB = new JButton("Open In...");
        // The button is disabled when no tools are registered, because the menu would be empty.
        gotoB.setEnabled((toolItems.length > 0));
        gotoB.setToolTipText("Select a tool to open the MO");
        GotoButtonMouseListener popupListener = new GotoButtonMouseListener(gotoB, hyperToolPopupMeny);
        gotoB.addMouseListener(popupListener);
        gotoB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clicking the button shows the menu directly below it, aligned with its left
                // edge.
                hyperToolPopupMeny.show(gotoB, 0, gotoB.getHeight());
            }
        });
    }

    public JButton getGotoB() {
        return gotoB;
    }
}
