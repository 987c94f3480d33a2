/*
 * Stand-in for the embedding host's interface of a panel it shows in a tab (the host is not part
 * of this project).
 */
package se.elnolia.cello.nex;

import java.util.Properties;

import javax.swing.JComponent;

import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * A panel that a host embeds: the host takes its component, starts it with init, tells it which
 * LDNs are selected, and tears it down with destroy.
 */
public interface DestroyableEmbeddable {
	/** The component the host places in its window; it may be asked for before init. */
	JComponent getComponent();

	/** The tab title. */
	String getName();

	/** Starts the panel with the host's launch properties, the host itself and its launcher. */
	void init(Properties props, Launchable host, LauncherInterface launcher);

	/** The LDNs selected in the host; an empty array clears the panel. */
	void setLDNs(String[] ldns);

	/** Releases what the panel holds; the host calls it once when the panel goes away. */
	void destroy();
}
