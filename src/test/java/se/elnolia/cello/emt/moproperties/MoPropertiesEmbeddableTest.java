/*
 * Drives the embeddable MO Properties panel inside an example host and checks how it reacts to LDN
 * selections. Each test starts from a host that already shows the Equipment MO, which showFirstLdn
 * sets up. select types an LDN into the host's field and posts an action event on it, and shows
 * waits for the panel's ldnLabel to carry that LDN. The launcher passed to the host collects the
 * notifications the panel sends. Windows are disposed after each test, so the component searches
 * of the next test see only its own host.
 */
package se.elnolia.cello.emt.moproperties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static se.elnolia.cello.emt.SwingTestSupport.disposeAllWindows;
import static se.elnolia.cello.emt.SwingTestSupport.find;
import static se.elnolia.cello.emt.SwingTestSupport.findAll;
import static se.elnolia.cello.emt.SwingTestSupport.named;
import static se.elnolia.cello.emt.SwingTestSupport.onEdt;
import static se.elnolia.cello.emt.SwingTestSupport.run;
import static se.elnolia.cello.emt.SwingTestSupport.waitUntil;
import static se.elnolia.cello.emt.SwingTestSupport.window;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.nex.ExampleHost;
import se.elnolia.security.launcher.StandInLauncher;

/** P6: MoPropertiesEmbeddable in the example host, which selects LDNs through its field. */
class MoPropertiesEmbeddableTest {
	/**
	 * LDNs the tests select; the host starts on EQUIPMENT.
	 */
	private static final String EQUIPMENT = "ManagedElement=1,Equipment=1";
	private static final String PLUG_IN_UNIT = "ManagedElement=1,Equipment=1,Slot=1,PlugInUnit=1";
	private static final String IP = "ManagedElement=1,TransportNetwork=1,IpInterface=1";

	/**
	 * Shared by the host and the embeddable, so tests can read the notifications the panel sends.
	 */
	private final StandInLauncher myLauncher = new StandInLauncher();
	private ExampleHost myHost;

	@BeforeEach
	void showFirstLdn() {
		// The host creates Swing components, so it is built on the event thread; onEdt hands the
		// result back to the test thread.
		myHost = onEdt(() -> new ExampleHost("stubs/sample/moproperties.launch", EQUIPMENT, myLauncher));
		run(() -> myHost.setVisible(true));
		// Setup returns only once the first MO and its countUnits action button are shown, so each
		// test starts from a fully built panel.
		shows(EQUIPMENT);
		named(JButton.class, "executeB_countUnits");
	}

	@AfterEach
	void tearDown() {
		disposeAllWindows();
	}

	/** Waits until the panel shows the MO; the host swaps the whole panel on one event. */
	private static void shows(String ldn) {
		find(JLabel.class, l -> "ldnLabel".equals(l.getName()) && ldn.equals(l.getText()));
	}

	private static void select(String ldn) {
		JTextField field = named(JTextField.class, "ldnField");
		// Setting the text and posting the event in one event-thread task makes the field's
		// listener read the new LDN.
		run(() -> {
			field.setText(ldn);
			field.postActionEvent();
		});
	}

	@Test
	void newLdnReplacesThePanelSameLdnKeepsItAndDestroyEmptiesIt() {
		select(PLUG_IN_UNIT);
		shows(PLUG_IN_UNIT);
		// Exactly one ldnLabel shows that the old panel was replaced, not joined by a second one.
		assertEquals(1, findAll(JLabel.class, l -> "ldnLabel".equals(l.getName())).size());
		find(JLabel.class, l -> "serialNumber:".equals(l.getText()));
		named(JButton.class, "executeB_isEnabled");
		// The Equipment MO's countUnits button is gone, so only the new MO's actions are shown.
		assertTrue(findAll(JButton.class, b -> "executeB_countUnits".equals(b.getName())).isEmpty());

		JPanel panel = named(JPanel.class, "moPropertiesPanel");
		// Selecting the same LDN again must not rebuild anything: the launcher gets an up-to-date
		// notification and the same panel object stays.
		select(PLUG_IN_UNIT);
		assertTrue(myLauncher.getNotifications().stream().anyMatch(
				n -> GuiTestEventTypes.MO_PROPERTIES_PANEL_UPDATED.equals(n.getType()) && n.getMessage().contains("up to date")));
		assertSame(panel, named(JPanel.class, "moPropertiesPanel"));

		JPanel tab = named(JPanel.class, MoPropertiesEmbeddable.MO_PROPERTIES_TAB_NAME);
		// Disposing the host must leave the tab empty; the count is read on the event thread after
		// dispose has run there.
		run(myHost::dispose);
		assertEquals(0, (int) onEdt(tab::getComponentCount));
	}

	@Test
	void ldnThatDoesNotExistShowsTheError() {
		select("ManagedElement=1,Equipment=9");
		window("Display of MO Properties failed.");
		find(JTextArea.class, a -> a.getText().contains("ManagedElement=1,Equipment=9 does not exist"));
	}

	/** Two selections in one go: the panel shows the second, and the view built for the first is closed. */
	@Test
	void supersededSelectionIsClosed() {
		// A thread-safe list, because the handler may publish from another thread while the test
		// thread reads it.
		List<String> messages = new CopyOnWriteArrayList<String>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord r) {
				messages.add(r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger log = MoPropLog.logger();
		Level level = log.getLevel();
		// FINE lets the views' exit messages reach the handler; the finally block restores the
		// handler and the level for later tests.
		log.setLevel(Level.FINE);
		log.addHandler(handler);
		try {
			JTextField field = named(JTextField.class, "ldnField");
			// Both selections run in one event-thread task, so the second arrives before the first
			// view can be shown.
			run(() -> {
				field.setText(PLUG_IN_UNIT);
				field.postActionEvent();
				field.setText(IP);
				field.postActionEvent();
			});
			shows(IP);
			// A view that is closed logs "exit of" followed by its LDN.
			waitUntil("the view of the first selection closed", () -> messages.contains("exit of " + PLUG_IN_UNIT));
		} finally {
			log.removeHandler(handler);
			log.setLevel(level);
		}
	}

	/** The host clears its selection: the panel is emptied. */
	@Test
	void noLdnEmptiesThePanel() throws IOException {
		Properties props = new Properties();
		try (Reader in = new FileReader("stubs/sample/moproperties.launch")) {
			props.load(in);
		}
		// Built directly rather than through the host's field, so the test can call setLDNs
		// itself.
		MoPropertiesEmbeddable embeddable = new MoPropertiesEmbeddable();
		JPanel panel = (JPanel) onEdt(embeddable::getComponent);
		run(() -> {
			embeddable.init(props, myHost, myLauncher);
			embeddable.setLDNs(new String[] { EQUIPMENT });
		});
		// One child means the MO view has been added.
		waitUntil("the MO shown", () -> panel.getComponentCount() == 1);
		// An empty array means no selection; the panel must already be empty when the call
		// returns.
		run(() -> embeddable.setLDNs(new String[0]));
		assertEquals(0, (int) onEdt(panel::getComponentCount));
	}
}
