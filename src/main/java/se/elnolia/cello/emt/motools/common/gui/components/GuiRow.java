package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.Component;

import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;

/**
 * This class has no real functionality, it is only a place holder for the
 * objects that make up one row of an attribute GUI: the label, the state
 * indicator, the data GUI and the attribute model.
 * 
 */
public class GuiRow {
    /**
     * Every field is public and starts as null; callers fill them in and read them directly.
     */
    public String guiLabel = null;
    public Component stateIndicator = null;
    public DataTypeGUI dataGui = null;
    public AttributeModel attr = null;
    public LabelledComponentTable lcTable = null;
}
