/*
 * Callback interface for a progress display: it receives progress values and text, start and total
 * counts, changed attribute name-value pairs, and start and stop signals.
 */
package se.elnolia.cello.emt.moproperties.controller;

import java.util.Collection;

import se.elnolia.cello.neal.cm.NameValue;

public interface ProgressAttributeChangeListener {

    void updateProgress(int value, String text);

    void updateAttributes(Collection<NameValue> values);

    void updateProgressStartNumber(int startValue);

    void updateProgressTotalNumber(int totalValue);

    void updateProgressText(String text);

    void progressStop();

    void progressStart(String text);
}
