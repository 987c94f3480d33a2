package se.elnolia.cello.emt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import se.elnolia.security.launcher.StandInLauncher;

/**
 * Finds and drives the tools' Swing components in tests: searches every showing window, waits for
 * a condition, and runs code on the event thread.
 */
public final class SwingTestSupport {

	private SwingTestSupport() {
	}

	/** A launcher, as the tests run it, that records when its last tool has exited. */
	public static class ExitRecordingLauncher extends StandInLauncher {
		/** Set when the last tool has exited. */
		public final AtomicBoolean exited = new AtomicBoolean();

		@Override
		protected void allToolsExited() {
			exited.set(true);
		}
	}

	/** Runs the call on the Swing event thread (at once when already on it) and returns its result. */
	public static <T> T onEdt(Callable<T> call) {
		// invokeAndWait cannot be called from the event thread, so the call runs in place.
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		// The lambda cannot throw a checked exception, so the result and the failure are carried
		// out through references.
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (failure.get() != null) {
			// Any exception from the call, checked or not, reaches the caller wrapped in
			// IllegalStateException.
			throw new IllegalStateException(failure.get());
		}
		return result.get();
	}

	/** Runs the code on the Swing event thread and waits for it. */
	public static void run(Runnable code) {
		onEdt(() -> {
			code.run();
			return null;
		});
	}

	/** Waits up to ten seconds for the condition, checked on the event thread. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// The condition is read on the event thread every 50 ms for up to 10000 ms. The deadline
		// is tested only after a false result, so a condition that turns true at the last check
		// still passes.
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for: " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** All components of the type, in the showing windows, that pass the test. */
	public static <T extends Component> List<T> findAll(Class<T> type, Predicate<T> test) {
		return onEdt(() -> {
			List<T> found = new ArrayList<T>();
			for (Window w : Window.getWindows()) {
				// Disposed or hidden windows are skipped, so windows left by earlier tests are not
				// found.
				if (w.isShowing()) {
					collect(w, type, test, found);
				}
			}
			return found;
		});
	}

	private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
		// The test is only applied to components of the type.
		if (type.isInstance(c) && test.test(type.cast(c))) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, test, found);
			}
		}
	}

	/** Waits for the one showing component of the type that passes the test. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> test) {
		// When several components match, the first in window order and then tree order is taken.
		waitUntil("a " + type.getSimpleName(), () -> !findAll(type, test).isEmpty());
		return findAll(type, test).get(0);
	}

	/** Waits for the showing component with the name that setName gave it. */
	public static <T extends Component> T named(Class<T> type, String name) {
		return find(type, c -> name.equals(c.getName()));
	}

	/** Waits for the showing button with the text. */
	public static AbstractButton button(String text) {
		return find(AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Clicks the button on the event thread. */
	public static void click(AbstractButton button) {
		run(button::doClick);
	}

	/** Waits for a showing frame or dialog whose title contains the text. */
	public static Window window(String titlePart) {
		return find(Window.class, w -> title(w).contains(titlePart));
	}

	/** Whether a showing frame or dialog has a title that contains the text. */
	public static boolean hasWindow(String titlePart) {
		return !findAll(Window.class, w -> title(w).contains(titlePart)).isEmpty();
	}

	private static String title(Window w) {
		// A window that is neither a frame nor a dialog, or has no title, counts as the empty
		// title.
		String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
		return t == null ? "" : t;
	}

	/** Launch properties from key, value pairs. */
	public static Properties properties(String... keyValues) {
		Properties p = new Properties();
		// Pairs are read two at a time; an odd count ends in ArrayIndexOutOfBoundsException on the
		// last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			p.setProperty(keyValues[i], keyValues[i + 1]);
		}
		return p;
	}

	/** Disposes every window, so that the next test starts on a clear screen. */
	public static void disposeAllWindows() {
		run(() -> {
			// Hidden windows are disposed as well, not only showing ones.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
