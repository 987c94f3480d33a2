package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.BorderLayout;
import java.awt.Font;

import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * Information button GUI
 * 
 * 
 */
public class InformationButtonGui extends DataTypeGUI {
    private static final long serialVersionUID = 3168381352296887729L;

    private String name = "";
    private final String NO_INFO = "No information is available.";
    private String description = NO_INFO;

    public InformationButtonGui(GUI_Container container, ToolServices aToolServices) {
        // An information button has no value, so no attribute model is
        // needed.
        super(container, aToolServices);
        // infoBtn and infoActionListener come from DataTypeGUI and must already exist when this
        // constructor runs.
        super.add(infoBtn, BorderLayout.WEST);
        infoBtn.addActionListener(infoActionListener);
        setOpaque(false);
        setDescription(description);
        infoBtn.setFont(new Font("Serif", Font.PLAIN, 12));

    }

    /**
     * Set the name of the property connected to this button
     * 
     * @param n
     *            String new name
     */
    public void setName(String n) {
        // This overrides Component.setName and getName, so the component name is kept only in this
        // field.
        name = n;
    }

    /**
     * Get the name of this property connected to this button
     * 
     * @return The property name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the description of the current property. The description is set to
     * the predefined NO_INFO message if no description is present.
     * 
     * @param d
     *            The new description
     */
    public void setDescription(String d) {
        // A null or whitespace-only description is replaced by NO_INFO, so getDescription never
        // returns null.
        if ((null == d) || (d.trim().equals(""))) {
            this.description = NO_INFO;
        } else {
            this.description = d;
        }
    }

    /**
     * Get the description
     * 
     * @return The description as a String
     */
    public String getDescription() {
        return description;
    }
}
