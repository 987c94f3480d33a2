/*
 * Builds a Swing frame that searches managed objects (MOs) below a root LDN by class and by
 * attribute conditions, and lists the matching LDNs in a table. The user enters a root and picks a
 * class. AttributesGuiManager keeps an ordered list of condition rows, each with name, operator,
 * value and an AND/OR link, validates them and turns them into a "class#conditions" query. The
 * search runs on a worker thread through MoSearchModel. For reference attributes the query carries
 * only the class, and the hits are filtered locally by the rows' accept methods. Results are held
 * in a Hashtable keyed by LDN, which the filter field and the optional attribute column work from,
 * and every table update is reposted onto the event dispatch thread.
 */
package se.elnolia.cello.emt.mosearch.view.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import se.elnolia.cello.emt.mosearch.MoSearchLog;
import se.elnolia.cello.emt.mosearch.model.MoSearchModel;
import se.elnolia.cello.emt.mosearch.view.View;
import se.elnolia.cello.emt.moti.LdnSelectionListener;
import se.elnolia.cello.emt.motools.common.toolservices.StartFailureException;
import se.elnolia.cello.emt.utils.guihelper.MessageDialog;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * GUI version of a MO searcher.
 */
public class MoSearchGUI extends JFrame implements View, ActionListener, DocumentListener {

    private static final long serialVersionUID = -1252780566301195490L;
    private MoSearchModel searchModel;
    private JSplitPane splitPane;
    private JPanel myResultPanel;
    private JScrollPane searchOptionScrollPane;
    private JPanel searchOptionsPanel;
    private JTextField ldnRootTextField;
    private JComboBox typeBox;
    /**
     * Holds this frame; it is used as the parent of message dialogs and cast to JFrame for the
     * error dialogs.
     */
    private Component instance;
    /**
     * Width in pixels shared by the wide text fields, the result table's preferred viewport and
     * the frame, which is MAXROWLENGTH + 160 = 760 px wide by 550 px high.
     */
    final static int MAXROWLENGTH = 600;
    private final Dimension bigBoxSize = new Dimension(MAXROWLENGTH, 20);
    private final Dimension mainSize = new Dimension(MAXROWLENGTH + 160, 550);
    /**
     * Created anew on every makeGui run; it owns the attribute condition rows shown in the
     * criteria panel.
     */
    private AttributesGuiManager myAttributesGuiManager = null;
    private JPanel buttonPane;
    private JButton setB;
    private JButton searchB;
    private JButton cancelB;
    private JButton gotoB;
    private JButton clearB;
    private JButton openB;
    private JButton moHelpB;
    /**
     * Popup listing the hyper tool names from the controller; GotoButtonListener and the
     * ACTION_GOTO command show it just below gotoB.
     */
    private JPopupMenu hyperToolPopupMeny;
    private JButton helpB;
    /**
     * Rebuilt on every makeGui run from the same search model; the class list, tools and attribute
     * metadata all come from it.
     */
    private MoSearchController controller = null;
    /**
     * Empty string used both as the blank first entry of the attribute combos and as the test for
     * "nothing chosen".
     */
    private static final String EMPTYVALUE = "";
    /**
     * Blank placeholder entry of the class combo; comparisons with equals against it decide that
     * no class is chosen yet.
     */
    private static final String SELECT_TYPE_STRING = "            ";
    private static final String NO_AVAILABLE_TYPES_STRING = "No MO classes available";
    private static final String PARENT_FIELD_TOOLTIP = "Search root. Mandatory.";
    private static final String STAR_TOOLTIP = "Mandatory value";
    private static final String CLASS_COMBO_TOOLTIP = "Select the MO class. Mandatory.";

    /**
     * Action commands dispatched by actionPerformed; each one is set on exactly one button or
     * combo.
     */
    private static final String ACTION_TYPEBOX = "ACTION_TYPEBOX";
    private static final String ACTION_SET = "ACTION_SET";
    private static final String ACTION_SEARCH = "ACTION_SEARCH";
    private static final String ACTION_CANCEL = "ACTION_CANCEL";
    private static final String ACTION_GOTO = "ACTION_GOTO";
    private static final String ACTION_CLEAR = "ACTION_CLEAR";
    private static final String ACTION_MO_HELP = "ACTION_MO_HELP";
    private static final String ACTION_HELP = "ACTION_HELP";
    private static final String ACTION_ATTRIBUTE_TO_SHOW = "ACTION_ATTRIBUTE_TO_SHOW";

    private final Dimension sBoxSize = new Dimension(220, 20);
    private final Dimension tBoxSize = new Dimension(220, 20);
    private JButton myFilterButton;
    private JTextField filterTextField;
    private JLabel resultLabel;
    private JLabel resultMsg;
    /**
     * Chooses the extra attribute shown as the table's second column; it is created in
     * createResultTable, and EMPTYVALUE as its first entry means no extra column.
     */
    private JComboBox atsBox;
    private SearchResultTableModel mySearchResultTableModel;
    private JTable mySearchResultTable;
    private SearchComponentListener mySearchComponentListener = null;
    private JScrollPane resScrollPane;
    /**
     * Column 1 of the result table, kept so updateResultTable can remove it and later add the same
     * column object back when an attribute to show is chosen.
     */
    private TableColumn secondCol = null;
    /**
     * Full result of the last search, keyed by LDN. The filter always starts from this set, and
     * null means there is nothing to filter.
     */
    private Hashtable<String, Mo> subNodes = null;
    /**
     * Receiver of the Set button; the button is only made visible while a listener is registered.
     */
    private LdnSelectionListener ldnSelectionListener = null;
    /**
     * Shared empty result set that clearResultTable passes to the table model.
     */
    private Hashtable<String, Mo> emptyTable = new Hashtable<String, Mo>();
    private ResultTableHeaderRenderer myHeaderRender;
    private TableSelectionListener myTableSelectionListener;
    private FilteringSearchResultActionListener filterListener;
    private MenuItemListener menuItemlistener;

    /**
     * Builds the frame from the model's configuration. Constructed off the event thread, it
     * returns before the widgets exist, because makeGui reposts itself.
     */
    public MoSearchGUI(final MoSearchModel searchModel) {
        MoSearchLog.logger().fine("Entering Gui constructor..");
        this.searchModel = searchModel;
        initialize(false);
    }

    /**
     * Single entry point both for the first build (reinit false) and for rebuilds from updateUI
     * (reinit true).
     */
    private void initialize(final boolean reinit) {
        makeGui(reinit);
    }

    /**
     * Builds every widget. On reinit, setSize, pack and centring are skipped, so the frame keeps
     * its current size and position.
     */
    private void makeGui(final boolean reinit) {
        // Swing widgets must be built on the event dispatch thread, so a call from any other
        // thread reposts the same build and returns at once.
        if (!SwingUtilities.isEventDispatchThread()) {
            ldnSelectionListener = null;
            Runnable guiMakeRunner = new Runnable() {
                public void run() {
                    makeGui(reinit);
                }
            };
            SwingUtilities.invokeLater(guiMakeRunner);
            return;
        } else {
            MoSearchLog.logger().fine("Excuting in EventDispatchThread is: " + SwingUtilities.isEventDispatchThread());
        }

        // If the system look and feel cannot be set, the failure is ignored and the default stays.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (final Exception e) {
        }
        instance = this;

        // A missing or failing icon only logs; the title is still set below.
        try {
            Image icon = searchModel.getConfiguration().getIconImage();
            if (icon != null) {
                setIconImage(icon);
            }
        } catch (Exception ee) {
            MoSearchLog.logger().info("MoSearchGUI was not able to set an icon. ");
        }

        setTitle(searchModel.getConfiguration().getTitle());

        // A new controller is made per build; the class list, the hyper tools and the attribute
        // metadata read below all come from it.
        controller = new MoSearchController(searchModel);
        if (!reinit) {
            setSize(mainSize);
        }
        
        // Recomputes column widths whenever the frame is resized; updateResultTable also calls it
        // directly after it changes the columns.
        mySearchComponentListener = new SearchComponentListener();
        addComponentListener(mySearchComponentListener);
        
        final JPanel moSelectionPane = new JPanel(false);
        moSelectionPane.setBorder(BorderFactory.createTitledBorder("Search criteria"));

        final GridBagLayout gridbag = new GridBagLayout();
        moSelectionPane.setLayout(gridbag);

        // The criteria panel sits in a scroll pane forming the top half of the split pane; the
        // result panel below forms the bottom half.
        searchOptionsPanel = new JPanel();
        searchOptionsPanel.setLayout(new BoxLayout(searchOptionsPanel,BoxLayout.Y_AXIS));
        searchOptionsPanel.add(moSelectionPane);
        searchOptionScrollPane = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        searchOptionScrollPane.setOpaque(false);
        searchOptionScrollPane.setBorder(BorderFactory.createTitledBorder(""));
        searchOptionScrollPane.getViewport().add(searchOptionsPanel); 
        
        myResultPanel = new JPanel();
        myResultPanel.setLayout(new BoxLayout(myResultPanel,BoxLayout.Y_AXIS));
        Component myResultSpacer = Box.createRigidArea(new Dimension(20,
                                                       20));
        myResultPanel.add(myResultSpacer);
        myResultPanel.setAlignmentX(0.0f);
        myResultPanel.setMaximumSize(new Dimension(600, 600));        
        // Filter matches the whitespace-separated words of the field against the current results;
        // see FilteringSearchResultActionListener.
        myFilterButton = new JButton("Filter");
        JLabel filterLabel = new JLabel("Filter on: ");
        filterTextField = new JTextField();
        filterTextField.setPreferredSize(bigBoxSize);
        filterTextField.setMaximumSize(bigBoxSize);
        filterTextField.setEditable(true);
        filterTextField.setToolTipText("Filter");
        filterListener = new FilteringSearchResultActionListener();
        myFilterButton.addActionListener(filterListener);
        // createResultTable also creates atsBox, the table model and the header renderer, which
        // the class-specified branch and clearResultTable below depend on.
        JPanel searchResultPanel = createResultTable();
        searchResultPanel.setAlignmentX(0.0f);
        JPanel filterOnPanel = new JPanel();
        filterOnPanel.setLayout(new BoxLayout(filterOnPanel,BoxLayout.X_AXIS));
        filterOnPanel.setBorder(BorderFactory.createTitledBorder(""));
        filterOnPanel.setAlignmentX(0.0f);
        filterLabel.setAlignmentX(0.0f);
        filterTextField.setAlignmentX(0.0f);
        myFilterButton.setMnemonic('r');
        Component myFilterButtonSpacer = Box.createRigidArea(new Dimension(10,
                                                             20));
        filterOnPanel.add(filterLabel);
        filterOnPanel.add(filterTextField);
        filterOnPanel.add(myFilterButtonSpacer);
        filterOnPanel.add(myFilterButton);
        Component myFilterSpacer = Box.createRigidArea(new Dimension(20,
                                                        20));
        filterOnPanel.add(myFilterSpacer);

        myResultPanel.add(filterOnPanel);
        myResultPanel.add(searchResultPanel);
        
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                searchOptionScrollPane, myResultPanel);
        splitPane.setOneTouchExpandable(true);
        // The divider starts 180 px from the top, which gives the criteria pane that height at
        // first.
        splitPane.setDividerLocation(180);

        final JLabel sourceLabel = new JLabel("Search from: ");
        sourceLabel.setHorizontalAlignment(SwingConstants.LEFT);
        ldnRootTextField = new JTextField();
        ldnRootTextField.setName("ldnRootTextField");
        // The root field starts with the configured LDN.
        ldnRootTextField.setText(searchModel.getConfiguration().getLdn());
        ldnRootTextField.setPreferredSize(bigBoxSize);
        ldnRootTextField.setEditable(true);
        ldnRootTextField.setToolTipText(PARENT_FIELD_TOOLTIP);

        final JPanel srcPanel = new JPanel();
        srcPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
        JLabel starLabel = new JLabel("* ");
        starLabel.setFont(new Font("sansserif", Font.PLAIN, 16));
        starLabel.setToolTipText(STAR_TOOLTIP);
        srcPanel.add(starLabel);

        // The listener is registered after setText, so the initial LDN does not run sourceChanged;
        // every later edit of the field does.
        ldnRootTextField.getDocument().addDocumentListener(this); // listen for change in searchfield
        srcPanel.setAlignmentX(0.0f);
        ldnRootTextField.setAlignmentX(0.0f);
        srcPanel.add(ldnRootTextField);

        final JPanel typePanel = new JPanel();
        typePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
        JLabel starLabel2 = new JLabel("* ");
        starLabel2.setFont(new Font("sansserif", Font.PLAIN, 16));
        starLabel2.setToolTipText(STAR_TOOLTIP);
        typePanel.add(starLabel2);

        JLabel typeLabel = new JLabel("MO class: ");
        typeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Which classes are offered depends on the start MO held by the model.
        final Object[] motypes = controller.getAvailableObjectTypes();
        typeBox = new JComboBox(motypes);
        typeBox.setName("typeBox");
        typeBox.setToolTipText(CLASS_COMBO_TOOLTIP);
        // Three cases: no classes gives a single message entry; a configured class selects the
        // only class directly, or a blank entry inserted first when there are several; otherwise
        // the blank placeholder is inserted at the top and selected.
        if (motypes.length == 0) {
            typeBox.addItem(NO_AVAILABLE_TYPES_STRING);
            typeBox.setSelectedItem(NO_AVAILABLE_TYPES_STRING);
        } else if (searchModel.getConfiguration().moClassSpecified()) {

            if (motypes.length > 1) {
                typeBox.insertItemAt(SELECT_TYPE_STRING, 0); // Add a first item
            }
            typeBox.setSelectedIndex(0);

        } else {
            typeBox.insertItemAt(SELECT_TYPE_STRING, 0); // Add a first item

            typeBox.addItem(SELECT_TYPE_STRING);
            typeBox.setSelectedItem(SELECT_TYPE_STRING);
        }

        // The listener is added only after the initial selection is set, so filling the combo here
        // does not run typeboxAction.
        typeBox.addActionListener(this);
        typeBox.setActionCommand(ACTION_TYPEBOX);

        typePanel.setAlignmentX(0.0f);
        typeBox.setAlignmentX(0.0f);
        typePanel.add(typeBox);

        // Three GridBag rows: root, class and attributes; the attributes row is the last and takes
        // the spare height.
        addParameterRow(moSelectionPane, sourceLabel, srcPanel, false);
        
        addParameterRow(moSelectionPane, typeLabel, typePanel, false);

        myAttributesGuiManager = new AttributesGuiManager();
        JLabel attrPanelLabel = new JLabel("Attributes:");

        addParameterRow(moSelectionPane, attrPanelLabel,
                myAttributesGuiManager.getAttributsPanel(), true);
        getContentPane().add(splitPane,BorderLayout.CENTER);
       
        setB = new JButton("Set");
        setB.setName("setB");
        setB.setMnemonic('t');
        setB.setToolTipText("Set the selected LDN in the reference field");
        // Set is visible only when a listener was registered, and stays disabled until results are
        // selected, see postUpdateDialog.
        setB.setVisible(ldnSelectionListener != null);
        setB.setEnabled(false);
        setB.addActionListener(this);
        setB.setActionCommand(ACTION_SET);

        searchB = new JButton("Search");
        searchB.setName("searchB");
        searchB.setMnemonic('s');
        searchB.setToolTipText("Search with selected MO as search base");
        searchB.setActionCommand(ACTION_SEARCH);
        searchB.addActionListener(this);
        searchB.setEnabled(false);
        // Search is the default button, so Enter in the window starts a search once it is enabled.
        getRootPane().setDefaultButton(searchB);

        cancelB = new JButton("Close");
        cancelB.setName("closeB");
        cancelB.setMnemonic('c');
        cancelB.setToolTipText("Close Search dialog");
        cancelB.setActionCommand(ACTION_CANCEL);
        cancelB.addActionListener(this);

        hyperToolPopupMeny = new JPopupMenu("   ");
        menuItemlistener = new MenuItemListener();
        // One menu item per hyper tool name; the item text is later passed as the tool name to
        // startHyperTool.
        Object[] hyperTools = controller.getHyperTools();
        for (int i = 0; i < hyperTools.length; i++) {
            JMenuItem menuItem = new JMenuItem((String) hyperTools[i]);
            menuItem.addActionListener(menuItemlistener);
            hyperToolPopupMeny.add(menuItem);
        }

        GotoButtonListener popupListener = new GotoButtonListener();
        gotoB = new JButton("Open In...");
        gotoB.setMnemonic('p');
        gotoB.setEnabled(false);
        gotoB.setToolTipText("Select a tool to open the MO(s)");
        // GotoButtonListener opens the popup on mouse press and release; the action command opens
        // it when the button is activated without the mouse, for example by its mnemonic.
        gotoB.addMouseListener(popupListener);
        gotoB.setActionCommand(ACTION_GOTO);
        gotoB.addActionListener(this);

        clearB = new JButton("Clear");
        clearB.setName("clearB");
        clearB.setMnemonic('l');
        clearB.setEnabled(true);
        clearB.setToolTipText("Clear attributes, filters and the result list.");
        clearB.setActionCommand(ACTION_CLEAR);
        clearB.addActionListener(this);
        
        moHelpB = new JButton("MO Help");
        moHelpB.setMnemonic('M');
        moHelpB.setActionCommand(ACTION_MO_HELP);
        moHelpB.addActionListener(this);

        helpB = new JButton(" Help ");
        helpB.setActionCommand(ACTION_HELP);
        helpB.addActionListener(this);
        // F1 anywhere in the window maps, through helpB's WHEN_IN_FOCUSED_WINDOW input map, to the
        // action stored under the empty key, which runs startHelp.
        helpB.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),"");
        
        helpB.getActionMap().put("",  new AbstractAction() {
            private static final long serialVersionUID = -297313304928575747L;

            public void actionPerformed(ActionEvent ae) {
                startHelp();
            }
        });

        buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPane.add(setB);
        buttonPane.add(searchB);
        buttonPane.add(gotoB);
        buttonPane.add(clearB);
        buttonPane.add(cancelB);
        buttonPane.add(moHelpB);
        buttonPane.add(helpB);
        
        // With a class given in the configuration, this repeats the setup typeboxAction does for a
        // chosen class, because the combo listener was added after the selection and did not fire.
        if (searchModel.getConfiguration().moClassSpecified()) {
            final String str = (String) typeBox.getSelectedItem();
            searchB.setEnabled(false);
            atsBox.setEnabled(true);

            controller.setMoTemplate(str);

            // An unknown configured class is reported, the configuration flag is cleared and the
            // whole frame is rebuilt by updateUI; that nested build adds its own button pane, so
            // this run returns early.
            if (null == controller.getMoTemplate()) {
                MessageDialog message = MessageDialogFactory
                        .createMessageDialog(
                                "The MO "
                                        + searchModel.getConfiguration()
                                                .getMoClass()
                                        + " is not specified in the MOM. Please select an MO to search for.",
                                "Click Close to continue.", false, null);
                message.setVisible(true);
                MoSearchLog.logger().warning(
                        "The MO "
                                + searchModel.getConfiguration().getMoClass()
                                + " is not specified");
                searchModel.getConfiguration().setMoClassSpecified(false);
               
                this.updateUI(this.isVisible());
                return;
            }

            atsBox.removeAllItems();

            final Object[] attributes = controller.getAttributes(str);
            for (int i = 0; i < attributes.length; i++) {
                atsBox.addItem(attributes[i]);
            }
            atsBox.insertItemAt(EMPTYVALUE, 0); // Add a first item
            atsBox.setSelectedItem(EMPTYVALUE);

            myAttributesGuiManager.reset();
            myAttributesGuiManager.setCurrentMoType(str);
            myAttributesGuiManager.performTypeChangedAction(str);
            clearResultTable();

            // As long as a real class is selected, a single row without an attribute validates
            // true, so Search is enabled straight away.
            final boolean canDoSearchNow = myAttributesGuiManager
                    .validateUserInput(false);
            searchB.setEnabled(canDoSearchNow);
            getRootPane().setDefaultButton(searchB);

        }
        
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        
        // On reinit the frame keeps its current size and position, so packing and centring happen
        // only on the first build.
        if (!reinit) {
            pack();
            setLocationRelativeTo(null);
        }

        // Puts the count label and column headers into the empty state; this also sends the
        // results-updated notification.
        clearResultTable();
    }

    /**
     * Uses the selected class. With no real selection it takes the class from the last RDN of the
     * search root. For example, "A=1,B=2" gives start 4 and end 5, which is "B". A last RDN without
     * an '=' is taken whole.
     */
    private void helpOnMO() {
    	
    	if(!typeBox.getSelectedItem().toString().equals(SELECT_TYPE_STRING) && !typeBox.getSelectedItem().toString().equals(NO_AVAILABLE_TYPES_STRING)) {

    		searchModel.getToolServices().runHelp("class "+ typeBox.getSelectedItem().toString(), "");
    	}
    	else {
    		String ldn = ldnRootTextField.getText();
    		int start = ldn.lastIndexOf(',')+1;
    		int end = ldn.indexOf('=', start);
    		String moType = ldn.substring(start, end < 0 ? ldn.length() : end);
    		searchModel.getToolServices().runHelp("class "+ moType, "");
    	}
    }
    
    /**
     * Runs on every edit of the root field. Old results belong to the previous root, the start MO
     * takes the new LDN, Set is disabled and the class list is reloaded for the new root.
     */
    private void sourceChanged() {
    	clearResultList();
    	String LDN = ldnRootTextField.getText();
    	searchModel.getStartMo().updateLdn(LDN);
    	setB.setEnabled(false);
    	setObjTypeList();
	}

	private void clearResultList() {
		clearResultTable();
	}

	/**
	 * Unlike makeGui, this always puts the placeholder (or the no-classes message) first and
	 * selects it, so after a root change the class has to be chosen again.
	 */
	private void setObjTypeList() {

    	Object[] typeList = controller.getAvailableObjectTypes();
        typeBox.removeAllItems();
        if (typeList.length == 0) {
            typeBox.addItem(NO_AVAILABLE_TYPES_STRING);
            typeBox.setSelectedItem(NO_AVAILABLE_TYPES_STRING);
        } else {
            typeBox.addItem(SELECT_TYPE_STRING);
            typeBox.setSelectedItem(SELECT_TYPE_STRING);
        }

        for (int i = 0; i < typeList.length; i++) {
            typeBox.addItem(typeList[i]);
        }
	}
	
	/**
	 * Shared by Close, the window close box and a successful Set; the closing itself is left to
	 * the tool services' exit().
	 */
	private void userClosing() {
        searchModel.getToolServices().exit();
    }
	
    /**
     * Hides the frame after AttributesGuiManager.destroy has released the rows, the button pane,
     * the result scroll pane and the attribute combo.
     */
    public void exit() {
        if (null != myAttributesGuiManager) {
            myAttributesGuiManager.destroy();
            
        }
        setVisible(false);
    }

    /**
     * Clearing subNodes also turns filtering into a no-op until the next search.
     */
    private void clearResultTable() {
        subNodes = null;
        updateResultTable(emptyTable, true);
    }

    /**
     * Called on the worker thread started by searchAction; invalid input ends it silently. A
     * reference search asks the model for every MO of the class and keeps those whose attributes
     * pass the rows' AND/OR conditions; any other search passes the conditions to the model and
     * keeps every hit. Hits are keyed by LDN, so an LDN returned twice appears once.
     */
    public void searchForMos() {

        MoSearchLog.logger().finer("Entering method searchForMos");
        if (!myAttributesGuiManager.validateUserInput(false)) {
            MoSearchLog.logger().finer(
                    "User input not valid. Don't process the search");
            return;
        }

        // Disables every row's controls while the search runs, and each row remembers which of
        // them were enabled.
        myAttributesGuiManager.lock();
        // The rows are unlocked also when the search throws, so they are not left disabled.
        try {
            Hashtable<String, Mo> resultTable = new Hashtable<String, Mo>();
            final String query;
        
            if (!myAttributesGuiManager.isRefsSearch()){
                query = myAttributesGuiManager.createQuery();
            } else {
                query = myAttributesGuiManager.getQueryForRefSearch();
            }

            MoSearchLog.logger().info("Search for mo's with query = "+query);
        
            // The query has the form "class#conditions". For "C#a=='x'" the items are C and
            // a=='x'; String.split drops the trailing empty string of "C#", so a query without
            // conditions yields one item and an empty condition string is passed.
            String[] items = query.split("#");
       
            Mo[] mos;
            if (items.length == 1) {
                mos = searchModel.search(items[0], "");
            } else {
                mos = searchModel.search(items[0], items[1]);
            }

            MoSearchLog.logger().info("Found "+mos.length+" hits matching the query.");

            if (myAttributesGuiManager.isRefsSearch()) {
            
                // Fetches only the row attributes and the shown attribute of each MO, then accept
                // applies the row conditions locally.
                String[] attrNames = myAttributesGuiManager.getAttributeNames();
                for (int i = 0; i < mos.length; i++) {
                    Mo mo = mos[i];
                    NameValue[] attributes = mo.getAttributes(attrNames, null);
                    if (myAttributesGuiManager.accept(attributes)) {
                        resultTable.put(mo.getLdn(),mo);
                    }
                }

            } else {
                for (int i = 0; i < mos.length; i++) {
                    resultTable.put(mos[i].getLdn(),mos[i]);
                }
            }
      
            subNodes = null;
         
            subNodes = resultTable;
            // subNodes keeps the full set so the filter can later work from it.
            updateResultTable(resultTable, true);
        } finally {
            myAttributesGuiManager.unlock();
        }
    }

    /**
     * Shows t in the table and the count label; success false shows an input error in place of a
     * count. The second column is added when an attribute to show is chosen and the table has one
     * column, and removed when none is chosen. Called off the event thread, it reposts itself.
     */
    private void updateResultTable(final Hashtable<String, Mo> t,final boolean success) {
   
        if (!SwingUtilities.isEventDispatchThread()) {
            Runnable runner = new Runnable() {
                public void run() {
                    updateResultTable(t, success);
                }
            };
            SwingUtilities.invokeLater(runner);
            return;
        }

        String searchMsg = EMPTYVALUE;

        if (!success) {
            searchMsg = "Error user input.";
        } else if (t != null && !t.isEmpty()) {
            // A set of 3 MOs shows "3 matches"; a null or empty set shows " 0 matches.".
            searchMsg = (new Integer(t.size())).toString();
            searchMsg = searchMsg + " matches";
        } else {
            searchMsg = " 0 matches.";
        }
       
        resultMsg.setText(searchMsg);
       
        // Update part 1 - the content part
        mySearchResultTableModel.setData(t);
        
        // Update part 2: Update second column header according to the wanted ats 
        String atsName = myAttributesGuiManager.getAtsName();
        // The column count is read before any change, so the header update further down applies
        // when the second column already existed.
        int columnCount = mySearchResultTable.getColumnCount();
        if ((atsName != null) && !atsName.equals(EMPTYVALUE)) {
            if (columnCount < 2 ) {
                myHeaderRender.setHeader(1, atsName);
                addColumn(mySearchResultTable,secondCol,atsName);
                mySearchResultTableModel.setAttrName(atsName);
            } 
        } else { // atsName == null or == ""
            removeColumn(mySearchResultTable,secondCol);
        }
        if (columnCount > 1){
            myHeaderRender.setHeader(1, atsName);
            mySearchResultTableModel.setAttrName(atsName);
        }
        // Always force first column to 'LDN'
        myHeaderRender.setHeader(0, "LDN");
        // Passing null works here because componentResized uses its event only when it has to
        // repost, and this code already runs on the event thread.
        mySearchComponentListener.componentResized(null);

        // Tells listeners of GUI test events that the result table changed, with a fresh sequence
        // number and the current time.
        searchModel.getToolServices().sendEmNotification(GuiTestEventTypes.SEARCH_RESULTS_UPDATED,"The search results in MO Search have been updated.", null,  
                                                         GuiTestEventTypes.claimSeqNum(), System.currentTimeMillis(), this);      
    }

    /**
     * Adds a label and a component as one GridBag row: the label column does not grow, the
     * component takes the remaining width and ends the row. The last row also takes all spare
     * height and has no bottom inset.
     */
    private void addParameterRow(Container container, JLabel label,
            Component component, boolean lastRow) {
        GridBagLayout gridbag = null;

        // A container without GridBagLayout fails the cast; the row is then skipped with a
        // warning.
        try {
            gridbag = (GridBagLayout) container.getLayout();
        } catch (Exception e) {
            MoSearchLog.logger().warning("Must use GridBagLayout. ");
            return;
        }

        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 5, 2, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0.0;

        if (lastRow) {
            c.weighty = 1.0;
            c.insets = new Insets(5, 5, 0, 5);
        }

        gridbag.setConstraints(label, c);
        container.add(label);

        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(component, c);
        container.add(component);
    }

    /**
     * Builds the result area: a top row with the match count and the show-attribute combo, and the
     * table in a scroll pane below it. It also creates the table model, the shared header renderer
     * and atsBox, and stores column 1 in secondCol.
     */
    private JPanel createResultTable() {
        final JPanel resultPanel = new JPanel();
        resultPanel.setLayout(new BorderLayout());

        JPanel firstRowPanel = new JPanel();
        firstRowPanel.setLayout(new BorderLayout());
        JPanel firstRowWestPanel = new JPanel();
        firstRowWestPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JPanel firstRowEastPanel = new JPanel();
        firstRowEastPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        firstRowPanel.add(firstRowWestPanel, BorderLayout.WEST);
        firstRowPanel.add(firstRowEastPanel, BorderLayout.EAST);

        resultLabel = new JLabel("Result:");
        resultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        resultMsg = new JLabel("0  ");
        resultMsg.setHorizontalAlignment(SwingConstants.LEFT);
        firstRowWestPanel.add(resultLabel);
        firstRowWestPanel.add(resultMsg);

        JLabel attrToShowLabel = new JLabel("Show attribute column:");
        attrToShowLabel.setPreferredSize(tBoxSize);
        attrToShowLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        atsBox = new JComboBox();
        atsBox.setToolTipText("Attribute to show");
        atsBox.setPreferredSize(sBoxSize);
        atsBox.setEnabled(false);
        atsBox.setActionCommand(ACTION_ATTRIBUTE_TO_SHOW);
        atsBox.addActionListener(this);

        firstRowEastPanel.add(attrToShowLabel);
        firstRowEastPanel.add(atsBox);

        firstRowPanel.add(firstRowWestPanel, BorderLayout.WEST);
        firstRowPanel.add(firstRowEastPanel, BorderLayout.EAST);

        // Search result table model init
        mySearchResultTableModel = new SearchResultTableModel(searchModel);
        mySearchResultTableModel.init();
        
        // emptyTable is a field reused by every rebuild, so it is cleared before it becomes the
        // model's data.
        emptyTable.clear();
        mySearchResultTableModel.setData(emptyTable);
        mySearchResultTableModel.setAttrName("Not Selected");
        
        // Search result table model init done    

        mySearchResultTable = new JTable(mySearchResultTableModel);
        mySearchResultTable.setName("resultTable");
        mySearchResultTable.getTableHeader().addMouseListener(new ColumnHeaderListener());
        myTableSelectionListener = new TableSelectionListener(mySearchResultTable);
        mySearchResultTable.getSelectionModel().addListSelectionListener(myTableSelectionListener);
        mySearchResultTable.getColumnModel().getSelectionModel()
                .addListSelectionListener(myTableSelectionListener);
        // Auto-resize is off so the widths set by SearchComponentListener are used as they are and
        // a horizontal scrollbar can appear.
        mySearchResultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        mySearchResultTable.getTableHeader().setReorderingAllowed(false);

        // From here on columns are managed by hand; addColumn and removeColumn throw unless this
        // stays false.
        mySearchResultTable.setAutoCreateColumnsFromModel(false);
        mySearchResultTable.setToolTipText("Ctrl+Tab to goto next button");

        int vColIndex = 1;
        myHeaderRender = new ResultTableHeaderRenderer();

        // Reads column 1, which the JTable constructor created from the model while automatic
        // column creation was still on.
        TableColumn col = mySearchResultTable.getColumnModel().getColumn(
                vColIndex);
        col.setHeaderRenderer(myHeaderRender);
        col = mySearchResultTable.getColumnModel().getColumn(0);
        col.setHeaderRenderer(myHeaderRender);
        myHeaderRender.setHeader(0, "LDN"); 
        myHeaderRender.setBorder(BorderFactory.createTitledBorder(""));
        myHeaderRender.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.gray,Color.darkGray));
                
        mySearchResultTableModel.initColumns(mySearchResultTable);
        
        secondCol  = mySearchResultTable.getColumnModel().getColumn(vColIndex);

        int cellHeight = 20;
        int nRow = mySearchResultTableModel.getRowCount();
        // An empty table is sized for 9 rows: (9 + 1) * 20 = 200 px of viewport height.
        if (nRow < 1) {
            nRow = 9; // Number of rows when empty table
        }
        mySearchResultTable
                .setPreferredScrollableViewportSize(new Dimension(MAXROWLENGTH,
                        (nRow + 1) * cellHeight));

        // Enter is consumed before the table's key bindings and the window's default button see
        // it, so Enter in the table neither moves the row selection nor presses Search or Set.
        mySearchResultTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    e.consume();
                }
            }
        });

        resScrollPane = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        resScrollPane.setOpaque(false);
        resScrollPane.setBorder(BorderFactory.createTitledBorder(""));
        
        resultPanel.add(firstRowPanel, BorderLayout.NORTH);
        resScrollPane.getViewport().add(mySearchResultTable);
        resultPanel.add(resScrollPane,BorderLayout.CENTER);        
        resultPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.gray,Color.darkGray));
        return resultPanel;
    }

    /**
     * Brings the buttons in line with the input and the selection: Search follows validation,
     * while Open In... and Set need a non-empty result with at least one selected row. With a
     * selection the default button moves to Set when it is visible; without one it goes back to
     * Search.
     */
    private void postUpdateDialog() {
        boolean canDoSearchNow = myAttributesGuiManager.validateUserInput(false);

        searchB.setEnabled(canDoSearchNow);

        if (subNodes == null || subNodes.size() == 0) {
            gotoB.setEnabled(false);
            setB.setEnabled(false);
        } else {
            if (mySearchResultTable.getSelectedRowCount() > 0) {
                gotoB.setEnabled(true);
                setB.setEnabled(true);

                if (setB.isVisible()) {
                    getRootPane().setDefaultButton(setB);
                } else {
                    getRootPane().setDefaultButton(openB);
                }
            } else {
                gotoB.setEnabled(false);
                setB.setEnabled(false);
                getRootPane().setDefaultButton(searchB);
            }
        }
        
        // updateUI reapplies the current look and feel to the result scroll pane.
        resScrollPane.updateUI();
    }

    /**
     * Valid only with automatic column creation off, because the table would otherwise rebuild its
     * columns from the model; the same column object goes back into both the table and the result
     * model.
     */
    protected void addColumn(JTable table, TableColumn col, Object headerLabel) {
        if (table.getAutoCreateColumnsFromModel()) {
            throw new IllegalStateException();
        }
        col.setHeaderValue(headerLabel);
        table.addColumn(col);
        ((SearchResultTableModel) table.getModel()).addColumn(col);
    }

    /**
     * Detaches the column from the view; the column object stays in secondCol so addColumn can put
     * it back.
     */
    protected void removeColumn(JTable table, TableColumn col) {
        if (table.getAutoCreateColumnsFromModel()) {
            throw new IllegalStateException();
        }
        table.removeColumn(col);
        TableColumnModel columnModel = table.getColumnModel();
        columnModel.removeColumn(col);
    }

    /**
     * Shows a modal information dialog with a single Close button, reposting to the event thread
     * when needed.
     */
    private void showMessage(final Component parentComponent, final String message) {
        if (!SwingUtilities.isEventDispatchThread()) {
            Runnable runner = new Runnable() {
                public void run() {
                    showMessage(parentComponent, message);
                }
            };
            SwingUtilities.invokeLater(runner);
            return;
        }

        Object[] options = { "Close" };
        JOptionPane pane = new JOptionPane(message,
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
                null, options);
        JDialog dialog = pane.createDialog(parentComponent, "Message");
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * Keeps the attribute condition rows: rowIdList holds the row ids in display and evaluation
     * order, rows maps each id to its row. There is always at least one row, since the constructor
     * and reset each create one and refreshRowGui removes only rows after the changed one.
     */
    private class AttributesGuiManager {

        private JPanel attrPanel = null;
        /**
         * Row id to row; its iteration order is not the display order, so only order-free work
         * (lock, unlock, type changes) walks it.
         */
        private Hashtable<String, AttrRow> rows = null;
        /**
         * Row ids in display order; query building and accept walk this list.
         */
        private LinkedList<String> rowIdList = null;
        /**
         * Class the rows were last set up for; rows appended by refreshRowGui take their
         * attributes from it.
         */
        private String currentType = null;

        public AttributesGuiManager() {

            attrPanel = new JPanel();
            attrPanel.setName("attrPanel");
            attrPanel.setLayout(new BoxLayout(attrPanel, BoxLayout.Y_AXIS));
            attrPanel.setBorder(BorderFactory.createTitledBorder(""));

            rows = new Hashtable<String, AttrRow>();
            rowIdList = new LinkedList<String>();

            createNewRow();
        }

        /**
         * Disables every row's controls during a search; each row remembers which controls were
         * enabled.
         */
        public void lock() {
            AttrRow aRow = null;
            Iterator<String> iter = rows.keySet().iterator();
            String key = null;
            while (iter.hasNext()) {
                key = iter.next();
                aRow = rows.get(key);
                aRow.lock();
            }
        }

        /**
         * Restores the enabled states saved by the previous lock.
         */
        public void unlock() {
            AttrRow aRow = null;
            Iterator<String> iter = rows.keySet().iterator();
            String key = null;
            while (iter.hasNext()) {
                key = iter.next();
                aRow = rows.get(key);
                aRow.unlock();
            }
        }

        /**
         * One condition line: attribute name, operator, value and an AND/OR link to the next row.
         * The value is typed into a text field, or picked from a combo of members for an enum
         * attribute; the two swap inside myAttrValuePanel.
         */
        private class AttrRow {

            private String id = null;
            private JComboBox attrBox = null;
            private JComboBox conditionBox = null;
            private JPanel attrRowPanel = null;
            private JPanel myAttrValuePanel = null;
            private JComboBox attrValueCBox = null;
            private JTextField attrValueBox = null;
            private ActionListener rowAttrBoxActionListener = null;
            private FocusListener rowAttrValueFocusListener = null;
            private CaretListener rowCaretListener = null;
            private JComboBox andOrBox = null;
            private ActionListener rowAndOrActionListener = null;
            private AttributesGuiManager myRowManager = null;
            /**
             * Shared by all the row's controls to make Search the default button after any change
             * in the row.
             */
            private ActionListener setSearchButtonAsDefault = null;
            private String moType;
            private String attributeName;
            private String attributeValue;
            private String atsName;
            private String condition;

            private final Dimension fourLetterSize = new Dimension(70, 20);
            private final Dimension maxAttrValPanelSize = new Dimension(
                    MAXROWLENGTH - 10, 30);
            private final String emptyString = "";
            private final String andString = " AND ";
            private final String orString = " OR ";
            private final String eqString = "==";
            private final String gtString = ">";
            private final String ltString = "<";
            private final String neString = "!=";
            private final String geString = ">=";
            private final String leString = "<=";
            /**
             * Operators offered for ordinary attributes; reference attributes are limited to == by
             * the attrBox listener.
             */
            private final String[] conditionArr = { eqString, gtString,
                    ltString, neString, geString, leString };
            /**
             * compList holds the controls that lock and unlock switch, and stateList their saved
             * enabled flags, in the same order.
             */
            private LinkedList<Component> compList = null;
            private LinkedList<Boolean> stateList = null;

            public AttrRow() {
                compList = new LinkedList<Component>();
                stateList = new LinkedList<Boolean>();

                setSearchButtonAsDefault = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        getRootPane().setDefaultButton(searchB);
                    }
                };

                Dimension theComboSize = new Dimension(220, 20);
                attrBox = new JComboBox();
                attrBox.setName("attrBox");
                attrBox.setToolTipText("Attribute name to search for");
                attrBox.setPreferredSize(theComboSize);
                // Attribute and condition boxes start disabled until performTypeChangedAction
                // loads a real class.
                attrBox.setEnabled(false);
                rowAttrBoxActionListener = new AttrRowAttrBoxActionListener();
                attrBox.addActionListener(rowAttrBoxActionListener);
                attrBox.addActionListener(setSearchButtonAsDefault);
                compList.add(attrBox);

                conditionBox = new JComboBox(conditionArr);
                conditionBox.setName("conditionBox");
                conditionBox.setPreferredSize(fourLetterSize);
                conditionBox.setAlignmentX(0.5f);
                conditionBox.setToolTipText("Search condition");
                conditionBox.setEditable(false);
                conditionBox.setEnabled(false);
                conditionBox.addActionListener(setSearchButtonAsDefault);
                compList.add(conditionBox);

                attrValueCBox = new JComboBox();
                attrValueCBox.setName("attrValueCBox");
                attrValueCBox.setPreferredSize(theComboSize);
                attrValueCBox
                        .addActionListener(setSearchButtonAsDefault);
                // The enum combo is in compList even though it only shows inside myAttrValuePanel
                // while an enum attribute is chosen.
                compList.add(attrValueCBox);

                attrValueBox = new JTextField();
                attrValueBox.setName("attrValueBox");
                attrValueBox.setPreferredSize(theComboSize);
                attrValueBox.setEditable(true);
                attrValueBox.setEnabled(false);
                attrValueBox.setToolTipText("Attribute value to search for");
                attrValueBox.addActionListener(setSearchButtonAsDefault);

                // Enter in the value field is consumed, so neither the field's own action nor the
                // default button reacts; it only re-runs validation without a dialog.
                attrValueBox.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            e.consume();
                            myAttributesGuiManager.validateUserInput(false);
                        }
                    }
                });

                compList.add(attrValueBox);

                // Selecting all text on focus lets a new value replace the old one by typing.
                rowAttrValueFocusListener = new FocusListener() {
                    public void focusGained(FocusEvent e) {
                        attrValueBox.selectAll();
                    }

                    public void focusLost(FocusEvent e) {
                    }
                };
                attrValueBox.addFocusListener(rowAttrValueFocusListener);

                // Every caret move, including those caused by setText, re-validates the rows and
                // updates Search.
                rowCaretListener = new CaretListener() {
                    public void caretUpdate(CaretEvent e) {
                        boolean canDoSearchNow = myAttributesGuiManager
                                .validateUserInput(false);
                        searchB.setEnabled(canDoSearchNow);
                    }
                };
                attrValueBox.addCaretListener(rowCaretListener);

                myAttrValuePanel = new JPanel();
                myAttrValuePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                myAttrValuePanel.add(attrValueBox);
                myAttrValuePanel.setMaximumSize(maxAttrValPanelSize);

                // An empty link means this row ends the condition; AND or OR asks for a further
                // row below.
                String[] andOrItems = { emptyString, andString, orString };
                andOrBox = new JComboBox(andOrItems);
                andOrBox.setName("combinationCBox");
                andOrBox.setToolTipText("How to combine with next row");
                andOrBox.setPreferredSize(fourLetterSize);

                // Changing the link adds or removes rows through the manager, see refreshRowGui.
                rowAndOrActionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        AttrRow.this.getRowManager().refreshRowGui(AttrRow.this);
                    }
                };
                andOrBox.addActionListener(rowAndOrActionListener);
                andOrBox.addActionListener(setSearchButtonAsDefault);
                compList.add(andOrBox);

                attrRowPanel = new JPanel();
                // createNewRow adds the id to rowIdList before constructing the row, so the first
                // row is named row_1 and the second row_2.
                attrRowPanel.setName("row_" + rowIdList.size());
                attrRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
                attrRowPanel.add(attrBox);
                attrRowPanel.add(conditionBox);
                attrRowPanel.add(myAttrValuePanel);
                attrRowPanel.add(andOrBox);

            }

            /**
             * Removes the row's listeners and drops its controls; the row cannot be used
             * afterwards. reset and refreshRowGui also remove its id from the manager's
             * collections.
             */
            public void destroy() {
                compList.clear();
                compList = null;
                stateList.clear();
                stateList = null;
                myAttrValuePanel.removeAll();
                myAttrValuePanel = null;
                attrBox.removeActionListener(rowAttrBoxActionListener);
                attrBox.removeActionListener(setSearchButtonAsDefault);
                rowAttrBoxActionListener = null;
                attrBox = null;
                conditionBox.removeActionListener(setSearchButtonAsDefault);
                conditionBox = null;
                attrValueCBox.removeActionListener(setSearchButtonAsDefault);
                attrValueCBox = null;
                attrValueBox.removeFocusListener(rowAttrValueFocusListener);
                attrValueBox.removeActionListener(setSearchButtonAsDefault);
                rowAttrValueFocusListener = null;
                attrValueBox.removeCaretListener(rowCaretListener);
                rowCaretListener = null;
                attrValueBox = null;
                andOrBox.removeActionListener(rowAndOrActionListener);
                andOrBox.removeActionListener(setSearchButtonAsDefault);
                rowAndOrActionListener = null;
                setSearchButtonAsDefault = null;
                attrRowPanel.removeAll();
                attrRowPanel = null;
                myRowManager = null;
            }

            public JPanel getAttrRowPanel() {
                return attrRowPanel;
            }

            /**
             * Rebuilds the row when another attribute is picked: enables or disables value and
             * operator, limits the operators for references, sets the value tooltip from the type
             * help and swaps in the enum member combo when needed.
             */
            private class AttrRowAttrBoxActionListener implements
                    ActionListener {
                public void actionPerformed(ActionEvent e) {

                    String attr = (String) attrBox.getSelectedItem();
                    // No caret validation while the row is rebuilt: an enum value would be read
                    // from a combo that does not hold the new attribute's members yet.
                    attrValueBox.removeCaretListener(rowCaretListener);

                    // The empty name means no condition, so the value is cleared and value and
                    // operator are disabled.
                    if ((attr == null) || (attr.equals(emptyString))) {
                        attrValueBox.setText(emptyString);
                        attrValueBox.setEditable(false);
                        attrValueBox.setEnabled(false);
                        conditionBox.setEnabled(false);
                        
                    } else {
                        attrValueBox.setText(emptyString);
                        attrValueBox.setEditable(true);
                        attrValueBox.setEnabled(true);
                        conditionBox.setEnabled(true);
                        
                    }

                    // Reference attributes (types class or sequence) can only be tested with ==.
                    if (isRefsSearch()) {
                        updateConditionBox(new String[] { eqString });
                    } else {
                        updateConditionBox(conditionArr);
                    }

                    String typeHelpText = null;

                    if (attr != null) {
                        typeHelpText = controller.getTypeHelpText(attr);
                    }

                    if (typeHelpText != null) {
                        attrValueBox.setToolTipText(typeHelpText);
                       
                    } else {
                        attrValueBox.setToolTipText(emptyString);
                        
                    }

                    // For references the value is not typed: the field is filled from the help
                    // text, Empty array or Empty, and locked.
                    if (isRefsSearch()) {
                        if (typeHelpText.equals("Only possible for empty array of references.")) {
                            attrValueBox.setText("Empty array");
                        } else if (typeHelpText
                                .equals("Only possible to search for empty references.")) {
                            attrValueBox.setText("Empty");
                        } else {
                            attrValueBox.setText(emptyString);
                        }

                        attrValueBox.setEditable(false);
                        attrValueBox.setEnabled(false);
                        conditionBox.setEnabled(false);
                       
                    }

                    // Any attribute change in a row enables the show-attribute combo.
                    atsBox.setEnabled(true);

                    myAttrValuePanel.removeAll();

                    // Enum members replace the text field; getAttrValue then maps the chosen
                    // member through the controller.
                    if (controller.isEnum(attr)) {
                        attrValueCBox.removeAllItems();
                        Object[] items = controller.getEnumMembers(attr);
                        for (int i = 0; i < items.length; i++) {
                            attrValueCBox.addItem(items[i]);
                        }
                        myAttrValuePanel.add(attrValueCBox);

                        attrValueCBox.setToolTipText(controller
                                .getTypeHelpText(attr));
                    } else {
                        myAttrValuePanel.add(attrValueBox);
                    }
                    scrollRectToLeft();
                    myAttrValuePanel.repaint();
                    // The caret listener returns only once the new value control is in place;
                    // validation then runs once explicitly.
                    attrValueBox.addCaretListener(rowCaretListener);
                    boolean canDoSearchNow = myAttributesGuiManager
                            .validateUserInput(false);
                    searchB.setEnabled(canDoSearchNow);
                    // Passing null works because this listener ignores its event.
                    setSearchButtonAsDefault.actionPerformed(null);

                }

            }

            public void setId(String aId) {
                id = aId;
            }

            public String getId() {
                return id;
            }

            public JComboBox getLogicBox() {
                return andOrBox;
            }

            public void setRowManager(AttributesGuiManager a) {
                myRowManager = a;
            }

            public AttributesGuiManager getRowManager() {
                return myRowManager;
            }

            /**
             * Sets the row up for a class. The placeholder, empty or no-classes entry disables it;
             * a real class loads its attributes with a blank first entry. Selecting that blank
             * fires the attrBox listeners, which clear and disable value and operator again until
             * an attribute is chosen.
             */
            public void performTypeChangedAction(String moType) {
                String str = moType;

                if (str != null) {
                    if (str.equals(SELECT_TYPE_STRING) || str.equals(EMPTYVALUE) || str.equals(NO_AVAILABLE_TYPES_STRING)) {
                        attrBox.setEnabled(false);
                        attrValueBox.setText(EMPTYVALUE);
                        attrValueBox.setEnabled(false);
                        conditionBox.setEnabled(false);
                    } else {

                        attrBox.setEnabled(true);
                        attrValueBox.setText(EMPTYVALUE);
                        attrValueBox.setEnabled(true);
                        conditionBox.setEnabled(true);

                        controller.setMoTemplate(str);
                        attrBox.removeAllItems();

                        final Object[] attributes = controller.getAttributes(str);
                        for (int i = 0; i < attributes.length; i++) {
                            attrBox.addItem(attributes[i]);
                        }
                        attrBox.insertItemAt(EMPTYVALUE, 0); // Add a first item
                        attrBox.setSelectedItem(EMPTYVALUE);
                    }
                }
            }

            /**
             * Saves each control's enabled flag in compList order, then disables it; a second lock
             * overwrites the saved flags with the disabled ones.
             */
            public void lock() {
                boolean enabled = false;
                JComponent myComp = null;
                Iterator<Component> iter = compList.iterator();
                stateList.clear();

                while (iter.hasNext()) {
                    myComp = (JComponent)iter.next();
                    enabled = myComp.isEnabled();
                    stateList.add(enabled ? new Boolean("true") : new Boolean(
                            "false"));
                    myComp.setEnabled(false);
                }
            }

            /**
             * Must follow lock, because the flags are read back by position. Focus then goes to
             * the class combo.
             */
            public void unlock() {
            	
                boolean enabled = false;
                JComponent myComp = null;
                Iterator<Component> iter = compList.iterator();
                int n = 0;

                while (iter.hasNext()) {
                    myComp = (JComponent) iter.next();
                    enabled = stateList.get(n++).booleanValue();
                    myComp.setEnabled(enabled);
                }
                typeBox.requestFocus();
            }

            /**
             * Tests one MO attribute value, given as a string, against this row's condition by
             * dispatching on the attribute's declared type. A row without an attribute accepts
             * everything, an unknown type is compared as a string, and a missing type rejects.
             */
            public boolean accept(String value) {
            
                if (getAttrName().equals("")) { // If no attribute is selected, it will accept it
                    return true;
                }

                String myDataType = null;
              
                myDataType = controller.getAttributeType(getAttrName());

                if ((myDataType == null) || (myDataType.equals(EMPTYVALUE))) {
                    MoSearchLog.logger().warning(
                            "Can not get attribute type.");
                    return false;
                } else if (myDataType.equals("string")) {
                    return acceptString(value);
                } else if (myDataType.equals("boolean")) {
                    return acceptBoolean(value);
                } else if (myDataType.equals("long") || myDataType.equals("longlong")) {
                    return acceptInteger(value);
                } else if (myDataType.equals("enum")) {
                    return acceptEnum(value);
                } else if (myDataType.equals("class")) {
                    return acceptReference(value);

                } else if (myDataType.equals("sequence")) {
                    return acceptReference(value);
                } else if (myDataType.equals("float")) {
                    return acceptFloat(value);
                } else if (myDataType.equals("octetArray")) {
                    return acceptString(value);
                } else { // Unknown type. Treat it as string.
                    return acceptString(value);
                }
            }

            /**
             * Compares the MO value to the row value ignoring case; the operator plays no part.
             */
            private boolean acceptBoolean(String value) {

                String myValue = getAttrValue().toLowerCase();
                if (myValue.equalsIgnoreCase(value)) {
                    return true;
                }
                return false;

            }

            /**
             * Only emptiness can be tested: null, empty and "null" always pass. Otherwise a class
             * reference fails, and a sequence passes only if nothing is left between optional
             * brackets: "[]" gives start 1, end 1 and passes, while "[A=1]" fails.
             */
            private boolean acceptReference(String value) {

                boolean result = false;

                final String myTypeValue = value;
                final String nullString = "null";

                if ((myTypeValue == null) || (myTypeValue.equals(emptyString))
                		|| (myTypeValue.equals(nullString))) {
                    return true;
                }

                String theType = controller.getAttributeType(getAttrName());

                if (theType.equals("class")) {

                    if ((myTypeValue == null) || (myTypeValue.length() == 0)
                    		|| myTypeValue.equals(nullString)) {
                        result = true;
                    } else {
                        result = false;
                    }

                }

                if (theType.equals("sequence")) {
                    int start = 0;
                    int end = myTypeValue.length();
                    if (myTypeValue.startsWith("[")) {
                        start = 1;
                    }

                    if (myTypeValue.endsWith("]")) {
                        end -= 1;
                    }

                    result = ((end - start) == 0);
                }
                return result;
            }

            /**
             * Compares the MO value (left) with the row value (right) by the operator; ordering
             * uses String.compareTo, so with > the MO value "b" passes a row value "a".
             */
            private boolean acceptString(String value) {

                 boolean result = false;

                String attrValue = getAttrValue();
                String myOp = getOperator();
                                
                String myTypeValue = value;
                // Typing "" or '' as the row value lets an empty MO value match it under ==, since
                // the MO value is replaced by the same quote pair.
                if ((attrValue.equals("\"\"")||attrValue.equals("''")) && value.equals(EMPTYVALUE)) {
                    myTypeValue = attrValue;
                }
                
                // A missing MO value passes only the != operator.
                if (myTypeValue == null) {
                    if (myOp.equals(neString)) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                }

                if (myOp.equals(eqString)) {
                    result = attrValue.equals(myTypeValue);
                } else if (myOp.equals(neString)) {
                    result = (attrValue.equals(myTypeValue) == false);
                } else if (myOp.equals(gtString)) {
                    result = (myTypeValue.compareTo(attrValue) > 0);
                } else if (myOp.equals(ltString)) {
                    result = (myTypeValue.compareTo(attrValue) < 0);
                } else if (myOp.equals(geString)) {
                    result = (myTypeValue.compareTo(attrValue) >= 0);
                } else if (myOp.equals(leString)) {
                    result = (myTypeValue.compareTo(attrValue) <= 0);
                } else {
                    result = false;
                }

                return result;
            }

            /**
             * Parses both sides as float; an empty MO value counts as 0, so with row value 0 and
             * == it passes. A value that does not parse is logged and rejects.
             */
            private boolean acceptFloat(String value) {

                 boolean result = false;

                String attrValue = getAttrValue();
                String myOp = getOperator();

                String myTypeValue = value;
                if (myTypeValue == null) {
                    if (myOp.equals(neString)) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                }

                if (myTypeValue.equals(EMPTYVALUE)) {
                    myTypeValue = "0";
                }

                try {
                    float myValue = (new Float(attrValue));
                    float otherValue = (new Float(myTypeValue));

                    if (myOp.equals(eqString)) {
                        result = (otherValue == myValue);
                    } else if (myOp.equals(neString)) {
                        result = (otherValue != myValue);
                    } else if (myOp.equals(gtString)) {
                        result = (otherValue > myValue);
                    } else if (myOp.equals(ltString)) {
                        result = (otherValue < myValue);
                    } else if (myOp.equals(geString)) {
                        result = (otherValue >= myValue);
                    } else if (myOp.equals(leString)) {
                        result = (otherValue <= myValue);
                    } else {
                        result = false;
                    }
                } catch (NumberFormatException n) {
                    MoSearchLog.logger().warning(
                            "Can't convert attribute value to a proper number");
                }
                return result;

            }

            /**
             * Same rules as acceptFloat with long values: empty counts as 0 and a value that does
             * not parse rejects. For example, row value 5 with > accepts an MO value of 7 and
             * rejects 5.
             */
            private boolean acceptInteger(String value) {

                 boolean result = false;
                final String attrValue = getAttrValue();
                String myOp = getOperator();

                String myTypeValue = value;
                if (myTypeValue == null) {
                    if (myOp.equals(neString)) {
                        result = true;
                    } else {
                        result = false;
                    }

                    return result;
                }

                if (myTypeValue.equals(EMPTYVALUE)) {
                    myTypeValue = "0";
                }

                // Parsed as long, so longlong values compare as numbers too.
                try {
                    final long myValue = Long.parseLong(attrValue);
                    final long otherValue = Long.parseLong(myTypeValue);

                    if (myOp.equals(eqString)) {
                        result = (otherValue == myValue);
                    } else if (myOp.equals(neString)) {
                        result = (otherValue != myValue);
                    } else if (myOp.equals(gtString)) {
                        result = (otherValue > myValue);
                    } else if (myOp.equals(ltString)) {
                        result = (otherValue < myValue);
                    } else if (myOp.equals(geString)) {
                        result = (otherValue >= myValue);
                    } else if (myOp.equals(leString)) {
                        result = (otherValue <= myValue);
                    } else {
                        result = false;
                    }
                } catch (NumberFormatException n) {
                    MoSearchLog.logger().warning(
                            "Can't convert attribute value to a proper number");
                }
                return result;

            }

            /**
             * Both the row value from getEnumValue and the MO value are parsed as int indexes and
             * compared as numbers; a non-numeric string makes Integer.parseInt throw
             * NumberFormatException out of accept.
             */
            private boolean acceptEnum(String value_as_index) {
                String myOp = getOperator();
                final int myValue = Integer.parseInt(getAttrValue());
                final int otherValue = Integer.parseInt(value_as_index);

                if (myOp.equals(eqString)) {
                    return (otherValue == myValue);
                } else if (myOp.equals(neString)) {
                    return (otherValue != myValue);
                } else if (myOp.equals(gtString)) {
                    return (otherValue > myValue);
                } else if (myOp.equals(ltString)) {
                    return (otherValue < myValue);
                } else if (myOp.equals(geString)) {
                    return (otherValue >= myValue);
                } else if (myOp.equals(leString)) {
                    return (otherValue <= myValue);
                } else {
                    return false;
                }

            }

            /**
             * Reads the frame's single atsBox, so every row returns the same name.
             */
            public String getAtsName() {
                atsName = (String) atsBox.getSelectedItem();
                return atsName;
            }

            public String getMoType() {
                moType = (String) typeBox.getSelectedItem();
                return moType;
            }

            public String getAttrName() {
                attributeName = (String) attrBox
                        .getSelectedItem();
                return attributeName;
            }

            /**
             * For an enum attribute the chosen member name is turned by the controller into the
             * stored value; otherwise the text field is returned exactly as typed.
             */
            public String getAttrValue() {
                final String attr = getAttrName();

                String result = null;
                String key = null;

                if (controller.isEnum(attr)) {
                    key = (String) attrValueCBox.getSelectedItem();

                    result = controller.getEnumValue(attr, key);
                } else {
                    result = attrValueBox.getText();
                }
                return result;
            }

            public String getOperator() {
                condition = (String) conditionBox.getSelectedItem();
                return condition;
            }

            /**
             * The types class and sequence are the reference kinds this searcher handles
             * separately.
             */
            public boolean isRefsSearch() {
                boolean result = false;

                String aType = controller.getAttributeType(getAttrName());

                if ((aType != null) && ((aType.equals("sequence"))
                        || (aType.equals("class")))) {
                    result = true;
                } else {
                    result = false;
                }

                return result;

            }

            private void updateConditionBox(String[] items) {
                conditionBox.removeAllItems();

                String aItem = null;
                for (int i = 0; i < items.length; i++) {
                    aItem = items[i];
                    conditionBox.addItem(aItem);
                }
            }

            /**
             * Checks in order: a real class is selected; a row without attribute is valid; the
             * start MO must exist; a non-reference attribute needs a value. With showInFoDialog a
             * message explains the first failed check, and a row without attribute passes before
             * the start MO is checked.
             */
            public boolean validateUserInput(boolean showInFoDialog) {

                boolean result = false;
                moType = (String) typeBox.getSelectedItem();

                if ((moType == null) || moType.equals(SELECT_TYPE_STRING) || moType.equals(NO_AVAILABLE_TYPES_STRING)) {

                    if (showInFoDialog) {
                        showMessage(instance,
                                "Please select an MO class to search for.");
                    }
                    result = false;
                    return result;

                }

                attributeName = (String) attrBox.getSelectedItem();
                if ((attributeName == null) || attributeName.equals(EMPTYVALUE)) {
                    result = true;
                    return result;
                }

                attributeValue = getAttrValue();
                condition = (String) conditionBox.getSelectedItem();

                String attributeType = null;
                attributeType = controller.getAttributeType(attributeName);

                if (!searchModel.getStartMo().getMoRef().exists())
                 {
                    if (showInFoDialog) {
                        showMessage(instance,
                                "An MO to start the search from must be given.");
                    }
                    result = false;
                    return result;
                }

                if ((attributeName != null) && !attributeName.equals(EMPTYVALUE)
                    && ((attributeValue == null) || attributeValue.equals(EMPTYVALUE))
                    && !(attributeType.equals("class"))
                    && !(attributeType.equals("sequence"))) {
                    if (showInFoDialog) {
                        showMessage(getAttrRowPanel(),
                                "The attribute must have a value.");
                    }
                    result = false;
                    return result;
                }

                result = true;
                return result;
            }

            /**
             * Builds a rectangle from the panel's bounds moved 10 px left and down by its own
             * height, and asks the enclosing scroll pane to bring it into view.
             */
            private void scrollRectToLeft() {
                Rectangle myRect = searchOptionsPanel.getBounds();
                myRect.setLocation(myRect.x - 10, myRect.height + myRect.y);
                searchOptionsPanel.scrollRectToVisible(myRect);
            }

            /**
             * Wraps text in single quotes unless it already starts or ends with one: abc gives
             * 'abc', 'abc gives 'abc', and null stays null.
             */
            private String supersedeSingleQuote(String text) {

                String result = null;
                final String qChar = "'";

                if (text == null) {
                    return result;
                }

                if (!text.startsWith(qChar)) {
                    result = qChar + text;
                } else {
                    result = text;
                }

                if (!result.endsWith(qChar)) {
                    result = result + qChar;
                }

                return result;
            }

            /**
             * Returns this row's condition without its AND/OR link, or an empty string for a row
             * without attribute or with a reference attribute. A value-less condition is name plus
             * operator; string values are quoted, so userLabel, == and x give userLabel=='x'.
             */
            public String createQuery() {
                String tmpAttr = EMPTYVALUE;

                attributeName = getAttrName();
                attributeValue = getAttrValue();
                condition = getOperator();

                if ((attributeName != null) && !attributeName.equals(EMPTYVALUE)
                        && (false == isRefsSearch())) {

                    if ((attributeValue == null)
                            || attributeValue.equals(EMPTYVALUE)) {

                        tmpAttr = attributeName + condition;
                    } else {
                        String decoAV = attributeValue;
                        String attributeType = controller.getAttributeType(attributeName);

                        if (attributeType.equals("string")) {
                            decoAV = supersedeSingleQuote(attributeValue);
                        }

                        tmpAttr = attributeName + condition + decoAV;
                    }
                }
                return tmpAttr;
            }

        }

        /**
         * Appends a row under an id made from the current time in milliseconds, registers it in
         * both collections and shows it at the bottom of the attribute panel.
         */
        private AttrRow createNewRow() {
            AttrRow aRow = null;
            String aId = null;
            aId = Long.toString(System.currentTimeMillis());
            rowIdList.add(aId);
            aRow = new AttrRow();
            rows.put(aId, aRow);
            aRow.setId(aId);
            aRow.setRowManager(this);
            attrPanel.add(aRow.getAttrRowPanel());
            attrPanel.revalidate();
            return aRow;
        }

        /**
         * Destroys every row and starts again with one empty row; callers then set the class with
         * setCurrentMoType and performTypeChangedAction.
         */
        public void reset() {
            attrPanel.removeAll();
            AttrRow aRow = null;
            Iterator<String> iter = rows.keySet().iterator();
            String key = null;

            while (iter.hasNext()) {
                key = iter.next();

                aRow = rows.get(key);
                aRow.destroy();
            }
            rows.clear();
            rowIdList.clear();

            createNewRow();
        }

        public JPanel getAttributsPanel() {
            return attrPanel;
        }

        /**
         * Keeps the row count in step with the AND/OR links. Clearing the link of a row removes
         * every row after it, last first: with r1, r2, r3 and r1 cleared, r3 then r2 go. Setting a
         * link on the last row appends a row for the current class and scrolls it into view; on an
         * earlier row nothing is added.
         */
        public void refreshRowGui(AttrRow aRow) {

            JComboBox box = aRow.getLogicBox();
            String selItem = (String) box.getSelectedItem();
            String aId = aRow.getId();
            int pos = -1;
            pos = rowIdList.indexOf(aId);
            int nRows = rowIdList.size();

            if (selItem.equals(EMPTYVALUE)) {
                if (pos != nRows - 1) {
                    String nextRowId = null;
                    AttrRow nextRow = null;
                    while (rowIdList.size() > pos + 1) {
                        nextRowId = rowIdList.removeLast();
                        nextRow = rows.get(nextRowId);
                        attrPanel.remove(nextRow.getAttrRowPanel());
                        rows.remove(nextRowId);
                        nextRow.destroy();
                        nextRow = null;
                    }
                }
            } else {
                if (pos == rowIdList.size() - 1) {
                    aRow = createNewRow(); // Create a new row
                    aRow.performTypeChangedAction(getCurrentMoType());

                    // Scroll the scroll pane to be visible.
                    Rectangle attrPanelRect = attrPanel.getBounds();
                    attrPanelRect.setLocation(attrPanelRect.x
                            + attrPanelRect.width, attrPanelRect.height
                            + attrPanelRect.y);
                    attrPanel.scrollRectToVisible(attrPanelRect);
                }
            }
            attrPanel.revalidate();

            boolean canDoSearchNow = myAttributesGuiManager
                    .validateUserInput(false);
            searchB.setEnabled(canDoSearchNow);

        }

        /**
         * Used by exit: releases the attribute panel and every row, and also drops frame fields
         * (button pane, LDN listener, result scroll pane, atsBox, subNodes), so the frame widgets
         * that read them cannot be used afterwards.
         */
        public void destroy() {

            if (attrPanel != null) {
                attrPanel.removeAll();
                attrPanel = null;
            }

            if (buttonPane != null) {
                buttonPane.removeAll();
                buttonPane = null;
            }

            if (ldnSelectionListener != null) {
                ldnSelectionListener = null;
            }
            
            if(resScrollPane != null) {
            	resScrollPane = null;
            }
            if(atsBox != null) {
            	atsBox = null;
            }
            if(subNodes != null) {
            	subNodes = null;
            }

            AttrRow aRow = null;
            if (rows != null) {
                Iterator<String> iter = rows.keySet().iterator();
                String key = null;
                while (iter.hasNext()) {
                    key = iter.next();

                    aRow = rows.get(key);
                    aRow.destroy();
                }
                rows.clear();
            }
        }

        public void setCurrentMoType(String t) {
            currentType = t;
        }

        public String getCurrentMoType() {
            return currentType;
        }

        /**
         * Applies the class to every row; order does not matter here.
         */
        public void performTypeChangedAction(String moType) {
            AttrRow aRow = null;
            Iterator<String> iter = rows.keySet().iterator();

            while (iter.hasNext()) {
                aRow = rows.get(iter.next());
                aRow.performTypeChangedAction(moType);
            }
        }

        public int getRowPosition(AttrRow aRow) {
            String aId = aRow.getId();
            int pos = -1;
            pos = rowIdList.indexOf(aId);
            return pos;
        }

        /**
         * Lists each row's attribute name, plus the shown attribute when one is chosen, as the
         * names to fetch from each MO for local filtering. The last row visited only serves to
         * read atsBox, which is the same for all rows.
         */
        public String[] getAttributeNames() {
            LinkedList<String> attrNameList = new LinkedList<String>();
            AttrRow aRow = null;
            Iterator<String> iter = rows.keySet().iterator();
            while (iter.hasNext()) {
                aRow = rows.get(iter.next());

                attrNameList.add(aRow.getAttrName());
            }

            if (!aRow.getAtsName().equalsIgnoreCase(EMPTYVALUE)) {
                attrNameList.add(aRow.getAtsName());
            }

            String[] attrNames =  attrNameList.toArray(new String[0]);

            return attrNames;
        }

        /**
         * Valid when every row passes its own check, every row except the last has an AND/OR, and,
         * once there are several rows, each row has an attribute. The first failing check ends the
         * loop; rows are visited in the rows table's order, not display order.
         */
        public boolean validateUserInput(boolean showInFoDialog) {
            boolean result = false;

            AttrRow aRow = null;

            Iterator<String> iter = rows.keySet().iterator();
            while (iter.hasNext()) {
                aRow = rows.get(iter.next());

                result = aRow.validateUserInput(showInFoDialog);

                if (result == false) {
                    break; // Encounter wrong user data. Return.
                }

                JComboBox box = aRow.getLogicBox();
                String selItem = (String) box.getSelectedItem();
                int pos = getRowPosition(aRow);

                if ((pos < (rowIdList.size() - 1))
                        && selItem.equals(EMPTYVALUE)) {

                    if (showInFoDialog) {
                        showMessage(aRow.getAttrRowPanel(),
                                "Please select an AND/OR.");
                    }
                    result = false;
                    break;
                }

                String attrName = aRow.getAttrName();

                if (((attrName == null) || (attrName.equals(EMPTYVALUE)))
                        && (rowIdList.size() != 1)) {

                    if (showInFoDialog) {
                        JOptionPane.showMessageDialog(aRow.getAttrRowPanel(),
                                "Please select an attribute.");
                    }
                    result = false;
                    break;
                }
            }
            return result;
        }

        /**
         * Builds "class#conditions": the class comes from the first row, and each row's condition
         * is followed by its link. Rows a=='x' with AND and b>5 without link give C#a=='x' AND
         * b>5; with no conditions the result is C#. The validation call shows dialogs for bad
         * input but does not stop the query.
         */
        public String createQuery() {
            final String and = " AND ";
            validateUserInput(true);
            String id = null;
            AttrRow aRow = null;
            
            String moType = null;

            id =  rowIdList.getFirst();
            aRow = rows.get(id);
            moType = aRow.getMoType();

            String result = moType + "#";
            String tmpId = EMPTYVALUE;

            final Iterator<String> iter = rowIdList.iterator();
            String attrQuery = EMPTYVALUE;
            String aRowQuery = EMPTYVALUE;
            while (iter.hasNext()) {
                id = iter.next();
                aRow = rows.get(id);
                aRowQuery = aRow.createQuery();
                if (aRowQuery.equals(EMPTYVALUE) == false) {
                    aRowQuery = aRowQuery
                            + (String) aRow.getLogicBox().getSelectedItem();
                }
                attrQuery = attrQuery + aRowQuery;
            }

            if (tmpId.equals(EMPTYVALUE) == false && attrQuery.equals(EMPTYVALUE) == false) {
                result = result + tmpId + and + attrQuery;
            } else if (tmpId.equals(EMPTYVALUE) == false && attrQuery.equals(EMPTYVALUE)) {
                result = result + tmpId;
            } else if (tmpId.equals(EMPTYVALUE) && (!attrQuery.equals(EMPTYVALUE))) {
                result = result + attrQuery;
            }
            return result;
        }

        public String getAtsName() {
            String atsName = (String) atsBox.getSelectedItem();
            return atsName;
        }

        /**
         * True as soon as any row tests a reference attribute; the whole search then uses
         * getQueryForRefSearch and accept.
         */
        public boolean isRefsSearch() {
            boolean result = false;
            final Iterator<String> iter = rowIdList.iterator();
            AttrRow aRow = null;
            String id = null;
            while (iter.hasNext()) {
                id = iter.next();
                aRow = rows.get(id);
                
                if (aRow.isRefsSearch()) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        /**
         * Returns only "class#"; the conditions are applied afterwards by accept, because
         * reference conditions are not passed to the model.
         */
        public String getQueryForRefSearch() {
            validateUserInput(true);
            String id = null;
            AttrRow aRow = null;
            String moType = null;

            id =  rowIdList.getFirst();
            aRow = rows.get(id);
            moType = aRow.getMoType();

            String tmpId = EMPTYVALUE;

            String result = moType + "#" + tmpId;
            return result;
        }

        /**
         * Evaluates rows in display order with AND binding tighter than OR: consecutive rows
         * linked by AND form one group, the row ending a group (link OR or none) closes it, and
         * the MO passes if any group passes. For A AND B OR C the groups are (A, B) and (C).
         */
        public boolean accept(NameValue[] attributes) {
            boolean finalResult = false;

            final Iterator<String> iter = rowIdList.iterator();
            AttrRow aRow = null;
            String id = null;
            String value = null;
            boolean oneRowResult = false;
            boolean andResult = false;
            boolean startedANewAndEvaluation = false;
            LinkedList<Boolean> orList = new LinkedList<Boolean>();
            final String and = " AND ";
            String myLogicOperator = EMPTYVALUE;

            while (iter.hasNext()) {
                id = iter.next();
                aRow = rows.get(id);
                final String rowName = aRow.getAttrName();

                for (int i = 0; i < attributes.length; i++) {
                    final String attrName = attributes[i].getName();
                    if (rowName.equals(attrName)) {
                        value = attributes[i].valueToString();
                        break;
                    }
                }

                myLogicOperator = (String) aRow.getLogicBox().getSelectedItem();

                // Inside a group a false result sticks, since later AND rows are evaluated only
                // while andResult is still true.
                if (myLogicOperator.equals(and)) {
                    if (startedANewAndEvaluation == false) {
                        startedANewAndEvaluation = true;
                        andResult = aRow.accept(value);
                    } else {
                        if (andResult == true) {
                            andResult = aRow.accept(value);
                        }
                    }
                } else { // OR or last row
                    if (startedANewAndEvaluation) {
                        if (andResult == true) {
                            andResult = aRow.accept(value);
                        }
                        orList.add(new Boolean(andResult));
                        andResult = false;
                        startedANewAndEvaluation = false;
                    } else {
                        oneRowResult = aRow.accept(value);
                        orList.add(new Boolean(oneRowResult));
                    }

                }

            }

            // OR over the group results; with no group results the answer stays false.
            final Iterator<Boolean> iterOr = orList.iterator();
            Boolean aB = null;

            while (iterOr.hasNext()) {
                aB = iterOr.next();
                finalResult = aB.booleanValue();
                if (finalResult == true) {
                    break;
                }
            }
            return finalResult;
        }

    }

    /**
     * Splits the filter field on whitespace into keys. Without results it does nothing; without
     * keys it restores the full last result; otherwise only rows matching every key are shown.
     * Filtering always starts from subNodes, so a wider filter brings rows back.
     */
    private class FilteringSearchResultActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String keyText = filterTextField.getText();
            LinkedList<String> keyList = new LinkedList<String>();
            StringTokenizer tokens = new StringTokenizer(keyText);
            while (tokens.hasMoreTokens()) {
                keyList.add(tokens.nextToken());
            }
            final String[] myKeys = keyList.toArray(new String[0]);

            if (subNodes == null || subNodes.isEmpty()) {
                return;
            }

            Hashtable<String, Mo> filteredData = null;

            if (myKeys.length == 0) {
                filteredData = subNodes;
            } else {
                filteredData = filterTable(mySearchResultTable, myKeys);
            }
            updateResultTable(filteredData, true);
            postUpdateDialog();
            getRootPane().setDefaultButton(myFilterButton);

        }
    }
    
    /**
     * First puts the full result back into the model so every row can be read from the table, then
     * keeps the MOs whose LDN, plus the shown attribute value when the table has two columns,
     * contain all keys.
     */
    private Hashtable<String, Mo> filterTable(JTable aTable, String[] keys) {
        mySearchResultTableModel.setData(subNodes);
        Hashtable<String, Mo> result = new Hashtable<String, Mo>();
        String aLdn = null;
        String aAttrValue = null;
        Mo aMo = null;
        int nc = aTable.getColumnCount();
        int nr = aTable.getRowCount();
        String[] sArray = null;
        for (int i = 0; i < nr; i++) {             
            aLdn = (String) aTable.getValueAt(i, 0);
            if (nc == 2) {
                aAttrValue = (String) aTable.getValueAt(i, 1);
                sArray = new String[] { aLdn, aAttrValue };
            } else {
                sArray = new String[] { aLdn };
            }
            if (matchStringsIgnoreCase(sArray, keys)) {
                aMo = subNodes.get(aLdn);
                result.put(aLdn, aMo);
            }
        }
        return result;
    }

    /**
     * Joins the strings without a separator, lowercases them and requires each key as a substring.
     * For LDN A=1,B=2 with value Up, the keys b=2 and UP match, and a key spanning the join such
     * as 2up matches too. With no keys the result is true.
     */
    private boolean matchStringsIgnoreCase(String[] sArray, String[] keyArray) {
        boolean result = true;
        int slen = sArray.length;
        int klen = keyArray.length;
        String aText = null;
        String aKey = null;
        String targetString = "";
        for (int i = 0; i < slen; i++) {
            targetString += sArray[i];
        }
        aText = targetString.toLowerCase();
        for (int i = 0; i < klen; i++) {
            aKey = keyArray[i];
            aKey = aKey.toLowerCase();
            if (aText.indexOf(aKey) == -1) {
                result = false;
                break;
            }
        }
        return result;
    }
    
    /**
     * Any change of row or column selection updates the buttons through postUpdateDialog.
     */
    private class TableSelectionListener implements ListSelectionListener {
        JTable table;

        TableSelectionListener(JTable table) {
            this.table = table;
        }

        public void valueChanged(ListSelectionEvent e) {
            if ((e.getSource() == table.getSelectionModel())
                    && (table.getRowSelectionAllowed())) {
            	postUpdateDialog();

            } else if ((e.getSource() == table.getColumnModel()
                    .getSelectionModel())
                    && (table.getColumnSelectionAllowed())) {
            	postUpdateDialog();
            }
        }

    }
    
    /**
     * Sizes the columns to the frame width. With one column, or no attribute chosen, column 0 gets
     * the whole width. Otherwise column 0 gets 60% and the others share the rest, each at least 20
     * px: a 760 px frame with two columns gives 456 and 304.
     */
    private class SearchComponentListener extends ComponentAdapter {
        public void componentResized(final ComponentEvent e) {
            if (!SwingUtilities.isEventDispatchThread()) {
                Runnable aRunner = new Runnable() {
                    public void run() {
                        componentResized(e);
                    }
                };
                SwingUtilities.invokeLater(aRunner);
                return;
            }
            
            // The frame's width, not the viewport's, is the width that is shared out.
            Dimension newSize = getSize(); 
            int numberColumns = mySearchResultTable.getColumnCount();
            if (numberColumns <= 0) {
                // So that we avoid division by 0
                numberColumns = 1;
            }

            String theExtraAttr  = myAttributesGuiManager.getAtsName();
            
            if ((theExtraAttr == null) || (theExtraAttr.equals(EMPTYVALUE))) {
                numberColumns = 1;
            }
            
            final int colWidth = newSize.width / numberColumns;
            
            if(numberColumns == 1) {
                mySearchResultTable.getColumnModel().getColumn(0).setPreferredWidth(colWidth);
            } else { 
                final int firstColPercent = 60;
                final int fcWith = (newSize.width*firstColPercent)/100;
                mySearchResultTable.getColumnModel().getColumn(0).setPreferredWidth(fcWith);
                int otherColWidth = (newSize.width - fcWith)/(numberColumns-1);
                final int minColWidth = 20; // Not too small
                otherColWidth = (otherColWidth > minColWidth)?otherColWidth:minColWidth;
                for(int i=1; i<numberColumns; i++) {
                    mySearchResultTable.getColumnModel().getColumn(i).setPreferredWidth(otherColWidth);
                }
            }
        }
    }

    /**
     * One JLabel renders both header cells, taking its text for the view column index from
     * headerText; setHeader changes a text and repaints the result panel.
     */
    private class ResultTableHeaderRenderer extends JLabel implements
            TableCellRenderer {

		private static final long serialVersionUID = 3227382068932743472L;
        private String[] headerText;

        private ResultTableHeaderRenderer() {
            headerText = new String[] { "LDN", "Not Selected" };
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int rowIndex, int vColIndex) {
            // A column index past the two texts is caught and logged, and the label keeps its
            // previous text.
            try {
                setText(headerText[vColIndex]);
            } catch (Exception e) {
                MoSearchLog.logger().fine(
                        "Error to set search table header: " + e.getMessage());
            }

            setToolTipText("Attribute Value");

            return this;
        }

        public void setHeader(int col, String t) {
            headerText[col] = t;
            setText(headerText[col]);
            invalidate();   
            myResultPanel.invalidate();
            myResultPanel.repaint();
        }
    }

    /**
     * Rebuilds the content pane with reinit set, so size and position stay. The old class combo
     * loses this listener first so clearing it does not run typeboxAction, and the model's LDN
     * goes back to the configured one.
     */
    public void updateUI(boolean visible){
        
        MoSearchLog.logger().fine("Updating gui: removing all components an reinitilize with new data.");
        typeBox.removeActionListener(this);
        getContentPane().removeAll();
        searchModel.setLdn(searchModel.getConfiguration().getLdn());
        initialize(true);
        showUI(visible);
    }

    /**
     * Not synchronized: a caller off the event thread would hold the frame's lock while setVisible
     * waits for the AWT tree lock, which the event thread can hold while it waits for the frame.
     */
    public void setLdnSelectionListener(
            final LdnSelectionListener listener) {

        MoSearchLog.logger().fine("setLdnSelectionListener");
        
        ldnSelectionListener = listener;

        // Before the widgets exist setB is null; makeGui then sets the button's visibility from
        // the listener field.
        if(setB != null) {
        	setB.setVisible(true);
        }
    }

    /**
     * Showing brings the frame to the front, hiding only hides it; the call reposts itself to the
     * event thread when needed.
     */
    public void showUI(final boolean visible) {
        
            if(!SwingUtilities.isEventDispatchThread()) {
                Runnable ShowRunner = new Runnable(){
                    public void run(){ 
                                showUI(visible);
                    }
                } ;
                SwingUtilities.invokeLater(ShowRunner);
                return;
            }
        
            if (visible) {
                bringToFront();
            } else {
                setVisible(false);
            }
    }

    /**
     * Brings the frame to the screens front layer and requests focus.
     */
    public void bringToFront() {
        if (getState() == Frame.ICONIFIED) {
            setState(Frame.NORMAL);
        }

        setVisible(true);
        toFront();
        typeBox.requestFocus();
    }

    /**
     * The close box runs userClosing in place of the default close handling; every other window
     * event goes to JFrame as usual.
     */
    protected void processWindowEvent(WindowEvent e) {       
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {            
            userClosing();
        } else {
            super.processWindowEvent(e);
        }
    }

    /**
     * Opens the selected rows' LDNs in the tool named by the clicked item, joined with semicolons:
     * rows A=1 and A=2 give A=1;A=2 once the last ';' is cut. No selection only logs. A
     * StartFailureException shows "No such tool"; any other error names the tool.
     */
    private class MenuItemListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        	JMenuItem menuItem = (JMenuItem) e.getSource();	
        	
        	int[] selectedRows =  mySearchResultTable.getSelectedRows();
        	if ((selectedRows == null) || (selectedRows.length == 0)) {
                MoSearchLog.logger()
                        .fine("No Selection when wanting open MO.");
        	} else {
        		int n = selectedRows.length;
        		String ldns = EMPTYVALUE;
        		for (int i=0; i<n; i++) {
        			ldns += (String)mySearchResultTable.getValueAt(selectedRows[i],0)+";";
        		}
        		ldns = ldns.substring(0, ldns.length()-1);
        	
        		try {
        			searchModel.getToolServices().startHyperTool(menuItem.getText(), ldns);
        		} catch (StartFailureException e1) {
        			MessageDialog dialog = MessageDialogFactory.createMessageDialog("No such tool",e1,false,(JFrame)instance);
        			dialog.setVisible(true);
        		} catch (Exception e2) {
        			MessageDialog dialog = MessageDialogFactory.createMessageDialog("It was not possible to start "+menuItem.getText(),e2,false,(JFrame)instance);
        			dialog.setVisible(true);
        		}
        	}
        }
    }

    /**
     * Shows the tool popup just below the button on both mouse press and release, but only while
     * the button is enabled.
     */
    private class GotoButtonListener implements MouseListener {
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            if (gotoB.isEnabled()) {
                hyperToolPopupMeny.show(e.getComponent(), 0, e.getComponent()
                        .getHeight());
            }
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Routes the action commands of the buttons and combos. Choosing an attribute to show only
     * makes Search the default button, since the column appears with the next table update.
     */
    public void actionPerformed(ActionEvent e) {
        String actionCmd = e.getActionCommand();

        if (actionCmd.equals(ACTION_TYPEBOX)) {
            typeboxAction(e);
        } else if (actionCmd.equals(ACTION_SET)) {
            setAction();
        } else if (actionCmd.equals(ACTION_SEARCH)) {
            searchAction();
        } else if (actionCmd.equals(ACTION_CANCEL)) {
        	userClosing();
        } else if (actionCmd.equals(ACTION_GOTO)) {
		   hyperToolPopupMeny.show(gotoB, 0, gotoB.getHeight());
        } else if (actionCmd.equals(ACTION_CLEAR)) {
            clearAction();
        } else if (actionCmd.equals(ACTION_MO_HELP)) {
            helpOnMO();
        } else if (actionCmd.equals(ACTION_HELP)) {
            startHelp();
        } else if (actionCmd.equals(ACTION_ATTRIBUTE_TO_SHOW)) {
        	getRootPane().setDefaultButton(searchB);
        }
    }

    /**
     * Empties the filter, the shown attribute, the condition rows and the results but keeps root
     * and class, then enables Search again when the class allows it.
     */
    private void clearAction() {
    	filterTextField.setText(EMPTYVALUE);
    	atsBox.setSelectedItem(EMPTYVALUE);
        myAttributesGuiManager.reset();
        final String moType = (String) typeBox.getSelectedItem();

        myAttributesGuiManager.setCurrentMoType(moType);
        myAttributesGuiManager.performTypeChangedAction(moType);
        clearResultTable();
        final boolean canDoSearchNow = myAttributesGuiManager
                .validateUserInput(false);
        searchB.setEnabled(canDoSearchNow);
        typeBox.requestFocus();
        getRootPane().setDefaultButton(searchB);
    }

    /**
     * Runs the search on a new thread so the event thread stays free, with a wait cursor
     * meanwhile. Any exception from searchForMos resets the cursor and shows "Search failed";
     * Search is enabled again in both cases.
     */
    private void searchAction() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Runnable runnable = new Runnable() {
            public void run() {
                searchB.setEnabled(false);
                try {
                    searchForMos();
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } catch (Exception e) {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    MessageDialog dia = MessageDialogFactory
                            .createMessageDialog("Search failed", e, true,
                                    (JFrame) instance);
                    dia.setVisible(true);
                }
                searchB.setEnabled(true);
            }
        };
    
        Thread t = new Thread(runnable);
        t.start();
    }
    
    /**
     * Hands the LDNs selected in the table to the listener and closes the frame; with no listener
     * or no selected LDN nothing happens.
     */
    private void setAction() {

        if (ldnSelectionListener != null) {
            MoSearchLog.logger()
                    .info("Set LDN in the tool that listen.");
            final List<String> list = controller.getSelectedLdns(mySearchResultTable);
            
            if (!list.isEmpty()) {
                ldnSelectionListener.ldnSelected(list);
                userClosing();
            }
        }

    }
    
    /**
     * Placeholder, empty or no-classes entries disable Search and the show-attribute combo and
     * reset the rows. A real class loads its attributes into atsBox with a blank first entry,
     * resets the rows for that class, clears the results and enables Search at once, since a
     * single row without attribute is valid.
     */
    private void typeboxAction(ActionEvent e) {
        final JComboBox cb = (JComboBox) e.getSource();
        final String str = (String) cb.getSelectedItem();

        if (str != null) {
            if (str.equals(SELECT_TYPE_STRING) || str.equals(EMPTYVALUE) || str.equals(NO_AVAILABLE_TYPES_STRING)) {
                searchB.setEnabled(false);
                atsBox.setEnabled(false);
                
                myAttributesGuiManager.reset();
                final String moType = (String) typeBox.getSelectedItem();

                myAttributesGuiManager.setCurrentMoType(moType);
                myAttributesGuiManager.performTypeChangedAction(moType);
                clearResultTable();
            } else {                

                searchB.setEnabled(false);
                atsBox.setEnabled(true);

                controller.setMoTemplate(str);                
                atsBox.removeAllItems();

                final Object[] attributes = controller.getAttributes(str);
                for (int i = 0; i < attributes.length; i++) {
                    atsBox.addItem(attributes[i]);
                }
                atsBox.insertItemAt(EMPTYVALUE, 0); // Add a first item
                atsBox.setSelectedItem(EMPTYVALUE);

                myAttributesGuiManager.reset();
                myAttributesGuiManager.setCurrentMoType(str);
                myAttributesGuiManager.performTypeChangedAction(str);
                clearResultTable();

                final boolean canDoSearchNow = myAttributesGuiManager
                        .validateUserInput(false);
                searchB.setEnabled(canDoSearchNow);
                getRootPane().setDefaultButton(searchB);
            }
        }
    }

    /**
     * Opens the searcher's own help topic; F1 runs it too.
     */
    private void startHelp() {
        searchModel.getToolServices().runHelp("Element Manager", "moSearchHelp");
    }
    
	/**
	 * Every insertion, removal or attribute change in the root field calls sourceChanged, so each
	 * keystroke reloads the class list and clears the results.
	 */
	public void insertUpdate(DocumentEvent e) {
		sourceChanged();		
	}
	
	public void removeUpdate(DocumentEvent e) {
		sourceChanged();
	}

	public void changedUpdate(DocumentEvent e) {
		sourceChanged();
	}
}
