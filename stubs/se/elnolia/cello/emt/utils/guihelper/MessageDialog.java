/*
 * Stand-in for the host's message dialog.
 */
package se.elnolia.cello.emt.utils.guihelper;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A non-modal dialog with a heading as its title, a text and a Close button that closes it.
 * Showing it does not block the calling thread.
 */
public class MessageDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	MessageDialog(String heading, String text, JFrame parent) {
		super(parent, heading, false);
		JTextArea area = new JTextArea(text.trim());
		area.setEditable(false);
		area.setOpaque(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// A width first, so that the preferred height counts the wrapped lines.
		area.setSize(450, Short.MAX_VALUE);
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(close);
		add(area, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(parent);
	}
}
