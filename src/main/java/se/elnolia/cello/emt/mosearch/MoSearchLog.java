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

	/**
	 * Created lazily and not synchronized, so concurrent first calls may each run the setup below.
	 */
	private static Logger myMoPropLogger = null;

	/**
	 * get Logger for the MO Search tool.
	 * 
	 * @return the logger
	 */
	public static Logger logger() {

		if (myMoPropLogger == null) {

			Logger log = Logger.getLogger(MOSEARCH_LOGNAME);
			LogManager theManager = LogManager.getLogManager();
			theManager.addLogger(log);
			myMoPropLogger = log;

			// When this system property is "true" (any case), all levels go to an extra console
			// handler. It is read only once, on the first call.
			String debugString = System.getProperty("se.elnolia.cello.launchpad.CTdebug");

			if (debugString != null && debugString.equalsIgnoreCase("true")) {
				ConsoleHandler handler = new ConsoleHandler();
				handler.setLevel(Level.ALL);
				myMoPropLogger.setLevel(Level.ALL);
				myMoPropLogger.addHandler(handler);
			}
		}

		return myMoPropLogger;
	}
}
