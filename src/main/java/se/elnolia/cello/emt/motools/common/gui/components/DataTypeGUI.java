package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.CorbaTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;

/**
 * This class is extended by all the different GUI components for managing data
 * types like, Int, Float, Str, Enum, Struct, Seq, ObjRef.
 */

public abstract class DataTypeGUI extends JPanel {

	private static final long serialVersionUID = 3496293387187429872L;
	/* This is the GUI that contains this component */
	protected GUI_Container container = null;
	/* Flag to indicate if this GUI has been modified or not */
	private boolean isModified = false;
	/**
	 * TypeValue whose GUI is being displayed
	 */
	protected TypeValue myTypeValue = null;
	protected ToolServices myToolServices = null;
	/**
	 * Description for myTypeValue
	 */
	protected String description = "No Description available.";

	/**
	 * Full name of DateTypeGui
	 */
	
	protected String fullName = null;
	protected JLabel revMark = null;
	static ImageIcon revMarkOn = null;
	static ImageIcon revMarkOff = null;
	/* Information button */
	protected final JButton infoBtn = new JButton(" i ");
	/* Information button insets */
	protected final Insets infoInsets = new Insets(0, 0, 0, 1);
	/* Action listener for information button */
	protected ActionListener infoActionListener = new InfoActionListener();
	/**
	 * Information dialog
	 */
	protected JDialog infoD = null;
	protected JTextArea text = null;
	/**
	 * Open information dialogs, shared since a number of nested dialogs can be
	 * open simultaneously
	 */
	protected static final Hashtable<JDialog, JTextArea> infoDialogs = new Hashtable<JDialog, JTextArea>();
	
	/**
	 * Action listener for the information button
	 */
	protected class InfoActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			boolean foundOne = false;
			// is this info dialog already opened
			if (!infoDialogs.isEmpty()) {
				// getJFrame gives the JFrame ancestor, or null when there is none; a dialog made
				// without one has a hidden shared owner, so it matches no null frame here.
				Window cont = getJFrame();
				Enumeration<JDialog> dialogs = infoDialogs.keys();
				while (dialogs.hasMoreElements()) {
					// infoD and text keep the last dialog scanned even when no match is found; the
					// branch below then replaces them.
					infoD = dialogs.nextElement();
					text = infoDialogs.get(infoD);
					if (infoD.getOwner().equals(cont)) {
						foundOne = true;
						break;
					}
				}
			}
			if (!foundOne) {
				// If the dialog cannot be built, the failure is logged, the click is ignored and
				// nothing is added to infoDialogs.
				try {
					infoD = new JDialog(getJFrame());
					text = new JTextArea(10, 50);
					formatDialog(infoD, text);
					infoDialogs.put(infoD, text);
				} catch (Exception ex) {
					MoPropLog.logger().log(Level.WARNING, "Failed to open the description window.", ex);
					return;
				}
			}

			infoD.setTitle("Description for - " + getName());
			text.setText(getName()+"\n"+getDescription());
			text.setCaretPosition(0);
			infoD.setVisible(true);
			// Sent after every open or reuse, so GUI tests can wait on the update.
			myToolServices.sendEmNotification(GuiTestEventTypes.INFORMATION_WINDOW_UPDATED, 
					   "The information window has been updated", null,
					   GuiTestEventTypes.claimSeqNum(), System.currentTimeMillis(),this);
		}

	}

	/**
	 * Action listener of close button of the information dialog.
	 */
	protected class CloseInfoActionListener implements ActionListener {

		/**
		 * Close the information dialog.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// remove from dialogs Map
			infoDialogs.remove(infoD);
			infoD.setVisible(false);
			infoD.dispose();
		}

	}

	/**
	 * Constructor
	 * 
	 * @param container
	 *            The dialog which contains the value to be displayed by GUI
	 */

	public DataTypeGUI(GUI_Container container, ToolServices aToolServices) {
		this.container = container;
		myToolServices = aToolServices;

		// The icons are static and loaded once; a failed load leaves them null and revMark shows
		// no icon.
		if (revMarkOn == null) {
			try {
				revMarkOn = new ImageIcon(Toolkit
						.getDefaultToolkit().getImage(
								DataTypeGUI.class
										.getResource("revMarkOn.gif")));
			} catch (Exception e) {
				revMarkOn = null;
			}
			try {
				revMarkOff = new ImageIcon(Toolkit.getDefaultToolkit().getImage(DataTypeGUI.class.getResource("revMarkOff.gif")));
			} catch (Exception e) {
				revMarkOff = null;
			}
		}
		revMark = new JLabel();
		revMark.setIcon(revMarkOff);
		revMark.setAlignmentX(0);
		revMark.setAlignmentY(0);
		super.add(revMark);
		// set the information button up
		infoBtn.setMargin(infoInsets);
		infoBtn.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		infoBtn.addActionListener(infoActionListener);
		setOpaque(false);
	}

	/**
	 * Constructor
	 * 
	 * @param aAttributeModel
	 *            TypeValue for which the GUI is to e displayed
	 * @param container
	 *            The dialog which contains this TypeValue
	 */
	public DataTypeGUI(TypeValue aAttributeModel, GUI_Container container, ToolServices aToolServices) {
		this.container = container;
		myTypeValue = aAttributeModel;
		myToolServices = aToolServices;


		if (revMarkOn == null) {
			try {
				revMarkOn = new ImageIcon(Toolkit
						.getDefaultToolkit().getImage(
								DataTypeGUI.class
										.getResource("revMarkOn.gif")));
			} catch (Exception e) {
				revMarkOn = null;
			}
			try {
				revMarkOff = new ImageIcon(Toolkit.getDefaultToolkit().getImage(DataTypeGUI.class.getResource("revMarkOff.gif")));
			} catch (Exception e) {
				revMarkOff = null;
			}
		}
		revMark = new JLabel();
		revMark.setAlignmentX(0);
		revMark.setAlignmentY(0);
		super.add(revMark);

		revMark.setIcon(revMarkOff);

		// The listener is added only when a description exists, and this constructor does not set
		// the button margin as the other does.
		if (myTypeValue.getDescription() != null) {
			// The info button has to be shown since the value does have a
			// description
			// set up the information button
			infoBtn.addActionListener(infoActionListener);
		}

		setOpaque(false);
		// Overridden setName stores fullName, so getName() gives "<type name>_Value" and dialog
		// titles use it.
		setName(aAttributeModel.getName()+"_Value");
	}
	
	/**
	 *  
	 * @return font
	 */
	protected Font getGUIFont() {
		return getFont();
	}

	/**
	 * Removes the info dialogs owned by the given container from the shared
	 * dialog table
	 */
	public static void closeInfoDialog(GUI_Container cont) {
		// Hashtable's key enumeration does not fail fast, so removing entries during the loop does
		// not throw.
		Enumeration<JDialog> dialogs = infoDialogs.keys();
		JDialog info = null;
		while (dialogs.hasMoreElements()) {
			info = dialogs.nextElement();
			// Matches dialogs whose owner equals the container; the dialogs are removed from the
			// table but are not hidden or disposed.
			if (cont.equals(info.getOwner())) {
				// owned by the given container
				infoDialogs.remove(info);
			}
		}
	}
	
	public void removeListeners () {
		infoBtn.removeActionListener(infoActionListener);
		// After this, constructing a new InfoActionListener is the only way to reattach the
		// button.
		infoActionListener = null;
	}

	/**
	 * Formats information dialog.
	 * 
	 * @param dia
	 * @param text
	 */
	private void formatDialog(JDialog dia, JTextArea text) {
		// some fancy code to make out pretty dialog and break up the text lines
		// on space characters
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(false);
		JScrollPane scroll = new JScrollPane(text);
		scroll
				.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		JButton close = new JButton("Close");
		JPanel panel = new JPanel(new BorderLayout());
		JPanel b_panel = new JPanel();
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(b_panel, BorderLayout.SOUTH);
		b_panel.add(close);
		// Uses the infoD field, not dia; the caller sets both to the same dialog before calling.
		infoD.getContentPane().add(panel);
		close.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Closes whatever infoD holds when clicked, which may be a later dialog reused by
				// this GUI.
				infoDialogs.remove(infoD);
				infoD.setVisible(false);
				infoD.dispose();
			}

		});
		dia.pack();
	}

	/**
	 * Method that sets the associated TypeValue's value to the new value set in
	 * the GUI component.
	 * 
	 * @return Error/Warning message is the value displayed in the Gui is not
	 *         valid. null other wise
	 */
	public String applyValue() {
		// Returns an error or warning text from the model, or null on success; getValue() must be
		// overridden or "" is applied.
		return myTypeValue.setValue(getValue());
	}

	public String getTypeCode() {
		return myTypeValue.getMomXmlType();
	}
	
	public String getResolution() {
		String resolution = null;
		if ( myTypeValue instanceof CorbaTypeValue ){
			MomCorbaTypeAttribute momCorbaType = ((CorbaTypeValue)myTypeValue).getMomCorbaTypeAttribute();
			resolution = momCorbaType.getResolution();
		}
		return resolution;
	}

	/**
	 * Returns the value which has to be displayed
	 * 
	 * @return string representation of value to be displayed by GUI
	 */
	public String getValue() {
		return "";
	}

	/**
	 * Used to check whether the value of Attribute List has been changed
	 * 
	 * @return value is modified or not
	 */
	public boolean isModified() {
		return isModified;
	}

	/**
	 * Sets up the GUI to be editable or not.
	 * 
	 * @param value
	 *            whether GUI is editable or not.
	 */
	public void setGUIEditable(boolean value) {
	}

	/**
	 * 
	 * @return True if value entered in GUI is not valid
	 */
	public boolean faultyValueEntered() {
		return false;
	}

	/**
	 * Refreshes GUI with the newly read value in the associated TypeValue.
	 * 
	 */
	public void refreshValue() {
		/*
		 * If data was read, overwrite old value
		 */
		String value = "";
		// An undefined value shows as "", and BooleanGUI keeps its previous selection for it.
		if (myTypeValue.isValueDefined()) {
			value = myTypeValue.getValueAsString();
		}
		setValue(value);
	}

	/**
	 * Displays the specified value in the respective GUI component
	 * 
	 * @param value
	 *            string representation of value to be displayed
	 */
	public void setValue(String value) {
	}

	/**
	 * @param value
	 *            Indicates whether value is modified or not
	 */
	public void setModified(boolean value) {
		isModified = value;
		// A null revMarkOn or revMarkOff just clears the icon.
		if (isModified) {
			revMark.setIcon(revMarkOn);
		} else {
			revMark.setIcon(revMarkOff);
		}
		// Notifies the container even when the flag is set to false.
		if (container != null) {
			container.valueChanged();

		}

	}

	/**
	 * Used to indicate the GUI which contains it
	 * 
	 * @return container
	 */
	public GUI_Container getContainer() {
		return container;
	}

	/**
	 * Gets the most parental GUI from a series of nested DataTypeGUIs
	 * 
	 * @param container
	 * @return the most root container
	 */
	public GUI_Container getParentFrame(GUI_Container container) {
		GUI_Container cont = container;
		// Walks up nested DataTypeGUIs until the first container that is not one, which may be
		// null.
		if (cont instanceof DataTypeGUI) {
			boolean isDataType = true;
			while (isDataType) {
				cont = ((DataTypeGUI) cont).getContainer();
				isDataType = false;
				if (cont instanceof DataTypeGUI) {
					isDataType = true;
				}
			}
		}
		return cont;
	}

	/**
	 * gets the JFrame parent of this DataTypeGUI
	 * 
	 * @return Parent JFrame, or null when there is none
	 */
	private JFrame getJFrame() {
		Component p = this;
		boolean noframe = true;
		if (p instanceof JFrame) {
			noframe = false;
		}
		while (noframe && p != null) {
			p = p.getParent();
			if (p instanceof JFrame) {
				noframe = false;
			}
		}
		return (JFrame) p;
	}

	/**
	 * The Swing JPanel used to paint the GUI elements on
	 * 
	 * @return The JPanel in which all the GUI componentes are laid out.
	 */
	public JPanel getPanel() {
		return this;
	}

	/**
	 * Sets the margins of the information buttons
	 * 
	 * @param inserts
	 *            Insets to set
	 */
	public void setMargin(Insets inserts) {

		infoBtn.setMargin(inserts);
	}
	/**
	 * 
	 * @return TypeValue whose value is being managed by the GUI DataTypeGUI
	 */
	public TypeValue getTypeValue() {
		return myTypeValue;
	}
	
	/**
	 * 
	 * @return The full name of this DataTypeGUI
	 */
	@Override
	public String getName() {
		return fullName;
	}

	/**
	 * 
	 * @param fullName
	 */
	@Override
	public void setName(String fullName) {
		this.fullName = fullName;
		// getPanel() returns this, so the component's own name is set only by subclasses whose
		// getPanel() returns another panel.
		if ( getPanel() instanceof DataTypeGUI == false )
			getPanel().setName(fullName);
	}

	/**
	 * 
	 * @return The description of the DateTypeGUI's TypeValue 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
