/*
 * Starts the MO Properties tool from the sample launch files and drives its windows as a user
 * would. Each test gets a fresh launcher and tool, and all windows are disposed afterwards.
 * moWindow finds a window by its title suffix, in finds a component by name within one window, and
 * field finds an attribute's editor below its _Value container. text gathers shown strings on the
 * event thread, and nodeValue reads an attribute back through the tool's getAttributes, so edits
 * are checked against what the node holds.
 */
package se.elnolia.cello.emt.moproperties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.emt.SwingTestSupport.click;
import static se.elnolia.cello.emt.SwingTestSupport.find;
import static se.elnolia.cello.emt.SwingTestSupport.findAll;
import static se.elnolia.cello.emt.SwingTestSupport.onEdt;
import static se.elnolia.cello.emt.SwingTestSupport.run;
import static se.elnolia.cello.emt.SwingTestSupport.waitUntil;
import static se.elnolia.cello.emt.SwingTestSupport.window;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.SwingTestSupport;
import se.elnolia.cello.emt.SwingTestSupport.ExitRecordingLauncher;
import se.elnolia.cello.emt.motools.common.gui.components.ArrayGUI;
import se.elnolia.cello.emt.motools.common.gui.components.BooleanGUI;
import se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI;
import se.elnolia.cello.emt.motools.common.gui.components.InformationButtonGui;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.neal.cm.NameValue;

/** The MO Properties jobs, started from the sample launch files as the launcher starts the tool. */
class MoPropertiesToolTest {

	/**
	 * LDNs the sample launch file opens; IP2 is the MO that IP's peerInterface reference holds.
	 */
	private static final String PIU = "ManagedElement=1,Equipment=1,Slot=1,PlugInUnit=1";
	private static final String IP = "ManagedElement=1,TransportNetwork=1,IpInterface=1";
	private static final String IP2 = "ManagedElement=1,TransportNetwork=1,IpInterface=2";

	/**
	 * Records whether the tool asked to exit; the close tests wait on it.
	 */
	private ExitRecordingLauncher myLauncher;
	private MoPropertiesToolImpl myTool;

	@BeforeEach
	void start() {
		myLauncher = new ExitRecordingLauncher();
		// The cast gives access to getAttributes and getActions.
		myTool = (MoPropertiesToolImpl) myLauncher.start("stubs/sample/moproperties.launch");
	}

	@AfterEach
	void close() {
		SwingTestSupport.disposeAllWindows();
	}

	/** The MO's window: its title ends with the LDN. */
	private static Window moWindow(String ldn) {
		// Requiring " - " before the LDN keeps a title that ends in a longer LDN with the same
		// tail from matching.
		return find(Window.class, w -> w.isShowing() && w instanceof Frame
				&& ((Frame) w).getTitle().endsWith(" - " + ldn));
	}

	/** The showing component of the window with the name. */
	private static <T extends Component> T in(Window w, Class<T> type, String name) {
		// Restricting to the window matters because several MO windows hold components with the
		// same names, such as applyB and closeB.
		return find(type, c -> name.equals(c.getName()) && SwingUtilities.getWindowAncestor(c) == w);
	}

	/** The editor field of an attribute or parameter. */
	private static <T extends Component> T field(Window w, String attr, Class<T> type) {
		// The editor is the first component of the type below <attr>_Value, so the name only has
		// to be unique within the window.
		Container value = in(w, Container.class, attr + "_Value");
		return find(type, c -> SwingUtilities.isDescendingFrom(c, value));
	}

	/** All texts shown in the component and below it. */
	private static String text(Component c) {
		// Component trees are read on the event thread; the check avoids posting a nested task
		// when already there.
		return SwingUtilities.isEventDispatchThread() ? textOf(c) : onEdt(() -> textOf(c));
	}

	private static String textOf(Component c) {
		StringBuilder sb = new StringBuilder();
		collect(c, sb);
		return sb.toString();
	}

	/**
	 * Depth-first, parents before children, each text followed by '|'; for a combo box only the
	 * selected item counts, and a null text is appended as "null".
	 */
	private static void collect(Component c, StringBuilder sb) {
		if (c instanceof JLabel) {
			sb.append(((JLabel) c).getText()).append('|');
		} else if (c instanceof JTextComponent) {
			sb.append(((JTextComponent) c).getText()).append('|');
		} else if (c instanceof JComboBox) {
			sb.append(((JComboBox<?>) c).getSelectedItem()).append('|');
		}
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				collect(k, sb);
			}
		}
	}

	private static void selectTab(Window w, String title) {
		JTabbedPane tabs = in(w, JTabbedPane.class, "moPropertiesTabs");
		// Tabs are chosen by title.
		run(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
	}

	private static void type(JTextComponent field, String text) {
		run(() -> field.setText(text));
	}

	private String nodeValue(String ldn, String attr) {
		// findFirst().get() throws when the MO has no attribute of that name; the value comes from
		// the tool's read of the node, not from the window.
		return Arrays.stream(myTool.getAttributes(ldn)).filter(nv -> nv.getName().equals(attr)).findFirst().get()
				.valueToString();
	}

	/**
	 * Several LDNs in one value are separated by ';', as unknownLdnAmongSeveral shows.
	 */
	private Properties ldns(String ldns) {
		Properties p = new Properties();
		p.setProperty("LDNs", ldns);
		return p;
	}

	/** P1, S6: one window per LDN, a second launch adds a window, the tool ends with its last window. */
	@Test
	void oneWindowPerLdnAndExitWithTheLast() {
		// The sample launch file opens both the PIU window and the IP window at startup.
		Window piu = moWindow(PIU);
		Window ip = moWindow(IP);
		assertTrue(onEdt(() -> ((Frame) piu).getTitle().startsWith("localhost - Element Manager")));
		// A second launch on the same launcher must return the running tool, not a new one, and
		// add a window for the new LDN.
		assertTrue(LaunchHandler.getTool(myLauncher, "moproperties", null, ldns("ManagedElement=1"), null) == myTool);
		Window me = moWindow("ManagedElement=1");
		click(in(piu, AbstractButton.class, "closeB"));
		waitUntil("PlugInUnit window closed", () -> !piu.isShowing());
		// A WINDOW_CLOSING event stands for the user's close box.
		run(() -> ip.dispatchEvent(new WindowEvent(ip, WindowEvent.WINDOW_CLOSING)));
		waitUntil("IpInterface window closed", () -> !ip.isShowing());
		// Two of the three windows are closed, so the tool must still run.
		assertFalse(myLauncher.exited.get());
		click(in(me, AbstractButton.class, "closeB"));
		waitUntil("the tool has exited", myLauncher.exited::get);
	}

	/** P1: a start with an LDN that names no MO among others shows an error; the rest open and run on. */
	@Test
	void unknownLdnAmongSeveral() {
		// A separate launcher, so its exit flag shows the effect of this start alone; the middle
		// LDN names no MO.
		ExitRecordingLauncher other = new ExitRecordingLauncher();
		LaunchHandler.getTool(other, "moproperties", null,
				ldns("ManagedElement=1;ManagedElement=1,Equipment=9;ManagedElement=1,Equipment=1"), null);
		window("MO Properties could not start for");
		moWindow("ManagedElement=1");
		moWindow("ManagedElement=1,Equipment=1");
		assertTrue(findAll(Window.class, f -> f instanceof Frame && ((Frame) f).getTitle().endsWith("Equipment=9"))
				.isEmpty());
		assertFalse(other.exited.get());
	}

	/**
	 * P2: ordinary attributes (naming attribute first) and the groups; read-only ones not editable;
	 * SELECTED_ATTRIBUTES shows only those.
	 */
	@Test
	void attributesInGroups() {
		Window w = moWindow(PIU);
		Container attrs = in(w, Container.class, "moPropertiesPanel");
		// Values are read after the window appears, so the test waits for one known value before
		// reading the rest.
		waitUntil("values read", () -> text(attrs).contains("KDU 137 01"));
		String shown = text(attrs);
		// The naming attribute must come before the other attributes in the shown order.
		assertTrue(shown.indexOf("PlugInUnitId") < shown.indexOf("productNumber"), shown);
		assertTrue(shown.contains("Cooling") && shown.contains("PM Counters"), shown);
		Container pm = in(w, Container.class, "PM CountersPanel");
		click(find(AbstractButton.class, b -> "expanderButton".equals(b.getName()) && b.getParent() == pm));
		assertEquals("35", onEdt(field(w, "pmCpuLoad", JTextComponent.class)::getText));
		assertTrue(onEdt(() -> field(w, "productNumber", JTextComponent.class).isEditable()));
		// Read-only is checked as no editable text component lying below serialNumber's editor.
		assertTrue(findAll(JTextComponent.class, c -> c.isEditable()
				&& SwingUtilities.isDescendingFrom(c, in(w, Container.class, "serialNumber_Value"))).isEmpty());
		JComboBox<?> state = field(w, "operationalState", JComboBox.class);
		run(() -> state.setSelectedIndex(0));
		assertTrue(onEdt(() -> String.valueOf(state.getSelectedItem()).startsWith("ENABLED")));
		assertFalse(onEdt(in(w, AbstractButton.class, "applyB")::isEnabled));

		Properties selected = ldns("ManagedElement=1");
		// SELECTED_ATTRIBUTES is a ';'-separated list of the only attributes to show.
		selected.setProperty("SELECTED_ATTRIBUTES", "userLabel;upTime");
		LaunchHandler.getTool(myLauncher, "moproperties", null, selected, null);
		Window me = moWindow("ManagedElement=1");
		waitUntil("selected values read", () -> text(me).contains("Sample node"));
		assertTrue(text(me).contains("8640125") && !text(me).contains("Lövånger"), text(me));
		// A single tab, although ManagedElement=1 has actions such as splitText.
		assertEquals(1, (int) onEdt(in(me, JTabbedPane.class, "moPropertiesTabs")::getTabCount));
	}

	/**
	 * P3: edited values, applied after the disturbance question, are what the node holds; a value
	 * the node refuses gives an error.
	 */
	@Test
	void editAndApply() {
		Window w = moWindow(PIU);
		type(field(w, "maxPower", JTextComponent.class), "99.5");
		JComboBox<?> admin = field(w, "administrativeState", JComboBox.class);
		run(() -> admin.setSelectedIndex(0));
		AbstractButton apply = in(w, AbstractButton.class, "applyB");
		// Apply is polled because it becomes enabled only after the listeners have reacted to the
		// edits on the event thread.
		waitUntil("Apply enabled", apply::isEnabled);
		// doClick is posted rather than run and waited for, because it opens the modal warning
		// dialog and blocks until that dialog is answered.
		SwingUtilities.invokeLater(apply::doClick);
		window("Element Manager - Warning");
		click(find(AbstractButton.class, b -> "Yes".equals(b.getText())));
		// The node takes the value later, so the test polls the node rather than the window.
		waitUntil("node holds 99.5", () -> "99.5".equals(nodeValue(PIU, "maxPower")));
		assertEquals("0", nodeValue(PIU, "administrativeState"));

		Window ip = moWindow(IP);
		// The node refuses an LDN that names no MO: an error window appears and the reference
		// keeps IP2.
		type(field(ip, "peerInterface", JTextComponent.class), "ManagedElement=1,TransportNetwork=1,IpInterface=9");
		click(in(ip, AbstractButton.class, "applyB"));
		window("Failed to set attribute values to the node.");
		assertEquals(IP2, nodeValue(IP, "peerInterface"));
	}

	/** P4: an action run with parameters shows what the node computed; a void one, asked first, says so. */
	@Test
	void runActions() {
		Window w = moWindow(PIU);
		// Each action has its own tab named after it, with an execute button named
		// executeB_<action>.
		selectTab(w, "selfTest");
		type(field(w, "level", JTextComponent.class), "4");
		click(in(w, AbstractButton.class, "executeB_selfTest"));
		// The execute button's grandparent is taken as the action's tab, where the result is
		// shown.
		Container tab = in(w, AbstractButton.class, "executeB_selfTest").getParent().getParent();
		waitUntil("the result", () -> text(tab).contains("Level 4 failed"));
		assertTrue(text(tab).contains("40"), text(tab));

		selectTab(w, "restart");
		AbstractButton execute = in(w, AbstractButton.class, "executeB_restart");
		// restart first asks in a modal dialog, so the click is posted and the dialog's Execute
		// button is pressed from the test thread.
		SwingUtilities.invokeLater(execute::doClick);
		click(find(AbstractButton.class, b -> "Execute".equals(b.getText())
				&& SwingUtilities.getWindowAncestor(b) instanceof Dialog));
		Container restart = in(w, AbstractButton.class, "executeB_restart").getParent().getParent();
		waitUntil("void result", () -> text(restart).contains("No value will be returned"));
		// The node-side attribute shows that the void action took effect.
		assertEquals("3", nodeValue(PIU, "pmRestarts"));
	}

	/**
	 * P5: the install action alone with its progress: the count bar advances to the total; a
	 * second launch without a count attribute shows the progress text and stops on state==2.
	 */
	@Test
	void followProgress() {
		String r2a = "ManagedElement=1,SwManagement=1,UpgradePackage=R2A";
		String r3b = "ManagedElement=1,SwManagement=1,UpgradePackage=R3B";
		// The progress launch file opens R2A, which follows install progress with a count bar.
		myLauncher.start("stubs/sample/moproperties-progress.launch");
		Properties textOnly = ldns(r3b);
		// An empty PROGRESS_COUNT_ATTRIBUTE overrides the launch file, so R3B shows its progress
		// as bar text.
		textOnly.setProperty("PROGRESS_COUNT_ATTRIBUTE", "");
		LaunchHandler.getTool(myLauncher, "moproperties-progress", null, textOnly, null);
		Window count = moWindow(r2a);
		Window text = moWindow(r3b);
		// Only the install action is shown, on a single tab.
		assertEquals(1, (int) onEdt(in(count, JTabbedPane.class, "moPropertiesTabs")::getTabCount));
		// Both windows start install with steps lowered from its default of 40 to 3.
		for (Window w : new Window[] { count, text }) {
			JTextComponent steps = field(w, "steps", JTextComponent.class);
			assertEquals("40", onEdt(steps::getText));
			type(steps, "3");
			click(in(w, AbstractButton.class, "executeB_install"));
		}
		JProgressBar bar = in(count, JProgressBar.class, "Progress_Value");
		JProgressBar textBar = find(JProgressBar.class, b -> b.isShowing() && SwingUtilities.getWindowAncestor(b) == text);
		// The text bar starts at "Step 0 of 3"; its string is cleared once the stop condition
		// state==2 holds.
		waitUntil("the text bar runs", () -> "Step 0 of 3".equals(textBar.getString()));
		// Polls for up to 25 s until the count bar reaches 3 and the text bar is empty; on timeout
		// the asserts below fail with the values reached.
		long end = System.currentTimeMillis() + 25000;
		while ((onEdt(bar::getValue) < 3 || !onEdt(textBar::getString).isEmpty()) && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// The bar's maximum follows the steps given, 3, not the default 40.
		assertEquals(3, (int) onEdt(bar::getMaximum));
		assertEquals(3, (int) onEdt(bar::getValue));
		assertTrue(text(count).contains("DONE"), text(count));
		assertEquals("", onEdt(textBar::getString));
	}

	/** P5: a text progress keeps polling when a supervised attribute has no value. */
	@Test
	void textProgressWithAnUnsetSupervisedAttribute() {
		String ip3 = "ManagedElement=1,TransportNetwork=1,IpInterface=3";
		Properties unset = ldns(ip3);
		// The launch properties alone switch on text progress: the bar shows ipAddress, stops when
		// enabled is true, and supervises peerInterface, which has no value on IpInterface=3.
		unset.setProperty("PROGRESS_DISPLAY_OF_ACTION_EXECUTION", "true");
		unset.setProperty("PROGRESS_DISPLAY_ATTRIBUTE", "ipAddress");
		unset.setProperty("PROGRESS_STOP_ATTRIBUTES", "enabled==true");
		unset.setProperty("PROGRESS_SUPERVISION_ATTRIBUTES", "peerInterface");
		LaunchHandler.getTool(myLauncher, "moproperties", null, unset, null);
		Window ip = moWindow(ip3);
		JProgressBar ipBar = find(JProgressBar.class, b -> SwingUtilities.getWindowAncestor(b) == ip);
		// A rising value shows that polling goes on despite the unset attribute.
		waitUntil("the bar runs", () -> ipBar.getValue() > 0);
	}

	/** S2: Open In... on a reference opens MO Properties on the referenced MO. */
	@Test
	void openInAnotherTool() {
		Window ip = moWindow(IP);
		Container ref = in(ip, Container.class, "peerInterface_Value");
		// Open In... inside the reference's editor lists other tools; choosing MO Properties opens
		// a window on IP2.
		click(find(AbstractButton.class, b -> "Open In...".equals(b.getText()) && SwingUtilities.isDescendingFrom(b, ref)));
		click(find(JMenuItem.class, m -> "MO Properties".equals(m.getText())));
		moWindow(IP2);
	}

	/** S3: the Search button of a reference picks an MO through MO Search. */
	@Test
	void pickReferenceThroughMoSearch() {
		Window ip = moWindow(IP);
		Container ref = in(ip, Container.class, "peerInterface_Value");
		// Search opens MO Search for picking; its result table lists three MOs here.
		click(find(AbstractButton.class, b -> "Search".equals(b.getText()) && SwingUtilities.isDescendingFrom(b, ref)));
		Window search = window("MO Search");
		click(in(search, AbstractButton.class, "searchB"));
		JTable result = in(search, javax.swing.JTable.class, "resultTable");
		waitUntil("results", () -> result.getRowCount() == 3);
		String picked = "ManagedElement=1,TransportNetwork=1,IpInterface=3";
		run(() -> {
			for (int row = 0; row < result.getRowCount(); row++) {
				// Rows are matched on their column-0 LDN, so the pick does not depend on row
				// order.
				if (picked.equals(String.valueOf(result.getValueAt(row, 0)))) {
					result.setRowSelectionInterval(row, row);
				}
			}
		});
		// Set closes MO Search and writes the picked LDN into the reference field, which Apply
		// then sends to the node.
		click(in(search, AbstractButton.class, "setB"));
		JTextComponent refField = field(ip, "peerInterface", JTextComponent.class);
		waitUntil("MO Search closed", () -> !search.isShowing());
		assertEquals(picked, onEdt(refField::getText));
		click(in(ip, AbstractButton.class, "applyB"));
		waitUntil("node holds the pick", () -> picked.equals(nodeValue(IP, "peerInterface")));
	}

	/** S4, S5: Help and MO Help open the help viewer; an i button the description. */
	@Test
	void helpAndDescriptions() {
		Window w = moWindow(PIU);
		click(in(w, AbstractButton.class, "helpB"));
		window("Help - Element Manager");
		click(in(w, AbstractButton.class, "moHelpB"));
		window("Help - class PlugInUnit");
		// The information button carries the attribute's name; its inner button opens the
		// description window.
		InformationButtonGui info = find(InformationButtonGui.class,
				i -> "maxPower".equals(i.getName()) && SwingUtilities.getWindowAncestor(i) == w);
		click(find(AbstractButton.class, b -> b.getParent() == info));
		Window d = window("Description for - maxPower");
		assertTrue(text(d).contains("Highest power the unit may draw."));
	}

	/** The public calls: an MO's attribute values and its actions. */
	@Test
	void publicCalls() {
		NameValue[] values = myTool.getAttributes(PIU);
		// getAttributes puts the naming attribute first, as the window does.
		assertEquals("PlugInUnitId", values[0].getName());
		assertEquals("KDU 137 01", nodeValue(PIU, "productNumber"));
		// A sequence value prints in list form.
		assertEquals("[1, 2, 3]", nodeValue(PIU, "allowedPorts"));
		// Actions come back in the MOM's order, not sorted by name.
		assertEquals(Arrays.asList("restart", "isEnabled", "selfTest"),
				Arrays.stream(myTool.getActions(PIU)).map(MomAction::getName).toList());
	}

	/** P1: a start whose first LDN names no MO shows an error and still opens the LDNs after it. */
	@Test
	void unknownFirstLdn() {
		ExitRecordingLauncher other = new ExitRecordingLauncher();
		// Here the unknown LDN comes first, and the LDN after it must still open.
		LaunchHandler.getTool(other, "moproperties", null, ldns("ManagedElement=1,Equipment=9;ManagedElement=1,Equipment=1"),
				null);
		window("MO Properties could not start for");
		moWindow("ManagedElement=1,Equipment=1");
		assertFalse(other.exited.get());
	}

	/**
	 * A sequence result of 1001 parts has editors for its first 1000 rows; editing off adds no
	 * +/- buttons to a read-only array and disables those of an editable one.
	 */
	@Test
	void longSequenceResultAndArrayEditingOff() {
		// A second launch adds the ManagedElement=1 window, which has the splitText action.
		LaunchHandler.getTool(myLauncher, "moproperties", null, ldns("ManagedElement=1"), null);
		Window me = moWindow("ManagedElement=1");
		selectTab(me, "splitText");
		Container tab = in(me, AbstractButton.class, "executeB_splitText").getParent().getParent();
		// The text parameter's editor is looked up within the action's tab only.
		Container text = find(Container.class, c -> "text_Value".equals(c.getName()) && SwingUtilities.isDescendingFrom(c, tab));
		// "x," repeated 1000 times plus a final "x" splits into 1001 parts.
		type(find(JTextComponent.class, t -> SwingUtilities.isDescendingFrom(t, text)), "x,".repeat(1000) + "x");
		type(field(me, "separator", JTextComponent.class), ",");
		click(in(me, AbstractButton.class, "executeB_splitText"));
		ArrayGUI parts = array(me);
		// Only the first 1000 of the 1001 parts get an editor.
		assertEquals(1000, (int) onEdt(() -> parts.getMemberGUIs().length));
		// With editing off, a read-only result array shows no Add element button at all.
		run(() -> parts.setGUIEditable(false));
		assertTrue(findAll(AbstractButton.class, b -> "Add element".equals(b.getToolTipText())
				&& SwingUtilities.getWindowAncestor(b) == me).isEmpty());

		Window piu = moWindow(PIU);
		ArrayGUI ports = array(piu);
		// The PIU window's editable array keeps its buttons, but they are disabled.
		run(() -> ports.setGUIEditable(false));
		assertFalse(onEdt(() -> find(AbstractButton.class, b -> "Add element".equals(b.getToolTipText())
				&& SwingUtilities.getWindowAncestor(b) == piu).isEnabled()));
	}

	/** The array whose element editors the window shows. */
	private static ArrayGUI array(Window w) {
		// Found through an element editor whose container is an ArrayGUI; the first such editor in
		// the window decides which array is returned.
		return (ArrayGUI) find(DataTypeGUI.class, g -> g.getContainer() instanceof ArrayGUI
				&& SwingUtilities.getWindowAncestor(g) == w).getContainer();
	}

	/** A read-only boolean result shows the other value when the program sets it. */
	@Test
	void readOnlyBooleanResultTakesASetValue() {
		Window w = moWindow(PIU);
		selectTab(w, "isEnabled");
		// The isEnabled result, true here, is shown in a BooleanGUI on the action's tab.
		click(in(w, AbstractButton.class, "executeB_isEnabled"));
		Container tab = in(w, AbstractButton.class, "executeB_isEnabled").getParent().getParent();
		BooleanGUI result = find(BooleanGUI.class, b -> SwingUtilities.isDescendingFrom(b, tab));
		assertEquals("true", onEdt(result::getValue));
		// setValue must change the shown value even though the result is read-only.
		run(() -> result.setValue("false"));
		assertEquals("false", onEdt(result::getValue));
	}
}
