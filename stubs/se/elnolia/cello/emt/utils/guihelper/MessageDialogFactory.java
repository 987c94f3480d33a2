/*
 * Stand-in for the host's factory of message dialogs.
 */
package se.elnolia.cello.emt.utils.guihelper;

import javax.swing.JFrame;

/**
 * Creates message dialogs; the caller shows them with setVisible(true). The boolean argument of
 * each factory is not used by this stand-in.
 */
public class MessageDialogFactory {

	public static MessageDialog createMessageDialog(String heading, String message, boolean flag, JFrame parent) {
		return new MessageDialog(heading, message, parent);
	}

	public static MessageDialog createMessageDialog(String heading, String message, Exception cause, boolean flag,
			JFrame parent) {
		return new MessageDialog(heading, message + "\n" + describe(cause), parent);
	}

	public static MessageDialog createMessageDialog(String heading, Exception cause, boolean flag, JFrame parent) {
		return new MessageDialog(heading, describe(cause), parent);
	}

	private static String describe(Exception cause) {
		return cause.getMessage() != null ? cause.getMessage() : cause.toString();
	}
}
