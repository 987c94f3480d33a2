package se.elnolia.cello.emt.mosearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.emt.SwingTestSupport.click;
import static se.elnolia.cello.emt.SwingTestSupport.find;
import static se.elnolia.cello.emt.SwingTestSupport.findAll;
import static se.elnolia.cello.emt.SwingTestSupport.hasWindow;
import static se.elnolia.cello.emt.SwingTestSupport.named;
import static se.elnolia.cello.emt.SwingTestSupport.onEdt;
import static se.elnolia.cello.emt.SwingTestSupport.run;
import static se.elnolia.cello.emt.SwingTestSupport.waitUntil;
import static se.elnolia.cello.emt.SwingTestSupport.window;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.SwingTestSupport;
import se.elnolia.cello.emt.SwingTestSupport.ExitRecordingLauncher;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;

/** The MO Search jobs, started from stubs/sample/mosearch.launch (start LDN ManagedElement=1) as the launcher starts the tool. */
class MoSearchToolTest {

	private static final String PIU = "ManagedElement=1,Equipment=1,Slot=%d,PlugInUnit=1";
	private static final String IP = "ManagedElement=1,TransportNetwork=1,IpInterface=%d";
	private static final String TITLE = "localhost - Element Manager - MO Search";

	private ExitRecordingLauncher myLauncher;
	private MoSearchToolImpl myTool;

	@BeforeEach
	void start() {
		myLauncher = new ExitRecordingLauncher();
		myTool = (MoSearchToolImpl) myLauncher.start("stubs/sample/mosearch.launch");
		// Each test starts only once the search window is showing.
		window(TITLE);
	}

	@AfterEach
	void close() {
		SwingTestSupport.disposeAllWindows();
	}

	/** Launches mosearch again on the same launcher with the launch properties laid over the launch file. */
	private void launch(String... keyValues) {
		Properties p = SwingTestSupport.properties(keyValues);
		LaunchHandler.getTool(myLauncher, "mosearch", null, p, null);
	}

	/** The showing button of MO Search's window with the text (trimmed). */
	private static AbstractButton button(String text) {
		// Limited to the search window because MO Add and MO Properties windows show buttons with
		// the same texts; labels are trimmed since they may carry spaces.
		return find(AbstractButton.class, b -> b.getText() != null && text.equals(b.getText().trim()) && b.isShowing()
				&& SwingUtilities.getWindowAncestor(b) == window(TITLE));
	}

	/**
	 * find returns the raw JComboBox type, so the cast to JComboBox<Object> is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static JComboBox<Object> combo(Component in, String name) {
		return find(JComboBox.class, c -> name.equals(c.getName()) && SwingUtilities.isDescendingFrom(c, in));
	}

	private static List<String> items(JComboBox<Object> c) {
		return onEdt(() -> {
			List<String> items = new ArrayList<>();
			for (int i = 0; i < c.getItemCount(); i++) {
				// Blank items, such as an empty first entry, are left out of the list.
				if (!c.getItemAt(i).toString().isBlank()) {
					items.add(c.getItemAt(i).toString());
				}
			}
			return items;
		});
	}

	private static List<String> classes() {
		return items(combo(window(TITLE), "typeBox"));
	}

	/** Picks the MO class; row ids are millisecond times, so a row added at once would share one. */
	private static void chooseClass(String cls) throws InterruptedException {
		JComboBox<Object> c = combo(window(TITLE), "typeBox");
		run(() -> c.setSelectedItem(cls));
		Thread.sleep(5);
	}

	/** Fills criteria row i: attribute, operator, value (text or enum member) and AND/OR. */
	private static void criterion(int i, String attr, String op, String value, String andOr) throws InterruptedException {
		JPanel row = find(JPanel.class, p -> p.getName() != null && p.getName().startsWith("row_") && p.isShowing()
				&& p.getParent().getComponentZOrder(p) == i);
		run(() -> combo(row, "attrBox").setSelectedItem(attr));
		run(() -> combo(row, "conditionBox").setSelectedItem(op));
		// Enum and boolean attributes use a combo box instead of the text field; an empty list
		// means a typed value.
		List<JComboBox> enums = findAll(JComboBox.class, c -> "attrValueCBox".equals(c.getName()) && c.isShowing()
				&& SwingUtilities.isDescendingFrom(c, row));
		run(() -> {
			if (enums.isEmpty()) {
				find(JTextField.class, t -> "attrValueBox".equals(t.getName()) && SwingUtilities.isDescendingFrom(t, row))
						.setText(value);
			} else {
				enums.get(0).setSelectedItem(value);
			}
		});
		run(() -> combo(row, "combinationCBox").setSelectedItem(andOr));
		Thread.sleep(5);
	}

	/** Presses Search and waits for the result table's update. */
	private void search() {
		// Count notifications first, so one sent before this click cannot end the wait; Search
		// must also be enabled again.
		int sent = myLauncher.getNotifications().size();
		AbstractButton b = button("Search");
		waitUntil("Search enabled", b::isEnabled);
		click(b);
		waitUntil("search results", () -> myLauncher.getNotifications().size() > sent && b.isEnabled());
	}

	private static JTable table() {
		return named(JTable.class, "resultTable");
	}

	/** The result rows: column 0, with column 1 after " | " when shown. */
	private static List<String> rows() {
		JTable t = table();
		return onEdt(() -> {
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < t.getRowCount(); r++) {
				// For example "ManagedElement=1,Equipment=1,Slot=1,PlugInUnit=1 | A1001" when the
				// attribute column is shown.
				rows.add(t.getValueAt(r, 0) + (t.getColumnCount() > 1 ? " | " + t.getValueAt(r, 1) : ""));
			}
			return rows;
		});
	}

	private static List<String> sortedRows() {
		List<String> rows = rows();
		// Sorted in natural order because the result rows come in no fixed order.
		rows.sort(null);
		return rows;
	}

	private static String resultText() {
		return find(JLabel.class, l -> l.getText() != null && l.getText().contains("matches")).getText().trim();
	}

	private static void select(String ldn) {
		JTable t = table();
		run(() -> {
			for (int r = 0; r < t.getRowCount(); r++) {
				if (ldn.equals(t.getValueAt(r, 0))) {
					t.setRowSelectionInterval(r, r);
				}
			}
		});
	}

	private static void openIn(String tool) {
		click(button("Open In..."));
		click(find(JMenuItem.class, m -> tool.equals(m.getText()) && m.isShowing()));
	}

	private static JTextComponent ldnRoot() {
		return named(JTextField.class, "ldnRootTextField");
	}

	/** S1, Q1: opens on the sample node with the classes that can stand below ManagedElement=1. */
	@Test
	void opensOnTheSampleNode() {
		assertEquals("ManagedElement=1", ldnRoot().getText());
		assertEquals(List.of("Equipment", "IpInterface", "PlugInUnit", "Slot", "SwManagement", "TransportNetwork",
				"UpgradePackage"), classes());
	}

	/** Q2, S7: a search by class with criteria lists exactly the matching MOs and notifies the launcher. */
	@Test
	void searchListsExactlyTheMatches() throws Exception {
		chooseClass("PlugInUnit");
		criterion(0, "serialNumber", "==", "A1002", " OR ");
		criterion(1, "pmRestarts", ">", "5", "");
		search();
		// serialNumber A1002 OR pmRestarts above 5 gives exactly Slot=2 and Slot=3.
		assertEquals(List.of(String.format(PIU, 2), String.format(PIU, 3)), sortedRows());
		assertEquals("2 matches", resultText());
		// Rows that held a typed value now take an enum and a boolean.
		criterion(0, "administrativeState", "==", "UNLOCKED[1]", " AND ");
		criterion(1, "powerSaving", "==", "FALSE[0]", "");
		search();
		assertEquals(List.of(String.format(PIU, 1), String.format(PIU, 3)), sortedRows());
		assertTrue(myLauncher.getNotifications().stream()
				.anyMatch(e -> GuiTestEventTypes.SEARCH_RESULTS_UPDATED.equals(e.getType())));
	}

	/** Q3: an empty-reference criterion is filtered locally, also with other rows (a longlong one). */
	@Test
	void emptyReferenceSearch() throws Exception {
		chooseClass("IpInterface");
		criterion(0, "peerInterface", "==", "", "");
		search();
		assertEquals(List.of(String.format(IP, 3)), rows());
		criterion(0, "peerInterface", "==", "", " OR ");
		// A value this large checks that longlong attributes compare as numbers in a mixed search.
		criterion(1, "pmOutOctets", ">", "999999999", " AND ");
		criterion(2, "mtu", "==", "9000", "");
		search();
		assertEquals(List.of(String.format(IP, 2), String.format(IP, 3)), sortedRows());
	}

	/** Q4: the attribute column is read from the node, the filter keeps rows with the keys, a header click sorts. */
	@Test
	void attributeColumnFilterAndSort() throws Exception {
		chooseClass("PlugInUnit");
		run(() -> find(JComboBox.class, c -> "Attribute to show".equals(c.getToolTipText())).setSelectedItem("serialNumber"));
		search();
		JTableHeader h = table().getTableHeader();
		for (int i = 0; i < 2; i++) {
			// Clicking 5 px inside column 1's header sorts by that column; the first click
			// ascends, the second descends.
			run(() -> h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, h.getHeaderRect(1).x + 5, 5, 1,
					false)));
			List<String> sorted = List.of(String.format(PIU, 1) + " | A1001", String.format(PIU, 2) + " | A1002",
					String.format(PIU, 3) + " | B2001");
			assertEquals(i == 0 ? sorted : List.of(sorted.get(2), sorted.get(1), sorted.get(0)), rows());
		}
		// Lower-case "a100" keeps A1001 and A1002, so case is ignored; Slot=3 has only "slot" and
		// is dropped, so every key must match.
		run(() -> find(JTextField.class, f -> "Filter".equals(f.getToolTipText())).setText("a100 slot"));
		click(button("Filter"));
		assertEquals(List.of(String.format(PIU, 1) + " | A1001", String.format(PIU, 2) + " | A1002"), sortedRows());
	}

	/** Q5: after setLdnSelectionListener, Set hands the selected LDNs to the listener and closes the tool. */
	@Test
	void setHandsPickedLdnsToTheListener() throws Exception {
		List<String> picked = new ArrayList<>();
		// The listener receives a collection of LDNs, which addAll collects.
		myTool.setLdnSelectionListener(picked::addAll);
		chooseClass("Slot");
		search();
		select("ManagedElement=1,Equipment=1,Slot=2");
		click(button("Set"));
		assertEquals(List.of("ManagedElement=1,Equipment=1,Slot=2"), picked);
		waitUntil("exit", myLauncher.exited::get);
		assertTrue(!hasWindow(TITLE));
	}

	/** Q6, S2: Open In... starts MO Add and MO Properties on the selected result. */
	@Test
	void openInStartsMoAddAndMoProperties() throws Exception {
		String slot = "ManagedElement=1,Equipment=1,Slot=1";
		chooseClass("Slot");
		search();
		select(slot);
		openIn("MO Add");
		Window add = window("Element Manager - MO Add");
		waitUntil("MO Add on " + slot, () -> !findAll(JTextComponent.class,
				t -> slot.equals(t.getText()) && SwingUtilities.getWindowAncestor(t) == add).isEmpty());
		openIn("MO Properties");
		window("Element Manager - " + slot);
	}

	/** Q7: typing a search root refreshes the class list; an unknown LDN has no classes. */
	@Test
	void changeTheSearchRoot() throws Exception {
		run(() -> ldnRoot().setText("ManagedElement=1,Equipment=1"));
		assertEquals(List.of("PlugInUnit", "Slot"), classes());
		chooseClass("Slot");
		search();
		assertEquals(3, rows().size());
		run(() -> ldnRoot().setText("ManagedElement=1,Equipment=7"));
		// An unknown root gives only the placeholder item, not an empty list.
		assertEquals(List.of("No MO classes available"), classes());
	}

	/** Q8, Q1: a second launch reuses the window with its new LDNs and MOCLASS preset. */
	@Test
	void secondLaunchReusesTheWindow() throws Exception {
		launch("LDNs", "ManagedElement=1,SwManagement=1", "MOCLASS", "UpgradePackage");
		waitUntil("new start LDN", () -> "ManagedElement=1,SwManagement=1".equals(ldnRoot().getText()));
		assertEquals(List.of("UpgradePackage"), classes());
		assertEquals("UpgradePackage", combo(window(TITLE), "typeBox").getSelectedItem());
		search();
		assertEquals(2, rows().size());
		assertEquals(1, findAll(Frame.class, w -> w.isShowing() && TITLE.equals(w.getTitle())).size());
	}

	/** Q9: Clear resets the criteria and the results and keeps the class. */
	@Test
	void clearResetsCriteriaAndResults() throws Exception {
		chooseClass("PlugInUnit");
		criterion(0, "pmRestarts", ">", "1", "");
		search();
		assertEquals(2, rows().size());
		click(button("Clear"));
		assertEquals(List.of(), rows());
		assertEquals("0 matches.", resultText());
		assertEquals("", combo(window(TITLE), "attrBox").getSelectedItem());
		assertEquals("PlugInUnit", combo(window(TITLE), "typeBox").getSelectedItem());
	}

	/** S4: Help and MO Help open the help viewer on the tool's document and the chosen class. */
	@Test
	void helpAndMoHelp() throws Exception {
		click(button("Help"));
		window("Help - Element Manager");
		chooseClass("Slot");
		click(button("MO Help"));
		window("Help - class Slot");
	}

	/** S6: Close, and the close box of a second tool, exit the tool through the launcher. */
	@Test
	void closeAndCloseBoxExit() {
		click(button("Close"));
		waitUntil("exit", myLauncher.exited::get);
		// The flag is reset and start runs again, giving a fresh launcher and tool to close
		// through the close box.
		myLauncher.exited.set(false);
		start();
		Window w = window(TITLE);
		run(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		waitUntil("exit", myLauncher.exited::get);
	}

	/** S1 error: a start LDN that does not exist shows the tool's dialog, and the search starts from the root. */
	@Test
	void startOnAnLdnThatDoesNotExist() {
		// The window from start is disposed and a new launcher is taken, so this launch opens a
		// new tool instead of reusing that window.
		SwingTestSupport.disposeAllWindows();
		myLauncher = new ExitRecordingLauncher();
		launch("LDNs", "ManagedElement=1,Equipment=9");
		window("The LDN ManagedElement=1,Equipment=9 does not exist on the node");
		window(TITLE);
		assertEquals("ManagedElement=1", ldnRoot().getText());
		// Seven classes, as listed under ManagedElement=1 in opensOnTheSampleNode.
		assertEquals(7, classes().size());
	}
}
