/*
 * Stand-in for the host's help application, started through HELPSERVICE_CONFIG.
 */
package se.elnolia.cello.emt.help;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * Opens a window titled "Help - DOC_TITLE" that names the document and section asked for.
 */
public class HelpViewer implements Launchable {
	private JFrame myFrame;

	@Override
	public void run(String hostName, Properties params, LauncherInterface launcher, Launchable parent) {
		final String title = params.getProperty("DOC_TITLE");
		final String text = "Document: " + title + "\nSection: " + params.getProperty("SECTION_TAG");
		SwingUtilities.invokeLater(() -> {
			myFrame = new JFrame("Help - " + title);
			JTextArea area = new JTextArea(text, 4, 40);
			area.setEditable(false);
			myFrame.add(area);
			myFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			myFrame.pack();
			myFrame.setVisible(true);
		});
	}

	@Override
	public void exit() {
		SwingUtilities.invokeLater(() -> myFrame.dispose());
	}

	@Override
	public boolean reconnect(String hostName, Properties params) {
		return true;
	}
}
