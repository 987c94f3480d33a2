package se.elnolia.cello.emt.moadd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.emt.SwingTestSupport.click;
import static se.elnolia.cello.emt.SwingTestSupport.find;
import static se.elnolia.cello.emt.SwingTestSupport.findAll;
import static se.elnolia.cello.emt.SwingTestSupport.hasWindow;
import static se.elnolia.cello.emt.SwingTestSupport.onEdt;
import static se.elnolia.cello.emt.SwingTestSupport.run;
import static se.elnolia.cello.emt.SwingTestSupport.waitUntil;
import static se.elnolia.cello.emt.SwingTestSupport.window;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.SwingTestSupport;
import se.elnolia.cello.emt.SwingTestSupport.ExitRecordingLauncher;
import se.elnolia.cello.emt.motools.common.gui.components.DataTypeGUI;
import se.elnolia.cello.emt.motools.common.gui.components.InformationButtonGui;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.cello.neal.cm.Mo;

/** The MO Add jobs, started from stubs/sample/moadd.launch (parent TransportNetwork=1) as the launcher starts the tool. */
class MoAddToolTest {

	private static final String TN = "ManagedElement=1,TransportNetwork=1";
	private static final String IP1 = TN + ",IpInterface=1";
	private static final String IP2 = TN + ",IpInterface=2";

	private ExitRecordingLauncher myLauncher;

	/**
	 * A new launcher per test, so exited and the notifications start clear.
	 */
	@BeforeEach
	void launcher() {
		myLauncher = new ExitRecordingLauncher();
	}

	@AfterEach
	void close() {
		// Disposed after each test; the finders only look at showing windows.
		SwingTestSupport.disposeAllWindows();
	}

	/** Starts MO Add from the README's launch file, with the given launch properties laid over it. */
	private MoAddToolImpl start(String... keyValues) {
		Properties p = SwingTestSupport.properties(keyValues);
		// Without properties the launch file is started as it is. Otherwise the tool "moadd" is
		// got from LaunchHandler with these properties.
		if (p.isEmpty()) {
			return (MoAddToolImpl) myLauncher.start("stubs/sample/moadd.launch");
		}
		return (MoAddToolImpl) LaunchHandler.getTool(myLauncher, "moadd", null, p, null);
	}

	private static Window addWindow() {
		return window("Element Manager - MO Add");
	}

	/** The showing button of the window with the text (trimmed). */
	private static AbstractButton button(Window w, String text) {
		// The text is trimmed so padded labels match. The button must be showing in this window,
		// since MO Search and the help windows carry buttons with the same text.
		return find(AbstractButton.class, b -> text.equals(b.getText().trim()) && b.isShowing()
				&& SwingUtilities.getWindowAncestor(b) == w);
	}

	/** The text field of an attribute's editor; "parentPanel" is the parent's. */
	private static JTextComponent field(String attr) {
		waitUntil("the field of " + attr, () -> shown(attr) != null);
		return fields(attr).get(0);
	}

	private static List<JTextComponent> fields(String attr) {
		// Info buttons are left out because they are DataTypeGUIs named after the attribute too.
		// The editor's name is the attribute or the attribute with "_Value".
		List<DataTypeGUI> guis = findAll(DataTypeGUI.class, g -> !(g instanceof InformationButtonGui) && g.isShowing()
				&& (attr.equals(g.getName()) || (attr + "_Value").equals(g.getName())));
		// Only the first matching editor's text components are used; the list is empty while none
		// is showing.
		return guis.isEmpty() ? new ArrayList<>() : findAll(JTextComponent.class, c -> SwingUtilities.isDescendingFrom(c, guis.get(0)));
	}

	/** The text an attribute's field shows now, or null while there is none. */
	private static String shown(String attr) {
		List<JTextComponent> f = fields(attr);
		// getText is read on the event thread.
		return f.isEmpty() ? null : onEdt(f.get(0)::getText);
	}

	private static void type(JTextComponent field, String text) {
		run(() -> field.setText(text));
	}

	@SuppressWarnings("unchecked")
	private static JComboBox<String> classCombo() {
		return find(JComboBox.class, c -> "childrenClassCombo".equals(c.getName()));
	}

	private static List<String> classes() {
		JComboBox<String> c = classCombo();
		return onEdt(() -> {
			List<String> items = new ArrayList<>();
			for (int i = 0; i < c.getItemCount(); i++) {
				items.add(c.getItemAt(i).trim());
			}
			return items;
		});
	}

	/** Picks the class and waits for its attribute rows. */
	private static void chooseClass(String cls, String anAttribute) {
		JComboBox<String> c = classCombo();
		// The rows are built after the selection, so the wait for one field makes sure they are
		// there.
		run(() -> c.setSelectedItem(cls));
		field(anAttribute);
	}

	/** Types the ID; choosing a class clears it from another thread, so it is typed until it stays. */
	private static void typeId(String id) {
		JTextComponent f = find(JTextComponent.class, c -> "idNameField".equals(c.getName()));
		waitUntil("ID " + id, () -> {
			// Each time the field does not hold the ID, it is set and the check fails, so
			// waitUntil looks again 50 ms later. It passes only when a check finds the ID still
			// there.
			if (!id.equals(f.getText())) {
				f.setText(id);
				return false;
			}
			return true;
		});
	}

	/** The status line of the MO Add window. */
	private static String status() {
		// The status line is taken as a non-editable text component alone in its parent, in a
		// frame whose title holds "MO Add". The result is "" when there is none.
		return findAll(JTextComponent.class, c -> !c.isEditable() && c.getParent().getComponentCount() == 1
				&& SwingUtilities.getWindowAncestor(c) instanceof java.awt.Frame f && f.getTitle().contains("MO Add")).stream()
				.map(JTextComponent::getText).findFirst().orElse("");
	}

	private Mo node(String ldn) {
		// Values are read from the node through the node services the launcher hands out, not from
		// the window.
		return ((NodeServices) LaunchHandler.getToolAsResource(myLauncher, "nodeservices", null, new Properties(), null,
				0)).getNode().getCmService().getMo(ldn);
	}

	private String nodeValue(String ldn, String attr) throws Exception {
		return node(ldn).getAttribute(attr, null).valueToString();
	}

	/** Presses Add and waits for the result in the status line. */
	private static void add() {
		AbstractButton add = button(addWindow(), "Add");
		waitUntil("Add enabled", add::isEnabled);
		click(add);
	}

	/** A1: the class list holds the classes the model allows below the parent; MOCLASS fixes the class. */
	@Test
	void classesAllowedUnderTheParent() {
		start();
		assertTrue(onEdt(() -> ((java.awt.Frame) addWindow()).getTitle()).startsWith("localhost - Element Manager"));
		assertEquals(Arrays.asList("", "IpInterface"), classes());
		// Disposed between starts, so addWindow finds only the new window.
		SwingTestSupport.disposeAllWindows();

		start("LDNs", "ManagedElement=1");
		waitUntil("classes of ManagedElement", () -> Arrays.asList("", "Equipment", "SwManagement", "TransportNetwork")
				.equals(classes()));
		SwingTestSupport.disposeAllWindows();

		start("LDNs", "ManagedElement=1,SwManagement=1", "MOCLASS", "UpgradePackage");
		assertEquals(Arrays.asList("UpgradePackage"), classes());
		field("packageName");
	}

	/** A2: rows with the model's defaults; Add stays disabled while the mandatory row or the ID is empty. */
	@Test
	void attributeRowsAndMandatoryValues() {
		start();
		AbstractButton add = button(addWindow(), "Add");
		chooseClass("IpInterface", "ipAddress");
		assertEquals("1500", onEdt(field("mtu")::getText));
		assertEquals("24", onEdt(field("prefixLength")::getText));
		assertTrue(findAll(DataTypeGUI.class, g -> "state_Value".equals(g.getName())).isEmpty());
		typeId("9");
		type(field("vlanId"), "40");
		assertFalse(onEdt(add::isEnabled), "ipAddress is mandatory and empty");
		type(field("ipAddress"), "10.0.0.9");
		waitUntil("Add enabled", add::isEnabled);
		type(field("mtu"), "100");
		waitUntil("Add disabled for an MTU out of range", () -> !add.isEnabled());
	}

	/** A3: Add creates the MO on the node with the values given; an ID that exists fails. */
	@Test
	void createAndReadBack() throws Exception {
		start();
		chooseClass("IpInterface", "ipAddress");
		typeId("5");
		type(field("ipAddress"), "10.0.0.5");
		type(field("mtu"), "9000");
		type(field("vlanId"), "30");
		add();
		waitUntil("MO added", () -> "MO added successfully".equals(status()));
		String ldn = TN + ",IpInterface=5";
		assertTrue(node(ldn).exists());
		assertEquals("10.0.0.5", nodeValue(ldn, "ipAddress"));
		assertEquals("9000", nodeValue(ldn, "mtu"));
		assertEquals("30", nodeValue(ldn, "vlanId"));
		assertEquals("24", nodeValue(ldn, "prefixLength"));

		// IpInterface=1 already exists, so Add fails, and its address is checked to be unchanged.
		typeId("1");
		add();
		window("Failed to create MO");
		assertEquals("10.0.0.1", nodeValue(IP1, "ipAddress"));
	}

	/** A4: SOURCE_MO fixes the class and fills the rows; the copy holds the source's writable values. */
	@Test
	void copyFromSourceMo() throws Exception {
		start("SOURCE_MO", IP1);
		assertEquals(Arrays.asList("IpInterface"), classes());
		assertEquals("10.0.0.1", onEdt(field("ipAddress")::getText));
		assertEquals(IP2, onEdt(field("peerInterface")::getText));
		typeId("7");
		type(field("mtu"), "1400");
		add();
		waitUntil("MO added", () -> "MO added successfully".equals(status()));
		String ldn = TN + ",IpInterface=7";
		assertEquals("10.0.0.1", nodeValue(ldn, "ipAddress"));
		// vlanId was not typed, so 10 can only come from the source MO.
		assertEquals("10", nodeValue(ldn, "vlanId"));
		assertEquals(IP2, nodeValue(ldn, "peerInterface"));
		assertEquals("[10.0.0.53, 10.0.1.53]", nodeValue(ldn, "dnsServers"));
		assertEquals("1400", nodeValue(ldn, "mtu"));
	}

	/** A5: a typed parent refills the class list; an invalid one says so and disables Add. */
	@Test
	void changeTheParent() {
		start();
		type(field("parentPanel"), "ManagedElement=1,Equipment=1");
		waitUntil("classes of Equipment", () -> Arrays.asList("", "Slot").equals(classes()));
		chooseClass("Slot", "slotNumber");
		// Typed on, as a user would: every LDN on the way is invalid.
		JTextComponent parent = field("parentPanel");
		// Inserted at the end as one edit. setText would first remove the whole text and pass
		// through an empty parent.
		onEdt(() -> {
			parent.getDocument().insertString(parent.getText().length(), ",Nothing=1", null);
			return null;
		});
		waitUntil("invalid parent", () -> classes().equals(Arrays.asList("No MO class available")));
		waitUntil("message", () -> "Invalid LDN, or Parent class has no available MO classes.".equals(status()));
		assertFalse(onEdt(() -> button(addWindow(), "Add").isEnabled()));
	}

	/** A5 with MOCLASS: another parent that allows the class lists it again, and an MO is added below it. */
	@Test
	void configuredClassUnderAnotherParent() throws Exception {
		start("LDNs", "ManagedElement=1,Equipment=1,Slot=1", "MOCLASS", "PlugInUnit");
		field("productNumber");
		type(field("parentPanel"), "ManagedElement=1,Equipment=1,Slot=2");
		// The class is listed again for the new parent, and its rows come back before the ID is
		// typed.
		waitUntil("PlugInUnit listed again", () -> classes().contains("PlugInUnit"));
		field("productNumber");
		typeId("2");
		type(field("productNumber"), "KDU 137");
		add();
		waitUntil("MO added", () -> "MO added successfully".equals(status()));
		assertTrue(node("ManagedElement=1,Equipment=1,Slot=2,PlugInUnit=2").exists());
	}

	/** A6, S7: the created MO's LDN goes to the listener, and the MO-added notification to the launcher. */
	@Test
	void newLdnToTheCallerAndNotification() {
		MoAddToolImpl tool = start();
		List<String> picked = new ArrayList<>();
		// The listener is handed a collection of LDNs, and all of them are kept.
		tool.setLdnSelectionListener(picked::addAll);
		chooseClass("IpInterface", "ipAddress");
		typeId("8");
		type(field("ipAddress"), "10.0.0.8");
		type(field("vlanId"), "40");
		add();
		String ldn = TN + ",IpInterface=8";
		waitUntil("listener called", () -> picked.contains(ldn));
		waitUntil("MO-added notification", () -> myLauncher.getNotifications().stream().anyMatch(
				e -> e.getType().equals("se.elnolia.cello.emt.moadd.MO_ADDED") && e.getMessage().contains(ldn)));
	}

	/** A7: Reset puts the rows back to the model's defaults. */
	@Test
	void resetRebuildsTheRows() {
		start();
		chooseClass("IpInterface", "ipAddress");
		type(field("mtu"), "2000");
		click(button(addWindow(), "Reset"));
		// The value is read through shown() because Reset builds new rows; a field held from
		// before may be an old component.
		waitUntil("default MTU back", () -> "1500".equals(shown("mtu")));
	}

	/** S2: Open In... on the parent opens MO Properties on it. */
	@Test
	void openParentInAnotherTool() {
		start();
		click(button(addWindow(), "Open In..."));
		// The "MO Properties" entry that Open In... shows.
		click(find(AbstractButton.class, b -> "MO Properties".equals(b.getText()) && b.isShowing()));
		// MO Properties is titled with the LDN it opened, here the parent.
		window("Element Manager - " + TN);
	}

	/** S3: a reference attribute's Search reuses the running MO Search; the picked LDN fills the field and is created. */
	@Test
	void pickAReferenceThroughMoSearch() throws Exception {
		start();
		chooseClass("IpInterface", "ipAddress");
		click(button(addWindow(), "Search"));
		Window search = window("Element Manager - MO Search");
		AbstractButton peerSearch = find(AbstractButton.class, b -> "Search".equals(b.getText()) && SwingUtilities
				.isDescendingFrom(b, find(DataTypeGUI.class, g -> "peerInterface_Value".equals(g.getName()))));
		click(peerSearch);
		// A second Search must reuse the running MO Search, so exactly one such frame shows.
		waitUntil("the same search window", () -> findAll(Window.class, w -> w.isShowing() && w instanceof java.awt.Frame
				&& ((java.awt.Frame) w).getTitle().contains("MO Search")).size() == 1);
		click(find(AbstractButton.class, b -> "searchB".equals(b.getName()) && SwingUtilities.getWindowAncestor(b) == search));
		JTable table = find(JTable.class, t -> "resultTable".equals(t.getName()));
		waitUntil("IpInterface=2 found", () -> indexOf(table, IP2) >= 0);
		// indexOf runs inside run(), on the event thread.
		run(() -> table.setRowSelectionInterval(indexOf(table, IP2), indexOf(table, IP2)));
		click(find(AbstractButton.class, b -> "setB".equals(b.getName())));
		waitUntil("field filled", () -> IP2.equals(shown("peerInterface")));
		assertEquals(TN, onEdt(field("parentPanel")::getText));
		typeId("6");
		type(field("ipAddress"), "10.0.0.6");
		type(field("vlanId"), "40");
		add();
		waitUntil("created", () -> node(TN + ",IpInterface=6").exists());
		assertEquals(IP2, nodeValue(TN + ",IpInterface=6", "peerInterface"));
	}

	private static int indexOf(JTable table, String ldn) {
		for (int r = 0; r < table.getRowCount(); r++) {
			// Column 0 holds the LDN. String.valueOf turns a null cell into "null" instead of
			// throwing.
			if (ldn.equals(String.valueOf(table.getValueAt(r, 0)))) {
				return r;
			}
		}
		return -1;
	}

	/** S4, S5: Help, MO Help and an "i" button open their windows. */
	@Test
	void helpAndDescriptions() {
		start();
		chooseClass("IpInterface", "ipAddress");
		click(button(addWindow(), "Help"));
		window("Help - Element Manager");
		click(button(addWindow(), "MO Help"));
		window("Help - class IpInterface");
		InformationButtonGui info = find(InformationButtonGui.class, b -> "ipAddress".equals(b.getName()));
		// The clickable "i" button is a direct child of the info component.
		click(find(AbstractButton.class, b -> b.getParent() == info));
		assertTrue(findAll(JTextComponent.class, t -> t.getText().contains("IPv4 address")
				&& SwingUtilities.getWindowAncestor(t) == window("Description for - ipAddress")).size() == 1);
	}

	/** S6: Close, and the window's close box, end the tool and the launcher hears it. */
	@Test
	void closeExits() {
		start();
		Window w = addWindow();
		click(button(w, "Close"));
		waitUntil("exited", myLauncher.exited::get);
		assertFalse(onEdt(w::isShowing));
		// The same launcher is used again, so the flag is cleared by hand.
		myLauncher.exited.set(false);
		start();
		Window again = addWindow();
		// WINDOW_CLOSING is dispatched as the close box sends it, so the window listener is what
		// ends the tool.
		run(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
		waitUntil("exited by the close box", myLauncher.exited::get);
	}

	/** A parent LDN that does not exist: MO Add says it cannot start and ends. */
	@Test
	void parentThatDoesNotExist() {
		start("LDNs", "ManagedElement=1,Equipment=1,Slot=9");
		window("Not posible to start Add MO.");
		waitUntil("exited", myLauncher.exited::get);
		assertFalse(hasWindow("Element Manager - MO Add"));
	}

	/** Node services that cannot start: MO Add says so and ends; a caller may still hand it a listener. */
	@Test
	void nodeServicesThatDoNotStart() {
		// "nothing" is given as the node services configuration, so they cannot start.
		MoAddToolImpl tool = start("NODESERVICES_CONFIG", "nothing");
		window("Add MO start failure.");
		waitUntil("exited", myLauncher.exited::get);
		// Handing a listener to the tool after it has ended must not throw.
		tool.setLdnSelectionListener(new ArrayList<String>()::addAll);
	}
}
