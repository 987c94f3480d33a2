/*
 * Builds and runs the Swing panel where a user fills in the parameters of one MO action, executes
 * it and sees its result. The constructor stores its collaborators and calls init, which loads two
 * shared icons once and builds the inner GUI panel. GUI's constructor builds a scrollable area of
 * parameter rows, optional progress tables and a result table, then creates the Execute button.
 * Pressing Execute runs a disturbance confirmation (plus a node-type check for manualRestart),
 * pushes the entered values into the parameter models and asks the controller to execute
 * asynchronously. The callback moves to the event thread to show the result and re-enable the
 * button. The outer and inner classes share the area panel, the button, the parameter GUI list and
 * the GridBag state used to stack tables.
 */
package se.elnolia.cello.emt.moproperties.view.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.moproperties.controller.ActionExecutionListener;
import se.elnolia.cello.emt.moproperties.controller.MoPropertiesController;
import se.elnolia.cello.emt.motools.common.gui.components.ComponentFactory;
import se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI;
import se.elnolia.cello.emt.motools.common.gui.components.GUI_Container;
import se.elnolia.cello.emt.motools.common.gui.components.InformationButtonGui;
import se.elnolia.cello.emt.motools.common.gui.components.LabelledComponentTable;
import se.elnolia.cello.emt.motools.common.gui.components.SmartProperties;
import se.elnolia.cello.emt.motools.common.gui.components.StringGUI;
import se.elnolia.cello.emt.motools.common.momodel.ActionModel;
import se.elnolia.cello.emt.motools.common.momodel.ParameterModel;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.StringTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;

public class ActionDetailsGUI {
    /**
     * Set by init; stays null if GUI construction throws, because init catches and reports the
     * exception instead of rethrowing it.
     */
    private GUI gui = null;

    /**
     * Parent component for the warning, input and error dialogs opened by reallyExecuteTheAction
     * and confirmNodeType.
     */
    private Container owner = null;

    /**
     * Receives the area's height and width on every resize, under keys built from the action name
     * in the GUI constructor.
     */
    private SmartProperties properties = null;

    private ActionModel myActionModel = null;

    /**
     * Static, so it is loaded once by the first instance's init and then shared by all later
     * instances.
     */
    private static ImageIcon readOnlyImage = null;

    private static ImageIcon readWriteImage = null;

    /**
     * Built by the GUI constructor and returned by getParameterResultExceptionArea for embedding;
     * also carries the wait cursor while an action runs.
     */
    private JPanel parameterAndResultAndExceptionArea = null;

    /**
     * Created in the GUI constructor; it is disabled while an execution is pending, and otherwise
     * its enabled state follows validateParameters.
     */
    private JButton executeButton = null;

    private JButton cancelB = null;

    /**
     * Used both as the button label and as the first option of the disturbance dialog, whose
     * result is compared by identity against that same array element.
     */
    private static final String EXECUTE = "Execute";
    private static final String NO_VALUE_RETRNED = "No value will be returned";
    /**
     * Action name that triggers the extra node-type confirmation after the disturbance warning has
     * been accepted.
     */
    private static final String MANUALRESTART = "manualRestart";
    /**
     * Milliseconds the Execute button stays disabled after a void action succeeds, so 5000 gives
     * five seconds.
     */
    private static final int DISABLE_TIME = 5000; 
    /**
     * With false, getImageIcon resolves icon names as class-path resources relative to the GUI
     * class instead of as file paths.
     */
    private static final boolean imageURL = false;

    /**
     * One editor per action parameter, kept in parameter index order; refilled by
     * buildParameterAndResultAndExceptionArea and read when pre-filling, validating and pushing
     * values.
     */
    private List<DataTypeGUI> myParameterGuiList = new ArrayList<DataTypeGUI>(0);

    /**
     * Kept in a field so its own listener can stop it; a new timer is created for each successful
     * void-action execution.
     */
    private Timer setCursorTimer;

    /**
     * Tools bag.
     */
    protected ToolServices myToolServices = null;
    /**
     * Executes actions, shows error dialogs, and supplies the configuration and stored parameter
     * values used by this panel.
     */
    protected MoPropertiesController myMoPropController = null;

    // ---------------------------------
    // Progress Stuff Start
    // ---------------------------------
    private ProgressGui myProgressGui = null;
    /** Panel intended for the selcted fields */
    private JPanel progressAttributesPanel = null;
    /** Panel intended for the progress bar */
    private JPanel progressBarPanel = null;

    /**
     * Wraps the optional additional progress button with a 20-pixel left inset before it is placed
     * in its own table.
     */
    private JPanel progressAdditionalActionPanel = null;
    /**
     * One constraints object is shared by every table added to the progress-and-result column;
     * setLayoutConstraints overwrites it before each add, which works because GridBagLayout copies
     * the constraints when a component is added.
     */
    private GridBagConstraints c = new GridBagConstraints();
    /**
     * Next free grid row. Each setLayoutConstraints call uses it and then increments it, so tables
     * stack in call order: with all three progress tables present the result lands in row 3, and
     * with none it lands in row 0.
     */
    private int numberOfPanels = 0;

    /**
     * These three tables are created only when the progress GUI supplies the matching panel or
     * button, and they are reused if the area is built again.
     */
    private LabelledComponentTable selectedAttrP = null;
    private LabelledComponentTable progressBarP = null;
    private LabelledComponentTable progressAdditionalActionP = null;

    /**
     * Wraps the parameter and result panel; init scrolls it to the top once the panel is built.
     */
    private JScrollPane scroller = null;
    
    /**
     * JOptionPane whose message lines are wrapped at a configurable character count, because the
     * option pane UI breaks long text using getMaxCharactersPerLineCount; the disturbance warning
     * uses 70.
     */
    class NarrowOptionPane extends JOptionPane{       

        private static final long serialVersionUID = -6030192043650018176L;
        int maxCharactersPerLineCount = 50;

        NarrowOptionPane(int maxCharactersPerLineCount){
            this.maxCharactersPerLineCount = maxCharactersPerLineCount;

        }

        @Override
        public int getMaxCharactersPerLineCount() {             
            return maxCharactersPerLineCount;
        }



    }

    // ---------------------------------
    // Progress Stuff End
    // ---------------------------------
    
    public ActionDetailsGUI(Container owner, SmartProperties properties, ActionModel aAction, String actionName,
                            ToolServices aToolServices, MoPropertiesController controller) {
        this.owner = owner;
        this.properties = properties;
        this.myToolServices = aToolServices;
        this.myMoPropController = controller;
        this.myActionModel = aAction;

        // Must run after the fields are assigned, because building GUI reads the action model, the
        // tool services and the controller.
        init();
    }

    /**
     * Loads the shared icons, then builds and initialises the inner panel. Any exception is shown
     * through the controller rather than propagated, so the area, the button or gui may be left
     * null.
     */
    private void init() {
        if (null == readOnlyImage) {
            readOnlyImage = getImageIcon(imageURL, "outparam.gif");
        }
        if (null == readWriteImage) {
            readWriteImage = getImageIcon(imageURL, "inoutparam.gif");
        }

        try {
            // The constructor creates the area and the Execute button, and gui.init then needs
            // both to attach the resize listener and set the button's initial state.
            this.gui = new GUI();
            this.gui.init();

        }
        catch (Exception e) {
            myMoPropController.showErrorMessage("Failed to initialize the user interface for action "
                                                    + this.myActionModel.getName(),
                                                e);
        }
    }

    /**
     * Returns the outer panel that callers embed; it holds the scroll pane with the parameters,
     * the progress tables and the result.
     */
    public JPanel getParameterResultExceptionArea() {
        return this.parameterAndResultAndExceptionArea;
    }

    public JButton getExecuteBtn() {
        return this.executeButton;
    }

    /**
     * Any exception is printed and the method returns null, so the static icons can end up null.
     * With url true, the name is treated as a file path.
     */
    @SuppressWarnings("static-access")
    private ImageIcon getImageIcon(boolean url, String iconImageName) {
        ImageIcon imageIcon = null;
        try {
            if (!url) {
                imageIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(GUI.class.getResource(iconImageName)));
            }
            else {
                imageIcon = new ImageIcon(iconImageName);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imageIcon;
    }

    /**
     * Pushes the values entered in the parameter GUIs to the action parameter models and marks the GUIs as
     * unmodified.
     */
    private void pushGuiValuesToActionParameterModels() {
        // Walks the editors in list order, applying each value to its model and then clearing its
        // modified flag. It must run before the action is handed to the controller, so that the
        // model carries the entered values.
        Iterator<DataTypeGUI> paramGuiIter = myParameterGuiList.iterator();

        while (paramGuiIter.hasNext()) {
            DataTypeGUI parameterGUI = paramGuiIter.next();
            parameterGUI.applyValue();
            parameterGUI.setModified(false);
        }
    }

    /**
     * Only acts if the user confirms. While the asynchronous call is pending, the area shows a
     * wait cursor and Execute stays disabled; the callback or a synchronous failure restores both.
     */
    private void execute() 
    {
        // False when the disturbance warning is declined or the manualRestart node type does not
        // match; nothing on the panel changes then.
        if ( reallyExecuteTheAction() ) {
            try {
                this.parameterAndResultAndExceptionArea.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                getExecuteBtn().setEnabled(false);
                // The old result is cleared before the new values are pushed, so a stale result is
                // never shown next to the new parameters.
                clearActionResultsGUI();
                pushGuiValuesToActionParameterModels();
                // The listener may be called off the event thread, which is why its work is posted
                // with invokeLater.
                myMoPropController.executeActionAsynchronous(myActionModel,
                                                             new ActionExecutionListener() {
                                                                 @Override
                                                                 public void notifyActionIsDone(final ActionModel actionModelThatPerformedTheAction,
                                                                                                final TypeValue actionResultTypeValue,
                                                                                                final boolean actionSucceeded) 
                                                                 {
                                                                     // The callback is handled only if it reports the
                                                                     // same ActionModel instance this panel was built
                                                                     // for; for any other instance nothing is updated.
                                                                     if (ActionDetailsGUI.this.myActionModel == actionModelThatPerformedTheAction) {
                                                                         // Swing components may only be changed on the event
                                                                         // dispatch thread.
                                                                         SwingUtilities.invokeLater(new Runnable() {
                                                                             @Override
                                                                             public void run() 
                                                                             {
                                                                                 try {
                                                                                     if (actionSucceeded) {
                                                                                         // The flag is set before updateResult, because
                                                                                         // updateResult reads it to add the "Executed." line
                                                                                         // to the result heading.
                                                                                         gui.setMyActionExecuted(true);
                                                                                         gui.updateResult(actionResultTypeValue);
                                                                                         // For a void action the wait cursor and disabled
                                                                                         // button are kept for DISABLE_TIME after completion;
                                                                                         // for a non-void action they are restored at once.
                                                                                         if (myActionModel.isVoidAction()) {
                                                                                             // Disable
                                                                                             // any
                                                                                             // action
                                                                                             // for
                                                                                             // five
                                                                                             // seconds
                                                                                             // by
                                                                                             // using
                                                                                             // a
                                                                                             // timer.
                                                                                             setCursorTimer = new Timer(
                                                                                                                        DISABLE_TIME,
                                                                                                                        new ActionListener() {

                                                                                                                            @Override
                                                                                                                            public void actionPerformed(ActionEvent evt) {
                                                                                                                                parameterAndResultAndExceptionArea.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                                                                                                                                getExecuteBtn().setEnabled(true);
                                                                                                                                // Swing timers repeat by default, so stopping the
                                                                                                                                // timer in its first firing makes the re-enable
                                                                                                                                // happen exactly once.
                                                                                                                                setCursorTimer.stop();
                                                                                                                            }
                                                                                                                        });
                                                                                             setCursorTimer.start();
                                                                                         }
                                                                                         else {
                                                                                             // otherwise,
                                                                                             // show
                                                                                             // default
                                                                                             // mouse
                                                                                             // cursor
                                                                                             parameterAndResultAndExceptionArea.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                                                                                             getExecuteBtn().setEnabled(true);
                                                                                         }
                                                                                     }
                                                                                     else {
                                                                                         // On failure nothing is written to the result table,
                                                                                         // which was already emptied in execute; only the
                                                                                         // cursor and the button are restored.
                                                                                         gui.setMyActionExecuted(false);
                                                                                         parameterAndResultAndExceptionArea.setCursor(new Cursor(
                                                                                                                                                 Cursor.DEFAULT_CURSOR));
                                                                                         getExecuteBtn().setEnabled(true);
                                                                                     }
                                                                                 }
                                                                                 catch (Exception e) {
                                                                                     // An exception while showing the result is treated
                                                                                     // like a failed execution: the flag is reset, the
                                                                                     // error is shown, and the cursor and button are
                                                                                     // restored.
                                                                                     gui.setMyActionExecuted(false);
                                                                                     myMoPropController.showErrorMessage("Failed to update the action result.",
                                                                                                                         e);
                                                                                     parameterAndResultAndExceptionArea.setCursor(new Cursor(
                                                                                                                                             Cursor.DEFAULT_CURSOR));
                                                                                     getExecuteBtn().setEnabled(true);
                                                                                 }
                                                                                 
                                                                                 // Sent after every handled callback, whether it
                                                                                 // succeeded or failed; here getClass() and this
                                                                                 // refer to the anonymous Runnable, not to the panel.
                                                                                 myToolServices.sendEmNotification(GuiTestEventTypes.ACTION_EXECUTED,
                                                                                                                   getClass().getSimpleName()
                                                                                                                       + " has been refreshed"
                                                                                                                       + " after execution of an action",
                                                                                                                   null, 
                                                                                                                   GuiTestEventTypes.claimSeqNum(),
                                                                                                                   System.currentTimeMillis(),
                                                                                                                   this);
                                                                             }
                                                                         });
                                                                     }
                                                                 }
                                                             });
            }
            catch (Exception e) {
                // A synchronous failure to start the action resets the cursor and the execute
                // button and shows an error.
                parameterAndResultAndExceptionArea.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                getExecuteBtn().setEnabled(true);
                myMoPropController.showErrorMessage("Could not execute the action " + myActionModel.getName(), e);
            }
        }

    }
    
    /**
     * Returns true at once when the action's MOM definition has no disturbances text. Otherwise it
     * shows a modal warning, and only the Execute choice proceeds. For manualRestart, the typed
     * node type must also equal the configured one, ignoring case: a configured "rnc" accepts
     * "RNC", rejects "mgw" with an error dialog, and rejects a cancelled input without one.
     */
    private boolean reallyExecuteTheAction() 
    {
        boolean reallyDoIt = true;

        String disturbances = myActionModel.getMomAction().getDisturbances();

        if (null != disturbances) {
            Object options[] = { EXECUTE, "Cancel" };

            // Starts as Cancel; it is overwritten by the dialog's value before it is used.
            Object result = options[1];

            StringBuilder MESSAGE = new StringBuilder();
            String TITLE = myMoPropController.getModel().getConfiguration().getManagerTitle() + " - " + "Warning";

            String nodetype = myMoPropController.getModel().getConfiguration().getNodeType();

            MESSAGE.append("The execution of this action can cause disturbances:");
            MESSAGE.append("\n\n");
            MESSAGE.append(disturbances);
            MESSAGE.append("\n\n");
            MESSAGE.append("Do you want to proceed?");

            // 70 characters per line keep the disturbance text from stretching the dialog across
            // the screen.
            NarrowOptionPane      narrowOptionPane = new NarrowOptionPane(70);
            narrowOptionPane.setMessage(MESSAGE.toString());
            narrowOptionPane.setMessageType(JOptionPane.WARNING_MESSAGE);
            narrowOptionPane.setOptionType(JOptionPane.YES_NO_OPTION);
            narrowOptionPane.setOptions(options);
            // "Cancel" gets the initial focus
            narrowOptionPane.setInitialValue(options[1]);

            // createDialog returns a modal dialog, so the setVisible call below blocks until the
            // user closes it.
            JDialog dialog = narrowOptionPane.createDialog(owner, TITLE);

            StringBuilder headerText = new StringBuilder();

            // When a node type is configured, the header reads "<nodetype> Disturbance!" and is
            // shown with the configured icon image; otherwise it is the bare text.
            if (null != nodetype) {
                headerText.append(nodetype);
                headerText.append(" ");
            }

            headerText.append("Disturbance!");

            JPanel headerPanel = new JPanel(new BorderLayout(5, 8));

            if (null != nodetype) {
                Image nodeImage = myMoPropController.getModel().getConfiguration().getIconImage();
                ImageIcon nodeImageIcon = new ImageIcon(nodeImage);
                JLabel iconLabel = new JLabel(headerText.toString(),
                                              nodeImageIcon,
                                              JLabel.CENTER);
                headerPanel.add(iconLabel, BorderLayout.CENTER);
            }
            else {
                JLabel textLabel = new JLabel(headerText.toString(), JLabel.CENTER);
                headerPanel.add(textLabel, BorderLayout.CENTER);
            }

            // The empty panels above and below the label add vertical space around the header.
            headerPanel.add(new JPanel(), BorderLayout.NORTH);
            headerPanel.add(new JPanel(), BorderLayout.SOUTH);

            // The option pane sits in the centre of the dialog's content pane, so the header goes
            // above it; pack then resizes the dialog to fit the header.
            dialog.add(headerPanel, BorderLayout.NORTH);
            dialog.pack();
            dialog.setVisible(true);

            // The selected option object, or a non-option value if the dialog was closed, so
            // closing the window counts the same as Cancel.
            result = narrowOptionPane.getValue();

            if (result != options[0]) {
                reallyDoIt = false;
            }
            else if (myActionModel.getName().equals(MANUALRESTART)) {
                String inputNodeType = confirmNodeType();
                // A null configured node type makes manualRestart always refuse, whatever is
                // typed.
                if (null == nodetype || !nodetype.equalsIgnoreCase(inputNodeType)) {
                    reallyDoIt = false;
                    // A null input means the input dialog was cancelled, so no error is shown in
                    // that case.
                    if (null != inputNodeType) {
                        String errorTitle = myMoPropController.getModel().getConfiguration().getManagerTitle() + " - "
                            + "Error";
                        JOptionPane.showMessageDialog(owner,
                                                      "!! Incorrect node type, please check that you are logged in to the correct node.",
                                                      errorTitle,
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }

        return reallyDoIt;
    }

    /**
     * Returns the typed text unchanged, or null if the user cancelled the dialog.
     */
    private String confirmNodeType() {
        String TITLE = myMoPropController.getModel().getConfiguration().getManagerTitle() + " - " + "Input";
        String inputNodeType = JOptionPane.showInputDialog(owner,
                                                           "Please confirm the node type [mgw/rnc/rxi/rbs]: ",
                                                           TITLE,
                                                           JOptionPane.QUESTION_MESSAGE);
        return inputNodeType;
    }

    /**
     * Returns a sensible tooltip text depending on whether or not the action is a void action, or not. If it is a void action we
     * should mention that to the user.
     * 
     * @return String with the tooltip text
     */
    public String getExecTooltip() {
        // A void action gets "Execute <name>. No value will be returned."; any other action gets
        // just "Execute <name>".
        String toolTip = "Execute " + myActionModel.getName();
        if (myActionModel.isVoidAction()) {
            toolTip = toolTip + ". " + NO_VALUE_RETRNED + ".";
        }
        return toolTip;
    }

    private ActionListener getExecActionListener() {
        return new ExecActionListener();
    }

    /**
     * Button events arrive on the event thread, so execute and its dialogs run there.
     */
    private class ExecActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            execute();
        }
    }

    /**
     * Tell the GUI to clear displayed action results as a new action has been performed.
     * 
     */
    private void clearActionResultsGUI() {
        // Empties the result table's cells and re-lays out the area; the heading text is left as
        // it is until updateResult rewrites it.
        if (null != gui.resultP) {
            gui.resultP.removeAll();
        }
        gui.updateNeeded();
        this.parameterAndResultAndExceptionArea.repaint();
    }

    /**
     * The GUI panel consists of the parameter and result panels for a method action.
     * 
     */
    public class GUI extends JPanel implements GUI_Container {

        private static final long serialVersionUID = 3847168131946977748L;

        /**
         * Null when the action has no parameters; validateParameters treats that null as nothing
         * to validate.
         */
        LabelledComponentTable parametersP = null;

        /**
         * Always created while the area is built; each execution empties it and fills it again.
         */
        LabelledComponentTable resultP = null;

        /**
         * Reassigned for every parameter row, so after building it refers to the last row's
         * placeholder icon.
         */
        private JLabel stateIcon = null;

        /**
         * These keys have the form "<action name>-Oper_Height" and "<action name>-Oper_Width" and
         * are written on every resize.
         */
        private String propertyHeightName = null;

        private String propertyWidthName = null;

        /**
         * Passed as the button-visibility argument to every table this panel creates.
         */
        private final boolean BUTTON_NOT_VISIBLE = false;

        /**
         * True after a successful execution; reset on failure and on any parameter edit, and used
         * to add "Executed." to the result heading.
         */
        private boolean myActionExecuted = false;

        public GUI() {
            this.propertyHeightName = myActionModel.getName() + "-Oper_Height";
            this.propertyWidthName = myActionModel.getName() + "-Oper_Width";

            // Building the area fills myParameterGuiList, which the pre-fill loop at the end of
            // this constructor depends on.
            parameterAndResultAndExceptionArea = this.buildParameterAndResultAndExceptionArea();

            executeButton = new JButton(EXECUTE);
            executeButton.setMnemonic('E');
            executeButton.setToolTipText(getExecTooltip());
            executeButton.addActionListener(getExecActionListener());

            cancelB = new JButton("  Cancel  ");
            cancelB.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                }
            });

            // Pre-fills each editor with the value the controller holds for the parameter's name;
            // a null lookup keeps the editor's own default value.
            for (DataTypeGUI parameterGUI : myParameterGuiList) {
                if (null != parameterGUI && null != parameterGUI.getTypeValue()) {
                    String name = parameterGUI.getTypeValue().getName();
                    String value = myMoPropController.getMoActionParameterValue(name);
                    if (null != value) {
                        parameterGUI.setValue(value);
                    }
                }
            }
        }

        /**
         * The outer BorderLayout holds the scroll pane in the centre and an empty panel at the
         * top. Inside the scroll pane, the parameters table sits at the top, a GridBag column of
         * progress and result tables on the left, and a filler at the bottom.
         */
        private JPanel buildParameterAndResultAndExceptionArea() {
            JPanel parAndResPAndExcP = new JPanel(new BorderLayout(1, 1));

            JPanel parAndResP = new JPanel();
            JPanel progressAndResultP = new JPanel();
            progressAndResultP.setLayout(new GridBagLayout());

            parAndResP.setLayout(new BorderLayout());
            parAndResP.setOpaque(true);

            scroller = new JScrollPane(parAndResP, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // One scroll step moves 50 pixels horizontally and 30 pixels vertically.
            scroller.getHorizontalScrollBar().setUnitIncrement(50);
            scroller.getVerticalScrollBar().setUnitIncrement(30);

            // Scroll bars with their own cursor do not inherit the wait cursor that execute sets
            // on the area, so they still look usable.
            scroller.getHorizontalScrollBar().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            scroller.getVerticalScrollBar().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            parAndResPAndExcP.add(scroller, BorderLayout.CENTER);

            JPanel excP = new JPanel(new BorderLayout(1, 1));
            parAndResPAndExcP.add(excP, BorderLayout.NORTH);
            excP.setOpaque(false);

            // The table is created only when there are parameters; the loop below then runs zero
            // times, so addI is never reached without a table.
            if (myActionModel.getNumberOfParameters() > 0) {
                parametersP = new LabelledComponentTable("",
                                                         "Parameters:",
                                                         3, 3, null, null, true, this, BUTTON_NOT_VISIBLE, myToolServices);

                parAndResP.add(parametersP.getPanel(), BorderLayout.NORTH);
            }

            // Cleared first so that building the area again does not leave stale editors in the
            // list.
            myParameterGuiList.clear();
            // Each parameter adds three cells in this order: the info button with the name label,
            // an empty state icon, and the value editor.
            for (int i = 0; i < myActionModel.getNumberOfParameters(); i++) {
                ParameterModel par = myActionModel.getParameterModelAt(i);

                JPanel infoAndLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
                JPanel infoButtonPanel = new JPanel();

                // The info button carries the parameter's extended description from its MOM
                // definition.
                InformationButtonGui infoButtonGui = new InformationButtonGui(this, myToolServices);
                infoButtonGui.setName(par.getName());
                infoButtonPanel.setName(par.getName() + "_Name");
                infoButtonGui.setDescription(par.getMomParameter().getExtendedDescription());
                infoButtonPanel.add(infoButtonGui);

                JLabel nameLabel = new JLabel(par.getName() + ":");
                infoAndLabelPanel.add(infoButtonPanel);
                infoAndLabelPanel.add(nameLabel, BorderLayout.CENTER);
                parametersP.addI(infoAndLabelPanel);

                // state icon as placeholder for the state icon in the parameters
                // panel
                stateIcon = new JLabel();
                parametersP.addI(stateIcon);

                // The editor is created with false in the position that
                // layoutTheReturnedActionResults passes as read-only, so parameters stay editable.
                DataTypeGUI parameterGUI = ComponentFactory.create(par.getTypeValue(),
                                                                   false,
                                                                   this,
                                                                   par.getName(),
                                                                   true,
                                                                   myToolServices);
                myParameterGuiList.add(parameterGUI);

                // To enable use of FlowLayoutManager for prettier spacing of
                // components
                parameterGUI.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 12));

                parametersP.addI(parameterGUI);
            }

            // Now add the result

            String resultHeading = "";
            // Every progress table and the result table are built with this same true value.
            boolean resultReadOnly = true;

            // ---------------------------------
            // Progress Stuff Start
            // ---------------------------------

            progressBarPanel = getProgressGui().buildProgressBarAreaForMoActionGui();

            // A null panel skips the table entirely, so it uses no grid row.
            if (null != progressBarPanel) {
                String progressHeading = "";
                if (null == progressBarP) {
                    progressBarP = new LabelledComponentTable("",
                                                              progressHeading,
                                                              3,
                                                              3,
                                                              null,
                                                              null,
                                                              resultReadOnly,
                                                              this,
                                                              BUTTON_NOT_VISIBLE,
                                                              myToolServices);
                }
                progressBarP.addI(progressBarPanel);
                // Takes the next grid row; GridBagConstraints.HORIZONTAL is 2, so when used as a
                // gridwidth the table spans two columns.
                setLayoutConstraints(GridBagConstraints.HORIZONTAL);
                progressAndResultP.add(progressBarP.getPanel(), c);
            }

            JButton additionalButton = getProgressGui().buildProgressAdditionalArea();
            if (additionalButton != null) {
                if (progressAdditionalActionPanel == null) {
                    progressAdditionalActionPanel = new JPanel(new BorderLayout(5, 5));
                }
                progressAdditionalActionPanel.setBorder(new EmptyBorder(0, 20, 0, 0));
                progressAdditionalActionPanel.add(additionalButton, BorderLayout.NORTH);

                String progressHeading = "";
                if (null == progressAdditionalActionP) {
                    progressAdditionalActionP = new LabelledComponentTable("",
                                                                           progressHeading,
                                                                           3,
                                                                           3,
                                                                           null,
                                                                           null,
                                                                           resultReadOnly,
                                                                           this,
                                                                           BUTTON_NOT_VISIBLE,
                                                                           myToolServices);
                }
                progressAdditionalActionP.addI(progressAdditionalActionPanel);
                // Width 1, so the additional-action table spans one column, while the tables
                // placed with HORIZONTAL span two.
                setLayoutConstraints(1);
                progressAndResultP.add(progressAdditionalActionP.getPanel(), c);

            }

            progressAttributesPanel = getProgressGui().buildProgressAttributesAreaForMoActionGui();

            if (null != progressAttributesPanel) {
                if (null == selectedAttrP) {
                    selectedAttrP = new LabelledComponentTable("", "", 3, 3, null, null,
                                                               resultReadOnly, this, BUTTON_NOT_VISIBLE, myToolServices);
                }
                selectedAttrP.addI(progressAttributesPanel);
                setLayoutConstraints(GridBagConstraints.HORIZONTAL);
                progressAndResultP.add(selectedAttrP.getPanel(), c);
            }

            // ---------------------------------
            // Progress Stuff End
            // ---------------------------------

            resultHeading = "<html>Result:</html>";

            // Its heading matches the text clearResultLabel restores, so a cleared result looks
            // the same as a freshly built one.
            resultP = new LabelledComponentTable("",
                                                 resultHeading,
                                                 3, 3, null, null, resultReadOnly, this, BUTTON_NOT_VISIBLE,
                                                 myToolServices);

            // The result table is always added last, below whichever progress tables exist.
            setLayoutConstraints(GridBagConstraints.HORIZONTAL);
            progressAndResultP.add(resultP.getPanel(), c);

            // Placed WEST so the column keeps its preferred width instead of stretching across the
            // scroll pane.
            parAndResP.add(progressAndResultP, BorderLayout.WEST);

            // The filler at the bottom is at least 10 pixels high, prefers 30 and grows to at most
            // 300 pixels.
            Dimension minSize = new Dimension(5, 10);
            Dimension prefSize = new Dimension(10, 30);
            Dimension maxSize = new Dimension(Short.MAX_VALUE, 300);
            Box.Filler filler = new Box.Filler(minSize, prefSize, maxSize);
            parAndResP.add(filler, BorderLayout.SOUTH);

            return parAndResPAndExcP;
        }

        /**
         * Mutates the shared constraints and advances the row counter, so it must be called right
         * before each add. With no progress tables, the first call puts the result table in row 0.
         */
        private void setLayoutConstraints(int columnStretch) {
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = numberOfPanels;
            c.anchor = GridBagConstraints.FIRST_LINE_START;
            c.gridwidth = columnStretch;
            // Every row gets the same weight, so any extra height is shared equally between the
            // tables.
            c.weighty = 1;
            numberOfPanels++;
        }

        /**
         * Attaches the resize listener, sets the initial state of Execute and scrolls to the top;
         * it needs the area and the button built by the constructor.
         */
        public void init() {
            parameterAndResultAndExceptionArea.addComponentListener(new ComponentAdapter() {
                /*
                 * saves the windows size in preferences or environment.
                 * 
                 * @see
                 * java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
                 */
                @Override
                public void componentResized(ComponentEvent e) {
                    Dimension newSize = e.getComponent().getSize();
                    // The size is written on every resize event, so the stored value is always the
                    // latest size.
                    properties.setInt(propertyHeightName, newSize.height);
                    properties.setInt(propertyWidthName, newSize.width);

                    Container parent = null;
                    Container grandParent = null;

                    if (null != parameterAndResultAndExceptionArea) {
                        parent = parameterAndResultAndExceptionArea.getParent();

                        if (null != parent) {
                            grandParent = parent.getParent();
                        }
                    }

                    // The container two levels up is validated again so that it lays out the new
                    // size; if the area has no parent yet, this step is skipped.
                    if (null != grandParent) {
                        grandParent.invalidate();
                        grandParent.validate();
                    }
                }
            });

            executeButton.setEnabled(validateParameters());

            if (null != scroller) {
                scrollToTop(scroller);
            }

        }

        /**
         * Re-posts itself to the event thread when called from another thread, then resets the
         * vertical bar to 0.
         */
        private void scrollToTop(final JScrollPane scroll) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        scrollToTop(scroll);
                    }
                });
            }
            else {
                scroll.getVerticalScrollBar().setValue(0);
            }
        }

        @Override
        public void updateNeeded() {
            // Re-lays out the whole area; clearActionResultsGUI and updateResult call it after
            // changing the result table.
            parameterAndResultAndExceptionArea.invalidate();
            parameterAndResultAndExceptionArea.validate();
        }

        /**
         * Returns false at the first editor with a faulty value, or with empty text unless it is a
         * StringGUI whose minimum is "" or "0". A StringGUI with minimum "1" and empty text fails,
         * while one with minimum "0" passes; null text always passes.
         */
        public boolean validateParameters() {
            boolean returnValue = true; // optimistic

            /**
             * If no parameters are defined ( means some of the hard coded action having no parameter) then the execute button
             * should be enabled always.
             * 
             */
            if (null == parametersP) {// means no parameter exists
                return true;
            }
            Iterator<DataTypeGUI> paramGuiIter = myParameterGuiList.iterator();

            while (paramGuiIter.hasNext()) {
                DataTypeGUI parameterGUI = paramGuiIter.next();

                // Also check for faulty format of entered value.
                if (parameterGUI.faultyValueEntered()) {
                    returnValue = false;
                    break;
                }

                String currentText = parameterGUI.getValue();
                if (null != currentText && currentText.equalsIgnoreCase("")) {
                    if (parameterGUI instanceof StringGUI) {
                        StringTypeValue stringModel = ((StringGUI) parameterGUI).getStringTypeValue();
                        String minValue = stringModel.getMinAsStringValue();
                        if (currentText.equalsIgnoreCase("")) {
                            if (!("".equals(minValue)) && !("0".equalsIgnoreCase(minValue))) {
                                returnValue = false;
                                break;
                            }
                        }
                    }
                    else {
                        returnValue = false;
                        break;
                    }
                }
            }
            return returnValue;
        }

        /**
         * Runs on every parameter edit: it re-validates the inputs to enable or disable Execute,
         * then resets the executed flag and the result heading. The result cells themselves are
         * not removed here.
         */
        @Override
        public void valueChanged() {
            executeButton.setEnabled(validateParameters());
            // Remove the result in case any changes have been done to the
            // parameter values.
            setMyActionExecuted(false);
            clearResultLabel();
        }



        // Called when an action execution has finished.
        private void updateResult(TypeValue actionResultTypeValue) {
            // Empties the result table, writes the new heading, and adds the returned value if
            // there is one. Errors are shown through the controller, and the area is re-laid out
            // in any case.
            MoPropLog.logger().info("before ActionDetails updateResult(...)");

            if (null != resultP) {
                resultP.removeAll();
                this.updateNeeded();
            }

            try {
                if (null != resultP) {
                    // For a successful void action the heading reads "Result:", then "Executed.",
                    // then "No value will be returned." on separate lines.
                    String resultHtml = "<html>" + " Result:";
                    if (myActionExecuted) {
                        resultHtml += "<br>Executed.";
                    }
                    if (myActionModel.isVoidAction()) {
                        resultHtml += "<BR>" + NO_VALUE_RETRNED + ".";
                    }
                    resultHtml += "</html>";

                    resultP.setLabelText(resultHtml);

                    // A null value leaves the table with only its heading.
                    if (null != actionResultTypeValue) {
                        layoutTheReturnedActionResults(myActionModel, actionResultTypeValue);
                    }
                    MoPropLog.logger().info("resultHtml: " + resultHtml);
                }
            }
            catch (Exception e) {
                myMoPropController.showErrorMessage("Failed to update result for action " + myActionModel.getName(), e);
            }

            parameterAndResultAndExceptionArea.invalidate();
            parameterAndResultAndExceptionArea.validate();

            MoPropLog.logger().info("done with ActionDetails updateResult(...)");
        }

        public boolean isMyActionExecuted() {
            return myActionExecuted;
        }

        public void setMyActionExecuted(boolean myActionExecuted) {
            this.myActionExecuted = myActionExecuted;
        }

        /**
         * Adds a single three-cell row that matches the parameter rows: an empty name cell, an
         * empty icon and a read-only editor named after the action.
         */
        private void layoutTheReturnedActionResults(ActionModel actionModel, TypeValue actionResultTypeValue) {
            MoPropLog.logger().info("start ActionDetails layoutTheReturnedActionResults(...)");

                TypeValue returnValue = actionResultTypeValue;
                
                LabelledComponentTable returnParamContainer = null;

                String actionName = actionModel.getName();
                boolean resultVisible = true;
                boolean resultReadOnly = true;
                // The null check repeats the caller's, so calls from updateResult always reach the
                // block.
                if (null != returnValue) {
                    returnParamContainer = resultP;

                    // Empty label as placeholder for the name column.
                    returnParamContainer.addI(new JLabel());

                    JLabel stateIcon = new JLabel();

                    returnParamContainer.addI(stateIcon);

                    DataTypeGUI valueGUI = ComponentFactory.create(returnValue,
                                                                   resultReadOnly,
                                                                   this,
                                                                   actionName,
                                                                   resultVisible,
                                                                   myToolServices);

                    // To enable use of FlowLayoutManager for prettier spacing of
                    // components
                    valueGUI.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 12));

                    returnParamContainer.addI(valueGUI);
                }
            MoPropLog.logger().info("done with ActionDetails layoutTheReturnedActionResults(...)");
        }

        /**
         * Restores the heading written when the area was built; it assumes resultP is non-null,
         * which holds once the area is built.
         */
        public void clearResultLabel() {
            resultP.setLabelText("<html>Result:</html>");
        }

    }

    /**
     * Created on first use with the controller. The three progress builders during area
     * construction all get this same instance, and synchronized stops two threads from creating
     * two.
     */
    private synchronized ProgressGui getProgressGui() {
        if (null == myProgressGui) {
            myProgressGui = new ProgressGui(myMoPropController);
        }
        return myProgressGui;
    }
}
