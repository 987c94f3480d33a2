/*
 * Shows and edits an object-reference value, an LDN string, as a panel that holds a text field, an
 * optional "Value is not defined" label, an "Open In..." button built by PopupGotoGui, and a
 * Search button. Every edit in the field reaches setModified(true) through a
 * StringGUIDocumentListener. That call tells the container an update is needed and enables the
 * goto button only while the text is non-empty. Search starts the MO search tool, and
 * ObjRefLdnSelectionListener writes the chosen LDN back into the field, which fires the same
 * listener. As the LdnProvider handed to PopupGotoGui, this class feeds the field's text to the
 * chosen tool through getLdn. A right-click menu pastes clipboard text into the field.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.AccessControlException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import se.elnolia.cello.emt.moti.LdnSelectionListener;
import se.elnolia.cello.emt.moti.LdnSelector;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.ClassTypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.StartFailureException;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.neal.cm.Mo;

public class ObjectRefGUI extends DataTypeGUI implements LdnProvider {

    private static final long serialVersionUID = 1820920266041029999L;

    /**
     * Field whose text is the current reference value; getValue, getLdn and setModified all read
     * it.
     */
    private RefTextField valueT = null;

    private String status = null;

    private JLabel statusL = null;

    private JPanel panel;

    private JPopupMenu popup = null;

    private JMenuItem pasteItem = null;

    /**
     * This initial button is replaced by the one from PopupGotoGui in buildGotoPanelGui, so only
     * that replacement is ever shown or enabled.
     */
    private JButton gotoBtn = new JButton("Go to");

    private JPanel gotoPanel = null;

    private JButton searchBtn = new JButton("Search");

    /**
     * Shared with RefTextField, which sets it in its constructor and in setValue and compares
     * against it in verifyInput.
     */
    private String initialValue;

    private LdnSelector myMoSearchLdnSelector = null;

    private ClassTypeValue myClassTypeValue = null;

    private boolean readOnly = true;

    /**
     * The MOM class name, or "Not Specified" when it has none; shown in the writable field's
     * tooltip.
     */
    private String myTargetClass = null;

    private ActionListener searchActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // A reference typed as plain ManagedObject gives no useful class to search for, so the
            // class is taken from the MO named in the field; if that MO does not exist the search
            // is started with a null class, as it is when the class has no name.
            String strClass = myClassTypeValue.getMomClass().getName();
            if ("ManagedObject".equals(strClass)) {
                String theLdn = valueT.getText();
                Mo theLdnAsMo = myClassTypeValue.getCmServices().getMo(theLdn);
                if (theLdnAsMo.exists()) {
                    strClass = theLdnAsMo.getType();
                } else {
                    strClass = null;
                }
            }
            try {
                // The search is rooted at the LDN of the root MO. The returned selector is kept so
                // the selection listener can be attached to it.
                myMoSearchLdnSelector = myToolServices.startMoSearchTool(myClassTypeValue.getCmServices().getRootMo().getLdn(),
                        strClass);
                myMoSearchLdnSelector.setLdnSelectionListener(new ObjRefLdnSelectionListener());
            } catch (StartFailureException e1) {
                // On failure the user sees a dialog and the field is left unchanged.
                MessageDialogFactory.createMessageDialog("Failed to start Search tool.", e1, false, null).setVisible(true);
            }
        }
    };

    /**
     * Uses only the first LDN of a selection. A null or empty list, or a null first entry, leaves
     * the field as it is; otherwise setText fires the document listener and the GUI is marked
     * modified.
     */
    private class ObjRefLdnSelectionListener implements LdnSelectionListener {
        public void ldnSelected(List<String> ldns) {
            if ((ldns == null) || (ldns.size() == 0)) {
                return;
            }
            String ldn = ldns.get(0);
            if (ldn != null) {
                valueT.setText(ldn);
            }
        }
    }

    /**
     * Last visibility requested through enableGotoButton(boolean).
     */
    private boolean enableGotoButton = true;

    public ObjectRefGUI(ClassTypeValue aClassTypeValue, boolean isReadOnly, GUI_Container container, boolean supportNullValue,
            ToolServices aToolServices) {
        super(aClassTypeValue, container, aToolServices);
        fullName = aClassTypeValue.getName();
        myClassTypeValue = aClassTypeValue;
        readOnly = isReadOnly;

        panel = getPanel();
        panel.setOpaque(false);

        // For example, an attribute named "userLabel" gives a panel named "userLabel_Value".
        panel.setName(aClassTypeValue.getName() + "_Value");

        String value = null;
        if (myClassTypeValue.isValueDefined()) {
            value = aClassTypeValue.getValueAsString();
        } else {
            // An undefined value is displayed as an empty field, and status holds the text for the
            // label added below.
            value = "";
            status = "Value is not defined";
        }
        myTargetClass = myClassTypeValue.getMomClass().getName();
        if (myTargetClass == null) {
            myTargetClass = "Not Specified";
        }

        valueT = new RefTextField(value, myTargetClass, readOnly);
        // Ties every insert or removal in the field to setModified(true) on this GUI.
        valueT.getDocument().addDocumentListener(new StringGUIDocumentListener(this));
        valueT.setName("valueField");
        panel.add(valueT);

        // The status label appears only when null values are not supported and the value is
        // undefined.
        if (false == supportNullValue) {
            if (!myClassTypeValue.isValueDefined()) {
                statusL = new JLabel(status);
                panel.add(statusL);
            }
        }

        // Must run before the goto button is disabled or hidden below, because this call replaces
        // gotoBtn; settings made on the old button would not reach the one that is displayed.
        gotoPanel = buildGotoPanelGui();

        if (value.length() == 0) {
            gotoBtn.setEnabled(false);
        }

        boolean noGoTo = false;
        if (noGoTo) {
            gotoBtn.setVisible(false);
        }

        // In read-only mode the Search button is still added to the panel, but it stays invisible.
        if (readOnly) {
            searchBtn.setVisible(false);
        }

        panel.add(gotoPanel);

        JPanel containerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        searchBtn.setToolTipText("Search MO(s)");
        containerPanel.add(searchBtn);
        panel.add(containerPanel);
        searchBtn.addActionListener(searchActionListener);

        popup = new JPopupMenu();

        pasteItem = new JMenuItem("Paste DN");
        // Reads the clipboard as a string flavor. If the contents cannot be read as a string, the
        // exception is printed and the field keeps its text.
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Clipboard cb = getClipboard();
                Transferable content = cb.getContents(this);
                try {
                    String s = (String) content.getTransferData(DataFlavor.stringFlavor);
                    valueT.setText(s);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        });

        // The paste menu stays attached to the field, but it is disabled when the field is
        // read-only.
        pasteItem.setEnabled(!readOnly);
        popup.add(pasteItem);
        valueT.setComponentPopupMenu(popup);
    }

    /**
     * Shows or hides the value field.
     * 
     * @param enabled
     */
    public void enableValueField(boolean enabled) {
        valueT.setVisible(enabled);
    }

    /**
     * Shows or hides the Goto button.
     * 
     * @param enabled
     */
    public void enableGotoButton(boolean enabled) {
        // The stored flag and the visibility both apply to the button that PopupGotoGui supplied.
        enableGotoButton = enabled;
        gotoBtn.setVisible(enableGotoButton);
    }

    public String getValue() {
        return valueT.getText();
    }

    public void setModified(boolean changed) {
        // The superclass records the flag first; the container is then told to refresh.
        super.setModified(changed);
        if (container != null) {
            container.updateNeeded();
        }
        // The goto button follows the text: deleting the last character disables it, and typing
        // one character enables it.
        if ((getValue() == null) || (getValue().length() == 0)) {
            gotoBtn.setEnabled(false);
        } else {
            gotoBtn.setEnabled(true);
        }
    }

    public void setValue(String value) {
        // setText inside this call fires document events that call setModified(true).
        // RefTextField.setValue then calls setModified(false), so the value counts as the
        // unmodified baseline.
        valueT.setValue(value);
        valueT.invalidate();
    }

    public void setGUIEditable(boolean editable) {
        valueT.setEditable(editable);
        if (editable) {
            // Opacity follows editability, matching how the field was styled at construction.
            valueT.setOpaque(true);
        } else {
            valueT.setOpaque(false);
        }
    }

    public void setLDNforReference(String LDN) {
        // Unlike setValue, this marks the change as a user modification, because setModified(true)
        // runs after setValue has cleared the flag.
        setValue(LDN);
        setModified(true);
    }

    /*
     * **************************** Inner class : TextField *****************************
     */
    class RefTextField extends OE_Attr_TextField {
        private static final long serialVersionUID = -7869270474139557439L;

        // Minimum width of the field in readonly or writable state
        private final int MIN_WIDTH_RO = 80;

        /**
         * Minimum preferred width in pixels while editable; read-only uses MIN_WIDTH_RO.
         */
        private final int MIN_WIDTH_RW = 150;
        private String targetClass = "";

        // Constructor
        RefTextField(String value, String targetCls, boolean readOnly) {
            super(value);
            setFont(getGUIFont());
            // Writes the outer class's initialValue, so the field and the GUI share one baseline.
            initialValue = value;
            targetClass = targetCls;
            setEditable(!readOnly);

            // Read-only fields are transparent with a thin empty border, and they show the full
            // value as a tooltip when it is non-empty.
            if (readOnly) {
                setOpaque(false);
                setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
                if (value.length() > 0) {
                    setToolTipText(value);
                }
            } else {
                setOpaque(true);
                setToolTipText("Object Reference as LDN: Class=" + targetClass);
            }
        }

        // Get the preferred size of the text field. The size should increase if
        // text is added.
        public Dimension getPreferredSize() {
            FontMetrics fm = getFontMetrics(getFont());
            // Width is the text's pixel width plus two maximum character advances. For example,
            // text 60 px wide with a max advance of 10 gives 80, which becomes 150 when editable
            // and stays 80 when read-only. There is no upper bound, so long LDNs widen the field.
            int width = fm.stringWidth(getText()) + (2 * fm.getMaxAdvance());

            if (isEditable()) { // Set minimum width for the field in write mode
                width = Math.max(width, MIN_WIDTH_RW);
            } else { // Set minimum width for the field in read-only mode
                width = Math.max(width, MIN_WIDTH_RO);
            }
            // Only the width is customised; the height comes from the normal text-field
            // calculation.
            return new Dimension(width, super.getPreferredSize().height);
        }

        public String getTargetClass() {
            return targetClass;
        }

        // Method to set the GUI value
        public void setValue(String value) {
            setText(value);
            initialValue = value; // Save the value as the new initial value
            // Clears the modified flag that the document events from setText just set.
            ObjectRefGUI.this.setModified(false);
        }

        /* Verify the input in this TextField */
        public boolean verifyInput(String attemptedValue) {
            // Accepts every value; the call also triggers a re-layout for the new text width and
            // returns focus to the field.
            boolean accept = true;
            if (attemptedValue.equals(initialValue)) {
            }
            this.invalidate(); // recompute size
            this.requestFocus();
            return (accept);
        }
    }// end of inner class

    public Clipboard getClipboard() {
        Clipboard myClipboard = null;
        try {
            // The system clipboard is preferred so that text copied in other applications can be
            // pasted.
            myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (AccessControlException securityException) {
            // No access to the system clipboard, use a local one
            try {
                // When access to the system clipboard is denied, a new local clipboard is created
                // on each such call.
                myClipboard = new Clipboard("MoPropToolClipboard");
            } catch (Exception x) {
                x.printStackTrace();
            }
        } catch (Exception x) {
            // For any other failure the exception is printed and null is returned.
            x.printStackTrace();
        }
        return myClipboard;
    }

    private JPanel buildGotoPanelGui() {
        JPanel containerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

        // Passing this as the LdnProvider lets the tool menu read the field's current text through
        // getLdn.
        PopupGotoGui myPopupGotoGui = new PopupGotoGui(this, myToolServices);

        gotoBtn = myPopupGotoGui.getGotoB();
        containerPanel.add(gotoBtn);

        return containerPanel;
    }

    public String getLdn() {
        String ldn = "";
        // Returns an empty string if the field has not been created yet.
        if (valueT != null) {
            ldn = valueT.getText();
        }
        return ldn;
    }
}
