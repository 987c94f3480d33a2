/*
 * Stand-in for the host's GUI test support: the event types that tools send as notifications.
 */
package se.elnolia.cello.emt.utils.guitestsupport;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The type ids of the notifications that tell a GUI test what a tool has done, and their sequence
 * numbers.
 */
public class GuiTestEventTypes {
	public static final String ACTION_EXECUTED = "ACTION_EXECUTED";
	public static final String INFORMATION_WINDOW_UPDATED = "INFORMATION_WINDOW_UPDATED";
	public static final String MO_ACTION_PROGRESS_UPDATED = "MO_ACTION_PROGRESS_UPDATED";
	public static final String MO_ADD_ATTRIBUTES_UPDATED = "MO_ADD_ATTRIBUTES_UPDATED";
	public static final String MO_ADD_BUTTON_ENABLED = "MO_ADD_BUTTON_ENABLED";
	public static final String MO_ADD_STARTED = "MO_ADD_STARTED";
	public static final String MO_PROPERTIES_PANEL_UPDATED = "MO_PROPERTIES_PANEL_UPDATED";
	public static final String SEARCH_RESULTS_UPDATED = "SEARCH_RESULTS_UPDATED";

	private static final AtomicLong mySeqNum = new AtomicLong();

	/** @return the next sequence number, counting up from 1 */
	public static long claimSeqNum() {
		return mySeqNum.incrementAndGet();
	}
}
