package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * This class implements a specific editor for JComboBoxes used on
 * enumerations. It is made as a wrap around a JPanel holding a JLabel that
 * displays the current item.
 * 
 */

class EnumComboBoxEditor implements ComboBoxEditor {

    /*
     * The panel that is the editor component of the combo box.
     */
    private ImagePanel panel;

    /**
     * Constructor to set an initial item to display.
     * 
     * @param defaultChoice
     *            the item to display
     */
    public EnumComboBoxEditor(String defaultChoice) {
        // The label starts out showing defaultChoice; a null here leaves the label empty until
        // setItem receives a non-null item.
        panel = new ImagePanel(defaultChoice);
    }

    /**
     * Returns the background color of the displayed label.
     * 
     * @return The color
     */
    public Color getBackgroundColor() {
        return panel.getBackgroundColor();
    }

    /**
     * Sets the background color of the displayed label.
     * 
     * @param color
     *            The color
     */
    public void setBackgroundColor(Color color) {
        panel.setBackgroundColor(color);
    }

    /**
     * Sets the item to display. The items used are intended to be strings.
     * 
     * @param anObject
     *            the new item
     */
    public void setItem(Object anObject) {
        // A null item is ignored, so the label keeps showing the last non-null item rather than
        // being blanked.
        if (anObject != null) {
            panel.setText(anObject.toString());
        }
    }

    /**
     * Returns the panel, which is the GUI component.
     * 
     * @return The panel which is the GUI component
     */
    public Component getEditorComponent() {
        return panel;
    }

    /**
     * Returns the current value displayed.
     * 
     * @return The current value as a string.
     */
    public Object getItem() {
        // The item handed back to the combo box is always the label text as a String, whatever
        // type was passed to setItem.
        return panel.getText();
    }

    /**
     * Performs the method on the panel.
     */
    public void selectAll() {
        // The panel's selectAll has no visible effect, because a label has no text to select.
        panel.selectAll();
    }

    /**
     * Does nothing because no listeners are necessary for this implementation
     * of a combo box editor.
     * 
     * @param l
     *            actionListener to add.
     */

    public void addActionListener(ActionListener l) {
    }

    /**
     * Does nothing because no listeners are necessary for this implementation
     * of a combo box editor.
     * 
     * @param l
     *            ActionListener to remove.
     */
    public void removeActionListener(ActionListener l) {
    }

    /**
     * An extension of JPanel to display the item in a label.
     */

    class ImagePanel extends JPanel {
        private static final long serialVersionUID = 1L;

        private JLabel label;

        /**
         * Constructor setting the item which should be displayed.
         * 
         * @param initialEntry
         *            String to use as an initialize value.
         */
        public ImagePanel(String initialEntry) {
            super();
            // BorderLayout with the label in CENTER makes the label fill the whole editor area.
            setLayout(new BorderLayout());
            label = new JLabel(initialEntry);
            label.setBorder(new BevelBorder(BevelBorder.LOWERED));
            add(label, BorderLayout.CENTER);
        }

        /**
         * Gets the background color of the JLabel.
         * 
         * @return The background color of the JLabel
         */
        public Color getBackgroundColor() {
            return label.getBackground();
        }

        /**
         * Sets the background color of the JLabel.
         * 
         * @param color
         *            The color to set as background
         */
        public void setBackgroundColor(Color color) {
            // The label is not made opaque here, so whether this color shows depends on the
            // label's opacity.
            label.setBackground(color);
        }

        /**
         * Performs the method on the inner JLabel.
         * 
         * @param s
         *            the text to set in the label
         */
        public void setText(String s) {
            label.setText(s);
        }

        /**
         * Performs the method on the inner JLabel.
         * 
         * @return The text in the label
         */
        public String getText() {
            return label.getText();
        }

        /**
         * The icon is not used; only repaints the panel.
         * 
         * @param i
         *            the icon to set
         */

        public void setIcon(Icon i) {
            // The icon argument is discarded; only a repaint is requested.
            repaint();
        }

        /**
         * Has no visible effect, a label has no text selection.
         */
        public void selectAll() {
            label.getText();
        }

        /**
         * Does nothing because no listeners are necessary for this
         * implementation of a combo box editor.
         * 
         * @param l
         *            ActionListener to add.
         */
        public void addActionListener(ActionListener l) {
        }

        /**
         * Does nothing because no listeners are necessary for this
         * implementation of a combo box editor.
         * 
         * @param l
         *            ActionListener to remove.
         */
        public void removeActionListener(ActionListener l) {
        }
    }
}
