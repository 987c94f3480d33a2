package se.elnolia.cello.emt.motools.common.gui.components;

/**
 * An interface that handles the listener for the GUI objects. Methods defined
 * in this interface notifies the container about the current status of the GUI
 * object. The container can be perceived as the object that this GUI object
 * present.
 * 
 */
public interface GUI_Container {

    /**
     * Used to notify that the object received illegal input and the parent
     * container maintains correct information about the state of the GUI.
     */
    public void updateNeeded();

    /**
     * Used to notify the container about an updated value.
     */
    public void valueChanged();
}
