package se.elnolia.cello.emt.moproperties.view.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.moproperties.controller.AttributeModelFetcherListener;
import se.elnolia.cello.emt.moproperties.controller.MoPropertiesController;
import se.elnolia.cello.emt.motools.common.gui.components.AttributeJLabel;
import se.elnolia.cello.emt.motools.common.gui.components.ComponentFactory;
import se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI;
import se.elnolia.cello.emt.motools.common.gui.components.GUI_Container;
import se.elnolia.cello.emt.motools.common.gui.components.InformationButtonGui;
import se.elnolia.cello.emt.motools.common.gui.components.LabelledComponentTable;
import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.mimparser.MomAttribute;

/**
 * Collapsible table for one attribute group. Value editors are built lazily, once, when the
 * attribute models arrive asynchronously from the controller.
 */
public class AttributeGroupGUI extends LabelledComponentTable implements
		GUI_Container, AttributeModelFetcherListener {

	private static final long serialVersionUID = 342600234831211010L;

	private List<AttributeModel> myAttrModelList = null;

	/**
	 * Also serves as the key for requesting this group's attribute models from the controller.
	 */
	private String attrGroupName = null; // used to extract names for all
											// attributes from the mom

	private DataTypeGUI[] memberGUIs = null;

	/**
	 * Parent component for the disturbance confirmation dialog.
	 */
	private JPanel myOwner = null;

	private MoPropertiesController myMoPropController = null;

	private boolean isValidInput = true;

	private JScrollPane myParentScrollPane = null;

	// constructor to use when we already know the number attributes in panel
	public AttributeGroupGUI(MoPropertiesController controller, boolean visible,
			GUI_Container container, JPanel owner, String groupName,
			int nrOfAttributes, ToolServices myToolServices) {
		super(groupName, groupName, 2,
				2, null, null, visible,
				container, myToolServices);
		// The counter shows the known attribute count before any attribute is loaded.
		super.setCounterLabel(nrOfAttributes);
		attrGroupName = groupName;
		myOwner = owner;
		myMoPropController = controller;

	}

	// constructor to use when the attributes of the group are retrieved later
	public AttributeGroupGUI(MoPropertiesController controller, boolean visible,
			GUI_Container container, JPanel owner, String groupName,
			boolean showButton, ToolServices myToolServices, JScrollPane parentScrollPane) {
		super("", "", 2,
				2,
				visible, container, myToolServices);
		// Empty labels are passed to super, so the group name is stored in fullName directly.
		this.fullName = groupName;
		attrGroupName = groupName;
		myOwner = owner;
		myMoPropController = controller;
		myParentScrollPane = parentScrollPane;

	}


	/**
	 * called when user explicitly expands or collapse a attribute group
	 */
	@Override
	protected void buttonPressed() {
		MoPropLog.logger().fine(
				"user wants to expand/collapse an attribute group: "
						+ attrGroupName);
		// Requests the models before toggling, so the first expand triggers loading; later toggles
		// do nothing extra because memberGUIs is set.
		initBuildOfAttributesArea();
		super.buttonPressed();
	}

	/**
	 * Requests the attribute models of the group from the controller, unless
	 * the GUI is already initialized.
	 */
	public void initBuildOfAttributesArea() {
		// memberGUIs stays null until buildAttributesArea has run, so several clicks before the
		// reply can send several requests; only the first reply builds the area.
		if (null == memberGUIs) {
			// The GUI has not yet been initialized, so send a request to
			// controller which will return the attribute models.
			MoPropLog.logger()
					.fine("before myMoPropController.getAttributeModelsAsync for attr group: "
							+ attrGroupName);
			myMoPropController.getAttributeModelsAsynchronous(attrGroupName,
					this);
		}
		else {		
			MoPropLog.logger().fine("no need to read get attribute models, since the GUI is already initialized, attr group: " + attrGroupName);
		}
	}

	/**
	 * Requests the attribute models of the given attributes in the group from
	 * the controller, unless the GUI is already initialized.
	 */
	public void initBuildOfAttributesArea(List<String> listOfAttrNames) {
		if (null == memberGUIs) {
			// The GUI has not yet been initialized, so send a request to
			// controller which will return the attribute models.
			MoPropLog.logger()
					.fine("before myMoPropController.getAttributeModelsAsync for attr group: "
							+ attrGroupName);
			myMoPropController.getAttributeModelsAsynchronousForSelectedAttributes(
					attrGroupName, this, listOfAttrNames);
		}
		else {		
			MoPropLog.logger().fine("no need to read get attribute models, since the GUI is already initialized, attr group: " + attrGroupName);
		}
	}

	/**
	 *
	 * Call from the controller to notify the GUI that the asynchronous call
	 * is finished and the Attribute models contains the attributes for this
	 * group. Notice that this call may come outside the GUI event thread, in
	 * which case it is handled in a new AWT/GUI invocation.
	 *
	 * @param attributeModelList
	 */
	@Override
	public void notifyAttributeModelsDone(
			final List<AttributeModel> attributeModelList) {

		MoPropLog.logger()
				.fine("thread name : " + Thread.currentThread().getName());
		// Swing components may be touched only on the event dispatch thread, so a call from a
		// worker thread re-enters this method there and then reports completion.
		if (SwingUtilities.isEventDispatchThread() == false) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					notifyAttributeModelsDone(attributeModelList);
					sendNotification();
				}
			});

		} else {
			// A null list leaves memberGUIs null, so a later expand asks the controller again.
			if (null != attributeModelList) {
				// Create and attach attributes
				myAttrModelList = attributeModelList;
				MoPropLog.logger().fine("before buildAttributesArea()");
				buildAttributesArea();

			} else {
				MoPropLog.logger()
						.severe("No attribute models were included in the notification from controller.");
			}
		}
	}

	/**
	 * Send a notification to the event manager that the attributes GUI are now
	 * populated with AttributeModels.
	 */
	private void sendNotification() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The notification names and carries the attribute group, not this Runnable.
				myToolServices.sendEmNotification(
						GuiTestEventTypes.MO_PROPERTIES_PANEL_UPDATED,
						AttributeGroupGUI.this.getClass().getSimpleName()
								+ " attributes fetched.", null,
						GuiTestEventTypes.claimSeqNum(),
						System.currentTimeMillis(), AttributeGroupGUI.this);

			}
		});
	}

	private LabelledComponentTable buildAttributesArea() {
		MoPropLog.logger().fine("");

		// Builds only once; later calls just return this.
		if (null == memberGUIs) { // Has not been initiated

			if (null == myAttrModelList) {
				myAttrModelList = new ArrayList<AttributeModel>(0);

			}
			Iterator<AttributeModel> attrModelIter = myAttrModelList.iterator();

			// memberGUIs index i matches myAttrModelList index i;
			// pushUpdatedAttrGuiToAttributeModels and setAllModifiedAttributes rely on this.
			memberGUIs = new DataTypeGUI[myAttrModelList.size()];

			AttributeModel attrModel = null;
			int attributeCount = 0;
			while (attrModelIter.hasNext()) {
				attrModel = attrModelIter.next();

				JPanel labelPanel = new JPanel();
				JPanel infoBtnPanel = new JPanel();

				labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

				InformationButtonGui infoButtonGui = new InformationButtonGui(
						this, myToolServices);
				infoButtonGui.setName(attrModel.getName());
				infoButtonGui.setDescription(attrModel.getMomAttribute()
						.getExtendedDescription());
				infoBtnPanel.add(infoButtonGui);

				labelPanel.add(infoBtnPanel);
				labelPanel.add(new AttributeJLabel(attrModel));
				labelPanel.setName(attrModel.getName() + "_Name");
				addI(labelPanel);

				DataTypeGUI valueGUI = null;

				// Restricted attributes are shown read-only just like read-only ones.
				boolean ro = attrModel.isReadOnly() || attrModel.isRestricted();

				valueGUI = ComponentFactory.create(attrModel.getTypeValue(), ro, this,
						attrModel.getName(), false, myToolServices);

				valueGUI.getPanel().setName(attrModel.getName() + "_Value");
				addI(valueGUI);
				valueGUI.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 12));

				memberGUIs[attributeCount++] = valueGUI;
			}

			if (null != myParentScrollPane) {
				// Deferred so the scroll reset runs after the newly added rows have been laid out.
				Runnable setScrollPosition = new Runnable() {

					@Override
					public void run() {
						myParentScrollPane.getViewport().setViewPosition(
								new Point(0, 0));

					}
				};
				SwingUtilities.invokeLater(setScrollPosition);
			}
			// An empty group gets no border.
			if (null != attrGroupName && attributeCount > 0) {
				Border border = BorderFactory
						.createEtchedBorder(EtchedBorder.LOWERED);
				tablePanel.setBorder(border);

			}

		}
		return this;
	}

	@Override
	public void updateNeeded() {
		panel.invalidate();
		container.updateNeeded();
	}

	public void setIsValid(boolean isValid) {
		isValidInput = isValid;
		MoPropLog.logger().fine("isValidInput:" + isValidInput);
	}

	/**
	 * Checks whether any attribute GUI of the group holds a faulty value.
	 * 
	 * @return true or false whether value malformed
	 */
	@Override
	public boolean faultyValueEntered() {
		// Stops at the first faulty editor; with no editors the result is false.
		boolean result = false;
		DataTypeGUI[] myGuis = getMemberGUIs();
		int numberOfElements = myGuis.length;
		for (int i = 0; i < numberOfElements; i++) {
			result = myGuis[i].faultyValueEntered();
			if (result == true) {
				break;
			}
		}
		return result;
	}

	@Override
	public void valueChanged() {
		DataTypeGUI[] myGuis = getMemberGUIs();
		int numberOfElements = myGuis.length;
		DataTypeGUI aGUI = null;
		boolean anyChange = false;
		boolean changed = false;
		// Only modified editors update isValidInput, and the last one checked wins, so an earlier
		// faulty editor can be masked by a later valid one.
		for (int i = 0; i < numberOfElements; i++) {
			aGUI = myGuis[i];
			changed = false;

			if (aGUI.isModified()) {
				anyChange = true;
				changed = true;
			}
			if (changed) {
				setIsValid(!aGUI.faultyValueEntered());
			}
		}
		setModified(anyChange);
	}

	public DataTypeGUI[] getMemberGUIs() {
		// Returns an empty array before the area is built, so the loops below are no-ops.
		if (null == memberGUIs) {
			return new DataTypeGUI[0];
		} else {
			return memberGUIs;
		}

	}

	@Override
	public void refreshValue() {
		DataTypeGUI[] myGuis = getMemberGUIs();
		int numberOfElements = myGuis.length;
		for (int i = 0; i < numberOfElements; i++) {
			myGuis[i].refreshValue();
		}
		setModified(false);
	}

	@Override
	public String applyValue() {
		DataTypeGUI[] myGuis = getMemberGUIs();
		int numberOfElements = myGuis.length;
		for (int i = 0; i < numberOfElements; i++) {
			myGuis[i].applyValue();
		}
		setModified(false);
		// Always returns null.
		return null;
	}

	@Override
	public void setValue(String value) {
		DataTypeGUI[] myGuis = getMemberGUIs();
		int numberOfElements = myGuis.length;
		for (int i = 0; i < numberOfElements; i++) {
			myGuis[i].setValue(value);
		}
		setModified(false);
	}

	@Override
	public void setGUIEditable(boolean editable) {
		DataTypeGUI[] myGuis = getMemberGUIs();
		int numberOfElements = myGuis.length;
		for (int i = 0; i < numberOfElements; i++) {
			myGuis[i].setGUIEditable(editable);
		}
	}

	public boolean pushUpdatedAttrGuiToAttributeModels() {

		// Modified attributes that have disturbances specified in the MIM
		// require a confirmation before they are applied.

		boolean anyChange = false;
		DataTypeGUI[] myGuis = getMemberGUIs();
		int numberOfAttributes = myGuis.length;
		AttributeModel attr = null;

		StringBuilder message = new StringBuilder();
		message.append("Modifying following attribute(s) can cause disturbances:\n\n");
		boolean showDialog = false;
		// Collects every modified attribute that declares MIM disturbances into one message, so
		// the user confirms them all at once.
		for (int i = 0; i < numberOfAttributes; i++) {
			attr = myAttrModelList.get(i);

			// Get momAttribute from attrModel, since it also consists of
			// disturbance message in the MIM specification file.
			MomAttribute momAttribute = attr.getMomAttribute();

			if (myGuis[i].isModified() && momAttribute.getDisturbances() != null) {
				message.append(momAttribute.getName());
				message.append(": ");
				message.append(momAttribute.getDisturbances());
				message.append("\n");
				showDialog = true;
			}
		}
		message.append("\nDo you want to proceed?\n");
		// If the user declines, nothing is applied, not even modified attributes without
		// disturbances, and the result is false.
		if (!showDialog) {
			anyChange = setAllModifiedAttributes();
		} else if (reallySetTheAttributes(message.toString())) {
			anyChange = setAllModifiedAttributes();
		}

		return anyChange;

	}

	/**
	 * Used to save all modified attribute values
	 *
	 * @return true if there is any modified values.
	 */
	private boolean setAllModifiedAttributes() {
		boolean anyChange = false;
		DataTypeGUI[] myGuis = getMemberGUIs();
		int numberOfAttributes = myGuis.length;
		DataTypeGUI guiAttr = null;
		AttributeModel attr = null;

		for (int i = 0; i < numberOfAttributes; i++) {
			guiAttr = myGuis[i];
			attr = myAttrModelList.get(i);
			if (guiAttr.isModified()) {
				anyChange = true;
				guiAttr.applyValue();
			} else {
				MoPropLog.logger().log(Level.INFO,
						"NOT Modified Attribute Value =" + attr);
			}
		}
		return anyChange;
	}

	/**
	 * Demand a confirmation before a potentially dangerous attribute change is done
	 */
	private boolean reallySetTheAttributes(String disturbancesMessage) {
		// Anything but an explicit Yes, including closing the dialog, counts as No.
		boolean reallyDoIt = true;

		Object[] options = { "Yes", "No" };
		Object result = options[1]; // default = No

		String title = myMoPropController.getModel().getConfiguration().getManagerTitle() + " - Warning";
		String nodetype = myMoPropController.getModel().getConfiguration().getNodeType();

		NarrowOptionPane narrowOptionPane = new NarrowOptionPane(70);
		narrowOptionPane.setMessage(disturbancesMessage);
		narrowOptionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
		narrowOptionPane.setOptionType(JOptionPane.YES_NO_OPTION);
		narrowOptionPane.setOptions(options);
		narrowOptionPane.setInitialValue(options[1]); // default = "No"

		// createDialog yields a modal dialog, so setVisible below blocks until the user answers.
		JDialog dialog = narrowOptionPane.createDialog(myOwner, title);
		StringBuilder headerText = new StringBuilder();
		if (null != nodetype) {
			headerText.append(nodetype);
			headerText.append(" ");
		}
		headerText.append("Disturbance!");

		JPanel headerPanel = new JPanel(new BorderLayout(5, 8));

		// Common case is that nodetype and icon is specified!
		if (null != nodetype) {
			Image nodeImage = myMoPropController.getModel().getConfiguration().getIconImage();
			ImageIcon nodeImageIcon = new ImageIcon(nodeImage);
			JLabel iconLabel = new JLabel(headerText.toString(), nodeImageIcon,
					SwingConstants.CENTER);
			headerPanel.add(iconLabel, BorderLayout.CENTER);
		} else { // In case icon is unknown
			JLabel textLabel = new JLabel(headerText.toString(),
					SwingConstants.CENTER);
			headerPanel.add(textLabel, BorderLayout.CENTER);
		}
		// Empty north and south panels add vertical spacing around the header label.
		headerPanel.add(new JPanel(), BorderLayout.NORTH);
		headerPanel.add(new JPanel(), BorderLayout.SOUTH);
		dialog.add(headerPanel, BorderLayout.NORTH);
		dialog.pack();
		dialog.setVisible(true);
		dialog.dispose();

		result = narrowOptionPane.getValue();
		// Identity compare is enough because the pane returns the very option object chosen.
		if (result != options[0]) {
			reallyDoIt = false;
		}
		return reallyDoIt;
	}

	/**
	 * Option pane with a configurable maximum number of characters per line,
	 * used for the warning dialog when a potentially dangerous attribute
	 * change is about to be executed.
	 */
	class NarrowOptionPane extends JOptionPane {
		private static final long serialVersionUID = -6030192043650018176L;
		int maxCharactersPerLineCount = 50;

		/**
		 * JOptionPane wraps message lines longer than this count; 70 is used for the disturbance
		 * warning.
		 */
		NarrowOptionPane(int maxCharactersPerLineCount) {
			super();
			this.maxCharactersPerLineCount = maxCharactersPerLineCount;
		}

		@Override
		public int getMaxCharactersPerLineCount() {
			return maxCharactersPerLineCount;
		}
	}

}
