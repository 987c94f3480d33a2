package se.elnolia.cello.emt.motools.common.gui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * <p>
 * LabelledComponentTable is similar to LabelledComponent. It also has an
 * expander/contractor button. What is special for LabelledComponentTable is that
 * an arbitrary number of components can be added and presented in a table
 * to the GUI user.
 * <p>
 * The table is laid out with a number of columns pr row set in the
 * constructors of the class.
 * <p>
 * The table is built up by the methods specific for the table
 * (getComponentCount, getComponent, addI, removeI, removeAll).
 */

public class LabelledComponentTable extends DataTypeGUI {

	private static final long serialVersionUID = -1261976981258028923L;

	/** The button that makes the component list visible/invisible */
	private JButton button = null;

	/** The components of this table */
	private Vector<Component> components = new Vector<Component>();

	/**
	 * Decides how many components (GUI fields) make up one item in the
	 * counter label.
	 */
	private final int componentsPerItem;

	private JLabel counterL = null;

	/**
	 * The panel for the table of JComponents.
	 */
	protected JPanel panel = null;

	/** The properties, used for saving expanded/contracted state */
	private SmartProperties properties = null;

	/** The name used as property=value when saving expanded/contracted state */
	private String propertyName = null;

	/**
	 * The JLabel that holds the text of this component
	 */
	private JLabel textL = null;

	/**
	 * Holds the label panel and the table of values.
	 */
	protected JPanel tablePanel = null;

	/** Holds the instance data field name. text and the [expand] button. */
	private JPanel labelPanel = null;

	private boolean visibleButton = true;

	/*
	 * CONSTRUCTOR
	 */

	/**
	 * Create Labeled component collection without a visible expander button.
	 * <p>
	 * The GUI is drawn directly.
	 *
	 * @param visible
	 *            This value says if the components initially are expanded or
	 *            not.
	 */
	public LabelledComponentTable(String elementType, String label,
			int columns, int componentsPerItem, boolean visible,
			GUI_Container container, ToolServices aToolServices) {
		super(container, aToolServices);
		// This constructor has no expander button, so the only way to collapse the table is a
		// subclass calling buttonPressed.
		visibleButton = false;
		tablePanel = new JPanel(new BorderLayout(0, 0));
		super.add(tablePanel, BorderLayout.CENTER);
		this.componentsPerItem = componentsPerItem;
		// The properties and propertyName fields are still null at this point, so the state comes
		// from the visible parameter.
		init(elementType, label, columns, componentsPerItem, properties,
				propertyName, visible, container);
	}

	/**
	 * Create Labeled component collection. The panel of this component is
	 * added to the given parent panel.
	 * <p>
	 * The GUI is drawn directly.
	 *
	 * @param properties
	 *            SmartProperties, if not null, are used to store the
	 *            expanded/contracted state
	 * @param propertyName
	 *            This name is used if a SmartProperties is provided.
	 * @param visible
	 *            If properties is null, this value says if the components
	 *            initially are expanded or not.
	 */
	public LabelledComponentTable(String elementType, String label,
			int columns, int componentsPerItem, SmartProperties properties,
			String propertyName, boolean visible, GUI_Container container,
			JPanel parentPanel, boolean showButton,
			ToolServices aToolServices) {
		super(container, aToolServices);

		visibleButton = showButton;
		tablePanel = new JPanel(new BorderLayout(0, 0));
		super.add(tablePanel, BorderLayout.CENTER);

		this.componentsPerItem = componentsPerItem;
		init(elementType, label, columns, componentsPerItem, properties,
				propertyName, visible, container);
		// super.getPanel() is the outer DataTypeGUI panel, because getPanel is overridden below to
		// return tablePanel.
		parentPanel.add(super.getPanel());
	}

	/**
	 * Create Labeled component collection. The revision mark is placed on the
	 * left hand side.
	 * <p>
	 * The GUI is drawn directly.
	 *
	 * @param properties
	 *            SmartProperties, if not null, are used to store the
	 *            expanded/contracted state
	 * @param propertyName
	 *            This name is used if a SmartProperties is provided.
	 * @param visible
	 *            If properties is null, this value says if the components
	 *            initially are expanded or not.
	 */
	public LabelledComponentTable(String elementType, String label,
			int columns, int componentsPerItem, SmartProperties properties,
			String propertyName, boolean visible, GUI_Container container,
			boolean showButton, ToolServices aToolServices) {
		super(container, aToolServices);

		visibleButton = showButton;
		tablePanel = new JPanel(new BorderLayout(0, 0));
		add(tablePanel);
		// revMark comes from DataTypeGUI and is placed to the left of the label and table.
		tablePanel.add(revMark, BorderLayout.WEST);

		this.componentsPerItem = componentsPerItem;
		init(elementType, label, columns, componentsPerItem, properties,
				propertyName, visible, container);
	}

	/**
	 * Create Labeled component collection. In this constructor, all elements of
	 * the table is created.
	 *
	 * @param properties
	 *            SmartProperties, if not null, are used to store the
	 *            expanded/contracted state
	 * @param propertyName
	 *            This name is used if a SmartProperties is provided.
	 * @param visible
	 *            If properties is null, this value says if the components
	 *            initially are expanded or not.
	 */
	public LabelledComponentTable(String elementType, String label,
			int columns, int componentsPerItem, SmartProperties properties,
			String propertyName, boolean visible, GUI_Container container,
			ToolServices aToolServices) {
		super(container, aToolServices);

		tablePanel = new JPanel(new BorderLayout(0, 0));
		add(tablePanel);
		tablePanel.add(revMark, BorderLayout.WEST);

		this.componentsPerItem = componentsPerItem;
		init(elementType, label, columns, componentsPerItem, properties,
				propertyName, visible, container);
	}

	/**
	 * Private help method used by the different constructors
	 */
	private void init(String elementType, String label, int columns,
			int componentsPerItem, SmartProperties properties,
			String propertyName, boolean visible, GUI_Container container) {
		// Store the properties and property name
		this.propertyName = propertyName;
		this.properties = properties;
		// Store the container
		this.container = container;

		// Find out what the initially visible value shall be
		boolean initiallyVisible;
		if (properties != null) {
			// A stored expanded state overrides the visible argument, and a missing entry defaults
			// to expanded.
			initiallyVisible = properties.getBoolean(propertyName, true);
		} else {
			initiallyVisible = visible;
		}

		JPanel frame = new JPanel();
		frame.setLayout(new BorderLayout(0, 0));
		frame.setOpaque(false);
		tablePanel.add(frame, BorderLayout.CENTER);
		labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		frame.add(labelPanel, BorderLayout.NORTH);
		labelPanel.setOpaque(false);

		// Button
		if (initiallyVisible) {
			button = new JButton(" - ");
		} else {
			button = new JButton(" + ");
		}

		if ((elementType != null) && (!elementType.equals(""))) {
			button.setToolTipText(elementType);
		}

		// Identify accessible name
		button.setName("expanderButton");
		button.setOpaque(true);
		// Adding the button to the label panel.
		if (visibleButton) {
			// The button is always created and wired even when it is hidden, so buttonPressed and
			// the state saving still work.
			labelPanel.add(button);
		}

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonPressed();
			}
		});

		// Left aligned label
		textL = new JLabel(label);
		labelPanel.add(textL);
		labelPanel.setName(label + "Panel");
		// Counter label
		counterL = new JLabel("(0)");
		counterL.setName("counterLabel");
		labelPanel.add(counterL);

		// Component panel
		panel = new JPanel(new CompactGridLayout(columns, 0, 0));
		frame.add(panel, BorderLayout.CENTER);
		panel.setVisible(initiallyVisible);
		panel.setOpaque(false);

		// The item counter is shown only while the table is collapsed.
		counterL.setVisible(!initiallyVisible);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI#getPanel
	 * ()
	 */
	@Override
	public JPanel getPanel() {
		return tablePanel;
	}

	public JPanel getSuperPanel() {
		return super.getPanel();
	}

	public JPanel getLabelPanel() {
		return labelPanel;
	}

	public Component addHead(Component component) {
		tablePanel.add(component);
		return component;
	}

	/**
	 * Special code for adding elements to the table when the table is laid out
	 * in columns. It also adds the panels if the component is a DataTypeGUI.
	 */
	public Component addI(Component component) {
		components.addElement(component);
		if (component instanceof DataTypeGUI) {
			// Like the other addI overloads, this one adds to the panel even while it is hidden.
			// For a DataTypeGUI, its panel is added instead of the component itself.
			panel.add(((DataTypeGUI) component).getPanel());
		} else {
			panel.add(component);
		}
		setCounterLabel();
		return component;
	}

	/**
	 * One additional add method is inserted.
	 *
	 * @param component
	 *            The new component.
	 * @param index
	 *            The index where the component shall be inserted.
	 * @return The component inserted.
	 */
	public Component addI(Component component, int index) {
		components.insertElementAt(component, index);
		if (component instanceof DataTypeGUI) {
			panel.add(((DataTypeGUI) component).getPanel(), index);
		} else {
			panel.add(component, index);
		}
		setCounterLabel();
		return component;
	}

	/**
	 * Special code for adding elements to the table when the table is laid out
	 * in columns. It also adds the panels if the component is a DataTypeGUI.
	 */
	public void addI(Component component, Object constraints) {
		components.addElement(component);
		if (component instanceof DataTypeGUI) {
			panel.add(((DataTypeGUI) component).getPanel(), constraints);
		} else {
			panel.add(component, constraints);
		}
		setCounterLabel();

	}

	/**
	 * Special code for adding elements to the table when the table is laid out
	 * in columns. It also adds the panels if the component is a DataTypeGUI.
	 * The index where to insert the element is added as last argument
	 */
	public void addI(Component component, Object constraints, int index) {
		components.insertElementAt(component, index);
		if (component instanceof DataTypeGUI) {
			panel.add(((DataTypeGUI) component).getPanel(), constraints,
					index);
		} else {
			panel.add(component, constraints, index);
		}
		setCounterLabel();

	}

	/**
	 * Special code for adding elements to the table when the table is laid out
	 * in columns. It also adds the panels if the component is a DataTypeGUI.
	 */
	public Component addI(String name, Component component) {
		components.addElement(component);
		if (component instanceof DataTypeGUI) {
			panel.add(name, ((DataTypeGUI) component).getPanel());
		} else {
			panel.add(name, component);
		}
		setCounterLabel();
		return component;
	}

	protected void buttonPressed() {
		if (panel.isVisible()) {
			button.setText(" + ");
			panel.setVisible(false);
			counterL.setVisible(true);
			tablePanel.setBorder(null);
		} else {
			button.setText(" - ");
			// The etched border is shown only when there are components. Collapsing always removes
			// it.
			if (components.size() > 0) {
				Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
				tablePanel.setBorder(border);
			}
			panel.setVisible(true);
			counterL.setVisible(false);
		}
		panel.invalidate();
		container.updateNeeded();
		if (properties != null) {
			// The saved state is read back in init the next time a table with this property name
			// is built.
			properties.setBoolean(propertyName, panel.isVisible());
		}
	}

	public JComponent getClickArea() {
		return textL;
	}

	@Override
	public Component getComponent(int index) {
		// These overrides report the logical list, not the Swing children of this component.
		return components.elementAt(index);
	}

	@Override
	public int getComponentCount() {
		return components.size();
	}

	public void removeI(Component comp) {
		components.removeElement(comp);
		if (comp instanceof DataTypeGUI) {
			panel.remove(((DataTypeGUI) comp).getPanel());
		} else {
			panel.remove(comp);
		}
		setCounterLabel();
	}

	public void removeI(int index) {
		components.removeElementAt(index);
		// The panel index is assumed to match the list index, and removing from the panel is not
		// conditional on visibility.
		panel.remove(index);
		setCounterLabel();
	}

	@Override
	public void removeAll() {
		components.removeAllElements();
		panel.removeAll();
		setCounterLabel();
	}

	private void setCounterLabel() {
		// Integer division is used, so 7 components with 3 per item shows "(2)". A
		// componentsPerItem of zero throws ArithmeticException.
		counterL.setText("("
				+ (components.size() / componentsPerItem) + ")");
	}

	/**
	 * This is for callers whose item count is not the component count divided by
	 * componentsPerItem.
	 */
	protected void setCounterLabel(int nrOfGroupedItems) {
		counterL.setText("(" + nrOfGroupedItems + ")");
	}

	/**
	 * A LabelledComponentTable has no value.
	 */
	@Override
	public String getValue() {
		return null;
	}

	/**
	 * A LabelledComponentTable has no value.
	 */
	@Override
	public void setValue(String value) {
	}

	/**
	 * Sets the label text.
	 *
	 * @param text
	 */
	public void setLabelText(String text) {
		textL.setText(text);
	}
}
