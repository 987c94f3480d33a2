/*
 * Stand-in for the launcher host: starts a tool from a launch file as the host would, takes the
 * tools' exits and notifications.
 */
package se.elnolia.security.launcher;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.Timer;

import se.elnolia.cello.emt.utils.launchhandler.LaunchHandler;
import se.elnolia.security.launcher.emnotification.EmEventInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;

/**
 * Starts tools from launch files (see LaunchHandler) and is the launcher they report to. Run as a
 * program with the path of a launch file, it ends the process once the last tool it started has
 * exited and no window is showing; an instance made by a test never ends the process.
 */
public class StandInLauncher implements LauncherInterface, EmNotificationServiceInterface {
	private static final Logger LOG = Logger.getLogger(StandInLauncher.class.getName());

	private static final int KEPT_NOTIFICATIONS = 1000;

	private final List<EmEventInterface> myNotifications = new ArrayList<>();

	private boolean myEndsProcess = false;

	/** Starts the tool of the launch file args[0]. */
	public static void main(String[] args) {
		StandInLauncher launcher = new StandInLauncher();
		launcher.myEndsProcess = true;
		launcher.start(args[0]);
	}

	/**
	 * Starts the tool of a launch file on this thread, or reuses it while it runs. The file's folder
	 * becomes the folder of the launch files.
	 *
	 * @return the tool
	 */
	public Launchable start(String launchFile) {
		File file = new File(launchFile).getAbsoluteFile();
		LaunchHandler.setLaunchDirectory(file.getParent());
		String config = file.getName().replaceFirst("\\.launch$", "");
		return LaunchHandler.getTool(this, config, null, new Properties(), null);
	}

	@Override
	public void onExit(Launchable tool) {
		LOG.info("Tool exited: " + tool);
		if (LaunchHandler.toolExited(this, tool)) {
			allToolsExited();
		}
	}

	/**
	 * Called when the last running tool has exited. Ends the process, once no window is showing,
	 * when run as a program; does nothing otherwise.
	 */
	protected void allToolsExited() {
		if (myEndsProcess) {
			new Timer(500, e -> {
				if (Arrays.stream(Window.getWindows()).noneMatch(Window::isShowing)) {
					System.exit(0);
				}
			}).start();
		}
	}

	@Override
	public void sendNotification(EmEventInterface event) {
		LOG.info("Notification " + event.getType() + ": " + event.getMessage());
		synchronized (myNotifications) {
			myNotifications.add(event);
			if (myNotifications.size() > KEPT_NOTIFICATIONS) {
				myNotifications.remove(0);
			}
		}
	}

	/** @return the notifications received, oldest first (at most the last 1000) */
	public List<EmEventInterface> getNotifications() {
		synchronized (myNotifications) {
			return new ArrayList<>(myNotifications);
		}
	}
}
