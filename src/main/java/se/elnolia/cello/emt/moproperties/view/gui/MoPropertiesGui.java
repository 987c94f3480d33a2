package se.elnolia.cello.emt.moproperties.view.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.moproperties.controller.MoPropertiesController;
import se.elnolia.cello.emt.moproperties.controller.PushAttributeValueListener;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModel;
import se.elnolia.cello.emt.moproperties.view.MoPropertiesView;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.gui.components.GUI_Container;
import se.elnolia.cello.emt.motools.common.gui.components.InformationButtonGui;
import se.elnolia.cello.emt.motools.common.gui.components.SmartProperties;
import se.elnolia.cello.emt.motools.common.momodel.ActionModel;
import se.elnolia.cello.emt.motools.common.momodel.MoModel;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;

/**
 * The MO Properties window of one MO. A tab "Attributes" holds one AttributeGroupGUI for the
 * ordinary attributes and one per attribute group, with an Apply button; each action of the MO has
 * a tab with its ActionDetailsGUI area and its Execute button. Below are MO Help, Help (F1), Close
 * and a status line. Stand-alone the view is this JFrame; embedded, only its content panel is used,
 * through getComponent(). With MOACTION set, only that action is shown. Calls from the controller's
 * worker threads are moved to the Swing event thread.
 */
public class MoPropertiesGui extends JFrame implements MoPropertiesView, GUI_Container,
		PushAttributeValueListener {

	private static final long serialVersionUID = 1L;

	private MoPropertiesController myController;

	private MoPropertiesModel myModel;

	private final boolean myEmbeddable;

	/** All content; stand-alone it fills the frame, embedded the host shows it. */
	private JPanel myMainPanel = null;

	/** The attribute tables, stacked; null when no attributes are shown. */
	private JPanel myAttrPanel = null;

	private JScrollPane myAttrScroller = null;

	/** The attribute tables by group name; the ordinary attributes are under null. */
	private Map<String, AttributeGroupGUI> myGroups = new LinkedHashMap<String, AttributeGroupGUI>();

	private JButton myApplyB = null;

	private JLabel myStatusLabel = null;

	private JProgressBar myStatusBar = null;

	/**
	 * Drives the status bar's indeterminate animation. It is only started and stopped on the event
	 * thread.
	 */
	private IndeterminateProgressBarUtil myStatusBarUtil = null;

	public MoPropertiesGui(final MoPropertiesController aController, final MoPropertiesModel aModel,
			final boolean embeddable) {
		myController = aController;
		myModel = aModel;
		myEmbeddable = embeddable;
	}

	/**
	 * Builds the content on the event thread and waits for it, because the embedding host takes
	 * getComponent() right after this call, and ProgressGui builds its panels only on that thread.
	 */
	@Override
	public void initialize() {
		// invokeAndWait cannot be called from the event thread, so on that thread the build runs
		// in place.
		if (SwingUtilities.isEventDispatchThread()) {
			buildGui();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					buildGui();
				}
			});
		} catch (final InvocationTargetException e) {
			// Rethrows what buildGui itself threw, not the wrapper.
			throw new RuntimeException(e.getCause());
		} catch (final InterruptedException e) {
			// The wait was interrupted; the queued build may still run later on the event thread.
			throw new RuntimeException(e);
		}
	}

	private void buildGui() {
		final MoModel moModel = myModel.getMoModel();
		final ToolServices ts = myModel.getToolServices();
		final Configuration cfg = myModel.getConfiguration();
		final String className = moModel.getMomClass().getName();
		MoPropLog.logger().fine("building the view of " + myModel.getLDN());
		myMainPanel = new JPanel(new BorderLayout(5, 5));
		myMainPanel.setName("moPropertiesPanel");

		// The LDN, with the description of the MO class behind an info button
		final InformationButtonGui classInfo = new InformationButtonGui(this, ts);
		classInfo.setName(className);
		classInfo.setDescription(moModel.getDescription());
		final JLabel ldnLabel = new JLabel(myModel.getLDN());
		ldnLabel.setName("ldnLabel");
		final JPanel headerP = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerP.add(classInfo);
		headerP.add(ldnLabel);
		myMainPanel.add(headerP, BorderLayout.NORTH);

		final JTabbedPane tabs = new JTabbedPane();
		tabs.setName("moPropertiesTabs");
		myMainPanel.add(tabs, BorderLayout.CENTER);
		myApplyB = new JButton("Apply");
		myApplyB.setName("applyB");
		myApplyB.setMnemonic('A');
		myApplyB.setToolTipText("Write the changed attribute values to the node");
		// Apply starts disabled; updateApply enables it only when a table holds a change and none
		// holds a faulty value.
		myApplyB.setEnabled(false);
		myApplyB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				apply();
			}
		});

		// MoModel leaves out the actions when SELECTED_ATTRIBUTES is given, and keeps only the
		// MOACTION one when that is given; a window for one action shows just that action.
		final List<ActionModel> actions = moModel.getActionModels();
		// The Attributes tab is built when no action is selected, or when the MO has no action
		// left to show. Otherwise only the action tab appears and myAttrPanel stays null, so the
		// attribute methods must not be reached then.
		if (null == cfg.getSelectedActionName() || actions.isEmpty()) {
			myAttrPanel = new JPanel();
			myAttrPanel.setLayout(new BoxLayout(myAttrPanel, BoxLayout.Y_AXIS));
			final JPanel topP = new JPanel(new BorderLayout());
			// In the NORTH of a BorderLayout the stacked tables keep their preferred height at the
			// top instead of being stretched over the viewport.
			topP.add(myAttrPanel, BorderLayout.NORTH);
			myAttrScroller = new JScrollPane(topP);
			// One arrow click or wheel step scrolls 30 pixels.
			myAttrScroller.getVerticalScrollBar().setUnitIncrement(30);
			buildAttributeGroups();
			tabs.addTab("Attributes", withButtonBelow(myAttrScroller, myApplyB));
		}
		for (final ActionModel action : actions) {
			final ActionDetailsGUI details = new ActionDetailsGUI(myMainPanel, SmartProperties.instance(), action,
					action.getName(), ts, myController);
			// A failed build was already shown through showErrorMessage.
			if (null != details.getParameterResultExceptionArea()) {
				// Each Execute button gets its own name; for an action named X it is executeB_X.
				details.getExecuteBtn().setName("executeB_" + action.getName());
				tabs.addTab(action.getName(), null,
						withButtonBelow(details.getParameterResultExceptionArea(), details.getExecuteBtn()),
						details.getExecTooltip());
			}
		}

		final JButton moHelpB = new JButton("MO Help");
		moHelpB.setName("moHelpB");
		moHelpB.setMnemonic('M');
		moHelpB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				ts.runHelp("class " + className, "");
			}
		});
		final JButton helpB = new JButton("Help");
		helpB.setName("helpB");
		helpB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				runHelp();
			}
		});
		// WHEN_IN_FOCUSED_WINDOW makes F1 work wherever the focus is in the window. The empty
		// string is only the key that joins this binding to the action below.
		helpB.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "");
		helpB.getActionMap().put("", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				runHelp();
			}
		});
		final JPanel buttonP = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonP.add(moHelpB);
		buttonP.add(helpB);

		// A single space, not an empty text, keeps the label's height, so the status line does not
		// collapse while idle.
		myStatusLabel = new JLabel(" ");
		myStatusBar = new JProgressBar();
		// The bar is 100 by 14 pixels and stays hidden until a status progress starts.
		myStatusBar.setPreferredSize(new Dimension(100, 14));
		myStatusBar.setVisible(false);
		myStatusBarUtil = new IndeterminateProgressBarUtil(myStatusBar);
		final JPanel statusP = new JPanel(new BorderLayout(5, 0));
		statusP.add(myStatusLabel, BorderLayout.CENTER);
		statusP.add(myStatusBar, BorderLayout.EAST);
		final JPanel southP = new JPanel(new BorderLayout());
		southP.add(buttonP, BorderLayout.CENTER);
		southP.add(statusP, BorderLayout.SOUTH);
		myMainPanel.add(southP, BorderLayout.SOUTH);

		// Embedded, the host owns the window. There is no Close button, title, icon or frame
		// setup, and only myMainPanel is used.
		if (!myEmbeddable) {
			final JButton closeB = new JButton("Close");
			closeB.setName("closeB");
			closeB.setMnemonic('C');
			closeB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					close();
				}
			});
			buttonP.add(closeB);
			setTitle(cfg.getTitle() + " - " + myModel.getLDN());
			final Image icon = cfg.getIconImage();
			if (null != icon) {
				setIconImage(icon);
			}
			// Closing goes through close(), so the model is told. With the default HIDE_ON_CLOSE
			// the frame would only hide and the tool would not end.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent e) {
					close();
				}
			});
			getContentPane().add(myMainPanel);
			setSize(750, 600);
			setLocationByPlatform(true);
		}
	}

	private static JPanel withButtonBelow(final JComponent area, final JButton button) {
		final JPanel buttonP = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonP.add(button);
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(area, BorderLayout.CENTER);
		panel.add(buttonP, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * (Re)builds the attribute tables and asks the controller for their values: the ordinary ones
	 * always, a group when it is opened, or at once when it was loaded before the rebuild.
	 */
	private void buildAttributeGroups() {
		final MoModel moModel = myModel.getMoModel();
		final ToolServices ts = myModel.getToolServices();
		// The old tables are kept to tell which groups were opened before.
		final Map<String, AttributeGroupGUI> oldGroups = myGroups;
		myGroups = new LinkedHashMap<String, AttributeGroupGUI>();
		myAttrPanel.removeAll();
		// The ordinary attributes sit under the null key and are always loaded.
		addGroup(null, new AttributeGroupGUI(myController, true, this, myMainPanel, null, false, ts, myAttrScroller),
				true);
		for (final String name : moModel.getAttributeGroupNames()) {
			// A group counts as opened when its old table had member GUIs. New groups, or groups
			// never opened, stay closed until they are opened.
			final boolean open = oldGroups.containsKey(name) && oldGroups.get(name).getMemberGUIs().length > 0;
			addGroup(name, new AttributeGroupGUI(myController, open, this, myMainPanel, name,
					moModel.getNumberOfAttributesForGroup(name), ts), open);
		}
		updateApply();
		updateNeeded();
	}

	private void addGroup(final String name, final AttributeGroupGUI group, final boolean load) {
		myGroups.put(name, group);
		myAttrPanel.add(group.getPanel());
		if (load) {
			group.initBuildOfAttributesArea();
		}
	}

	/** Apply is enabled when a table holds a change and none holds a faulty value. */
	private void updateApply() {
		boolean modified = false;
		boolean faulty = false;
		for (final AttributeGroupGUI group : myGroups.values()) {
			// |= asks every group, so each table is checked.
			modified |= group.isModified();
			faulty |= group.faultyValueEntered();
		}
		myApplyB.setEnabled(modified && !faulty);
	}

	private void apply() {
		boolean anyChange = false;
		for (final AttributeGroupGUI group : myGroups.values()) {
			// Each table asks first when a changed attribute has disturbances.
			anyChange = group.pushUpdatedAttrGuiToAttributeModels() || anyChange;
		}
		MoPropLog.logger().fine("apply, any change: " + anyChange);
		if (anyChange) {
			// Stays disabled until the push is done and the tables are rebuilt, so the same change
			// is not sent twice.
			myApplyB.setEnabled(false);
			myController.pushUpdatedAttributeModelValuesToNodeAsynchronous(this);
		}
	}

	/**
	 * Called on the controller's worker thread. A failure was already shown by the controller;
	 * either way the tables are read again, so they show what the node holds now.
	 */
	@Override
	public void notifyPushAttributeValuesToNodeIsDone(final boolean successfully) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The cached models are cleared so the rebuild reads the values again.
				myModel.getMoModel().clearModels();
				buildAttributeGroups();
			}
		});
	}

	private void runHelp() {
		myModel.getToolServices().runHelp("Element Manager", "moPropertiesHelp");
	}

	/** Closes this window and tells the model, so the tool ends when no window is left. */
	private void close() {
		// The window stops its work and is disposed first; only then is the model told.
		exit();
		myModel.exit();
	}

	@Override
	public void updateNeeded() {
		// Needed after tables are added or removed, so they are laid out again.
		myMainPanel.revalidate();
		myMainPanel.repaint();
	}

	@Override
	public void valueChanged() {
		updateApply();
	}

	@Override
	public void showUI(final boolean show) {
		// Embedded, the host decides what is shown.
		if (!myEmbeddable) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setVisible(show);
					if (show) {
						toFront();
					}
				}
			});
		}
	}

	@Override
	public JComponent getComponent() {
		return myMainPanel;
	}

	/** Stops the controller's ongoing work and closes the window; calling it again does no harm. */
	@Override
	public void exit() {
		MoPropLog.logger().fine("exit of " + myModel.getLDN());
		myController.stopOngoingAsynchronousWork();
		// The status bar util is only driven on the event thread, and exit may come from any
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				myStatusBarUtil.stop();
			}
		});
		dispose();
	}

	@Override
	public void startAttributeStatusProgressMonitor(final String attrStatus) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				myStatusLabel.setText(attrStatus);
				myStatusBar.setVisible(true);
				myStatusBarUtil.start();
			}
		});
	}

	@Override
	public void stopAttributeStatusProgressMonitor() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A single space again, as at start, keeps the line's height.
				myStatusLabel.setText(" ");
				myStatusBarUtil.stop();
				myStatusBar.setVisible(false);
			}
		});
	}

	@Override
	public void showErrorMessage(final String message, final Exception exception) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MessageDialogFactory.createMessageDialog(message, exception, true,
						myEmbeddable ? null : MoPropertiesGui.this).setVisible(true);
			}
		});
	}

	@Override
	public void nodeConnectionLost() {
		MoPropLog.logger().log(Level.INFO, "The connection to the node is lost.");
	}

	@Override
	public void nodeConnectionRestored() {
		MoPropLog.logger().log(Level.INFO, "The connection to the node is restored.");
	}

	@Override
	public void setModel(final MoPropertiesModel aModel) {
		myModel = aModel;
	}

	@Override
	public void setController(final MoPropertiesController aController) {
		myController = aController;
	}
}
