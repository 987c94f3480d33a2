package se.elnolia.cello.emt.motools.common.gui.components;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * OE_Attr_TextField is an extension of the Swing-class JTextField. It declares
 * the verifyInput method that is called before a key stroke modifies a value.
 * <p>
 * <code>protected abstract boolean verifyInput(String)</code> must be
 * overridden in the sub-classes.
 * <p>
 * The principle is that an entered value is represented only if the verifyInput
 * method returns true;
 * 
 */
public abstract class OE_Attr_TextField extends JTextField {

	private static final long serialVersionUID = 5120484647169718674L;

	protected boolean initiated = false;

	/**
	 * OE_Document is the PlainDocument that can change the acceptability of
	 * input depending on the outcome of the verifyInput method (overridden in
	 * the sub-classes);
	 */
	protected class OE_Document extends PlainDocument {

		private static final long serialVersionUID = -4230045496738961205L;

		@Override
		public void insertString(int offs, String text, AttributeSet attributes)
				throws BadLocationException {
			String current = getText(0, getLength());
			String beforeOffs = current.substring(0, offs);
			String afterOffs = current.substring(offs, current.length());
			// The combined result is verified once, and then each character is inserted
			// separately, so listeners get one event per character.
			if (!initiated
					|| verifyInput(beforeOffs + text + afterOffs)) {
				try {
					// The text is inserted one letter at a time
					for (int n = 0; n < text.length(); n++) {
						super.insertString(offs + n,
								text.substring(n, n + 1), attributes);
					}
				} catch (Exception e) {
					// An insertion that fails part way leaves the characters already inserted in
					// place.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void remove(int offs, int length) throws BadLocationException {
			String current = getText(0, getLength());
			String beforeOffs = current.substring(0, offs);
			String afterOffs = current.substring(length + offs,
					current.length());
			if (!initiated
					|| verifyInput(beforeOffs + afterOffs)) {
				super.remove(offs, length);
			}
		}
	}

	/**
	 * This method is called to verify each input and decides whether or not the
	 * modification shall be represented.
	 * 
	 * @param attemptedText
	 *            the text after the modification. If true is returned, the text
	 *            is modified.
	 * @return true if the modification shall be represented.
	 */
	protected abstract boolean verifyInput(String attemptedText);

	/**
	 * Default constructor.
	 */
	public OE_Attr_TextField() {
		super();
		initiated = false;

	}

	/**
	 * @param text
	 */
	public OE_Attr_TextField(String text) {
		super(text);
		// The constructor text bypasses verification, because initiated is still false when super
		// inserts it.
		initiated = true;
	}

	/**
	 * @param text
	 * @param columns
	 */
	public OE_Attr_TextField(String text, int columns) {
		super(text, columns);
		initiated = true;
	}

	/**
	 * Set the initialized flag to true.
	 * 
	 * @see javax.swing.JTextField#setText(java.lang.String)
	 */
	@Override
	public void setText(String t) {
		super.setText(t);
		// This is set after super.setText, so the replacement text itself is verified only if the
		// field was already initiated.
		initiated = true;
	}

	/**
	 * Return the OE_Document. Overrides the createDefaultModel in
	 * JTextField
	 * 
	 * @see OE_Attr_TextField.OE_Document
	 */
	@Override
	protected Document createDefaultModel() {
		return new OE_Document();
	}

}
