/*
 * Stands in for the host that embeds MO Properties (the host is not part of this project): a frame
 * that shows MoPropertiesEmbeddable in a tab and tells it which LDN is selected.
 */
package se.elnolia.cello.nex;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.moproperties.MoPropertiesEmbeddable;
import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.StandInLauncher;

/**
 * A frame with the embedded panel in a tab and a field "ldnField" whose Enter selects another LDN.
 * The panel gets the launch file's properties, this host and a stand-in launcher, and is destroyed
 * when the frame closes.
 */
public class ExampleHost extends JFrame implements Launchable {
	private static final long serialVersionUID = 1L;

	private final DestroyableEmbeddable myEmbeddable = new MoPropertiesEmbeddable();

	/** Runs with the path of a launch file and the LDN to show first; ends the process on close. */
	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ExampleHost host = new ExampleHost(args[0], args[1], new StandInLauncher());
			host.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					System.exit(0);
				}
			});
			host.setVisible(true);
		});
	}

	/**
	 * Builds the frame, on the event thread, with the launcher the host would have been started by,
	 * and selects the LDN; call setVisible to show it.
	 */
	public ExampleHost(String launchFile, String ldn, LauncherInterface launcher) {
		super("Example Host");
		File file = new File(launchFile).getAbsoluteFile();
		Properties props = new Properties();
		try (Reader in = new FileReader(file)) {
			props.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + file, e);
		}
		// The launch files that the properties name (NODESERVICES_CONFIG, ...) are in the same folder.
		LaunchHandler.setLaunchDirectory(file.getParent());

		JTextField ldnField = new JTextField(ldn, 40);
		ldnField.setName("ldnField");
		ldnField.addActionListener(e -> myEmbeddable.setLDNs(new String[] { ldnField.getText().trim() }));
		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(new JLabel("LDN: "), BorderLayout.WEST);
		top.add(ldnField, BorderLayout.CENTER);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(myEmbeddable.getName(), myEmbeddable.getComponent());
		add(top, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);

		myEmbeddable.init(props, this, launcher);
		myEmbeddable.setLDNs(new String[] { ldn });

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				myEmbeddable.destroy();
			}
		});
		setSize(800, 650);
		setLocationByPlatform(true);
	}

	/** Not used: this host is started by main, not by a launcher. */
	@Override
	public void run(String hostName, Properties params, LauncherInterface launcher, Launchable parent) {
	}

	/** Closes the frame, which destroys the panel. */
	@Override
	public void exit() {
		dispose();
	}

	@Override
	public boolean reconnect(String hostName, Properties params) {
		return false;
	}
}
