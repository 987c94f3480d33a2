package se.elnolia.cello.emt.motools.common.gui.components;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import se.elnolia.cello.emt.moproperties.MoPropLog;

/**
 * OE_Attr_TextArea is an extension of the Swing-class JTextArea. It declares
 * the verifyInput method that is called before a key stroke modifies a value.
 * <p>
 * <code>protected abstract boolean verifyInput(String)</code> must be
 * overridden in the sub-classes.
 * <p>
 * The principle is that an entered value is represented only if the verifyInput
 * method returns true;
 * 
 */
public abstract class OE_Attr_TextArea extends JTextArea {

	private static final long serialVersionUID = 5893707823067915912L;

	/**
	 * This field shows a Lowered Bevel Border around the text area, giving a
	 * slight 3D indication that the field is an input field.
	 */
	private Border loweredbevel = BorderFactory.createLoweredBevelBorder();

	protected boolean initiated = false;

	/**
	 * OE_Document is the PlainDocument that can change the acceptability of
	 * input depending on the outcome of the verifyInput method (overridden in
	 * the sub-classes);
	 */
	protected class OE_Document extends PlainDocument {

		private static final long serialVersionUID = -310324775882092374L;

		@Override
		public void insertString(int offs, String text, AttributeSet attributes)
				throws BadLocationException {
			// The full text after the edit is rebuilt and passed to verifyInput. For example, "12"
			// with "5" inserted at 1 checks "152".
			String current = getText(0, getLength());
			String beforeOffs = current.substring(0, offs);
			String afterOffs = current.substring(offs, current.length());
			// Before initiated is set, edits bypass verification, so construction and initial text
			// are not checked.
			if (!initiated
					|| verifyInput(beforeOffs + text + afterOffs)) {
				try {
					super.insertString(offs, text, attributes);
				} catch (Exception e) {
					// Log and ignore a failed insertion
					MoPropLog.logger().fine(
							"Bad string value:" + text + " " + e);
				}
			}
		}

		@Override
		public void remove(int offs, int length) throws BadLocationException {
			String current = getText(0, getLength());
			String beforeOffs = current.substring(0, offs);
			// The text left after removing length characters at offs is verified as a whole.
			String afterOffs = current.substring(length + offs,
					current.length());
			if (!initiated
					|| verifyInput(beforeOffs + afterOffs)) {
				super.remove(offs, length);
			}
		}
	}

	/**
	 * This method is called to verify each input/modification and decides
	 * whether or not the modification shall be represented.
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
	public OE_Attr_TextArea() {
		super();
		setLineWrap(true);
		// The no-argument constructor leaves verification off until setText is first called.
		initiated = false;
		setBorder(loweredbevel);
	}

	/**
	 * @param text
	 */
	public OE_Attr_TextArea(String text) {
		super(text);
		setLineWrap(true);
		// Text given to the constructor is inserted by super before initiated is set, so it is
		// never verified.
		initiated = true;
		setBorder(loweredbevel);
	}

	/**
	 * @param text
	 * @param columns
	 */
	public OE_Attr_TextArea(String text, int columns) {
		super(text, 0, columns);
		setLineWrap(true);
		initiated = true;
		setBorder(loweredbevel);
	}

	/**
	 * Set the initialized flag to true.
	 * 
	 * @see javax.swing.text.JTextComponent#setText(java.lang.String)
	 */
	@Override
	public void setText(String t) {
		super.setText(t);
		// From here on every edit is verified. The text set by this call is itself verified only
		// if initiated was already true.
		initiated = true;
	}

	/**
	 * Return the OE_Document. Overrides the createDefaultModel in
	 * JTextArea
	 * 
	 * @see OE_Attr_TextArea.OE_Document
	 */
	@Override
	protected Document createDefaultModel() {
		return new OE_Document();
	}

}
