/*
 * Lazily creates, registers and caches one Logger for the MO Search tool, and turns on full
 * console output when the debug system property is set.
 */
package se.elnolia.cello.emt.mosearch;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * The Class MoSearchLog.
 * 
 *
 */
public class MoSearchLog {

	/**
	 * Name of the Logger. 'se.elnolia.cello.emt.mosearch'
	 */
	private static final String MOSEARCH_LOGNAME = "se.elnolia.cello.emt.mosearch";

	private static Logger myMoSearchLogger = null;

	/**
	 * get Logger for the MO Search tool.
	 * 
	 * @return the logger
	 */
	public static Logger logger() {

		// Only the first call sets the logger up; later calls return the cached instance, so the
		// console handler is added just once.
		if (myMoSearchLogger == null) {

			Logger log = Logger.getLogger(MOSEARCH_LOGNAME);
			LogManager theManager = LogManager.getLogManager();
			theManager.addLogger(log);
			myMoSearchLogger = log;

			String debugString = System.getProperty("se.elnolia.cello.launchpad.CTdebug");

			// Any case of "true" counts, e.g. "TRUE"; any other value or a missing property leaves
			// the level and handlers unchanged.
			if (debugString != null && debugString.equalsIgnoreCase("true")) {
				ConsoleHandler handler = new ConsoleHandler();
				handler.setLevel(Level.ALL);
				myMoSearchLogger.setLevel(Level.ALL);
				myMoSearchLogger.addHandler(handler);
			}
		}

		return myMoSearchLogger;
	}
}
