/*
 * Forwards every insert, removal or attribute change in a document either to
 * owner.setModified(true) or to container.valueChanged(). Each public constructor sets only one of
 * the two targets.
 */
package se.elnolia.cello.emt.motools.common.gui.components;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StringGUIDocumentListener implements DocumentListener {

	private DataTypeGUI owner = null;
	
	private GUI_Container container = null;
	 
    /**
     * Private so that callers cannot create a listener with neither target.
     */
    private StringGUIDocumentListener() {}
    
    public StringGUIDocumentListener(DataTypeGUI owner) {
        this.owner = owner;
    }
    
    public StringGUIDocumentListener(GUI_Container container) {
        this.container = container;
    }

    public void insertUpdate(DocumentEvent e) {
    	if (null != owner) {
    	  owner.setModified(true);
    	}
    	if (null != container) {
      	  container.valueChanged();
      	}
    }

    public void removeUpdate(DocumentEvent e) {
    	if (null != owner) {
          owner.setModified(true);	
        }
    	if (null != container) {
          container.valueChanged();	
        }
    }

    /**
     * Attribute-only changes also count as modifications.
     */
    public void changedUpdate(DocumentEvent e) {
    	if (null != owner) {
          owner.setModified(true);
    	}
    	if (null != container) {
          container.valueChanged();	
        }
    }
}
