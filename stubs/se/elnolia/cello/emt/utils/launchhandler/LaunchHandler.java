/*
 * Stand-in for the launcher host's launch helper, which starts tools and resource services from
 * their launch configurations.
 */
package se.elnolia.cello.emt.utils.launchhandler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;
import se.elnolia.security.launcher.ProgressUpdaterInterface;
import se.elnolia.security.launcher.ReusableLaunchable;

/**
 * Starts the tool that a launch configuration names, or reuses it while it runs. A configuration
 * name such as "mosearch" names the launch file mosearch.launch in the launch directory; its
 * TOOL_CLASS is the class to create, its other keys are the launch properties, and the properties
 * a caller passes are laid over them.
 */
public class LaunchHandler {
	private static final Logger LOG = Logger.getLogger(LaunchHandler.class.getName());

	private static String myLaunchDirectory = "stubs/sample";

	/** Tools started and not yet exited: launcher, configuration name and tool. */
	private static final List<Object[]> myRunning = new ArrayList<>();

	/** Resource services, by launcher and configuration name. */
	private static final Map<LauncherInterface, Map<String, Object>> myResources = new HashMap<>();

	/** Sets the folder that holds the launch files. */
	public static void setLaunchDirectory(String directory) {
		myLaunchDirectory = directory;
	}

	/** Starts the tool of configFile, or reuses it while it runs, and returns it. */
	public static Launchable getTool(LauncherInterface launcher, String configFile, String host, Properties props,
			Launchable parent) {
		return start(launcher, configFile, host, props, parent, true);
	}

	/** As getTool, for a caller that does not need the tool. */
	public static void launchTool(LauncherInterface launcher, String configFile, String host, Properties props,
			Launchable parent) {
		start(launcher, configFile, host, props, parent, true);
	}

	/**
	 * Starts the resource service of configFile once per launcher and returns it; later calls
	 * return the same service. The timeout is not used: the service starts on this thread.
	 */
	public static Object getToolAsResource(LauncherInterface launcher, String configFile, String host,
			Properties props, Launchable parent, int timeout) {
		synchronized (myResources) {
			Map<String, Object> services = myResources.computeIfAbsent(launcher, k -> new HashMap<>());
			Object service = services.get(configFile);
			if (service == null) {
				service = start(launcher, configFile, host, props, parent, false);
				services.put(configFile, service);
			}
			return service;
		}
	}

	/** Starts a new instance of the resource tool of configFile, such as the help viewer. */
	public static void launchToolAsResource(LauncherInterface launcher, String configFile, String host,
			Properties props, Launchable parent) {
		start(launcher, configFile, host, props, parent, false);
	}

	/**
	 * Forgets a tool that has exited.
	 *
	 * @return true when this call removed the last running tool of that launcher
	 */
	public static boolean toolExited(LauncherInterface launcher, Launchable tool) {
		synchronized (myRunning) {
			boolean removed = myRunning.removeIf(r -> r[2] == tool);
			return removed && myRunning.stream().noneMatch(r -> r[0] == launcher);
		}
	}

	private static Launchable findRunning(LauncherInterface launcher, String configFile) {
		synchronized (myRunning) {
			for (Object[] r : myRunning) {
				if (r[0] == launcher && r[1].equals(configFile)) {
					return (Launchable) r[2];
				}
			}
			return null;
		}
	}

	/**
	 * Starts a tool on this thread, or reuses a running one when isTool is set; a resource is
	 * always started anew and is not kept as running. A null host means the launch file's address.
	 */
	private static Launchable start(LauncherInterface launcher, String configFile, String host, Properties props,
			Launchable parent, boolean isTool) {
		Properties params = new Properties();
		try (Reader in = new FileReader(new File(myLaunchDirectory, configFile + ".launch"))) {
			params.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the launch file of " + configFile, e);
		}
		String className = (String) params.remove("TOOL_CLASS");
		params.putAll(props);
		String hostName = host != null ? host : params.getProperty("address");
		Launchable running = isTool ? findRunning(launcher, configFile) : null;
		if (running instanceof ReusableLaunchable) {
			LOG.info("Reusing " + configFile);
			((ReusableLaunchable) running).reuse(hostName, params, launcher, parent);
			return running;
		}
		Launchable tool;
		try {
			tool = (Launchable) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the tool " + className, e);
		}
		if (isTool) {
			synchronized (myRunning) {
				myRunning.add(new Object[] { launcher, configFile, tool });
			}
		}
		if (tool instanceof ProgressUpdaterInterface) {
			((ProgressUpdaterInterface) tool).setProgressListener(() -> LOG.info("Start progress closed: " + configFile));
		}
		LOG.info("Starting " + configFile);
		tool.run(hostName, params, launcher, parent);
		return tool;
	}
}
