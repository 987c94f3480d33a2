package se.elnolia.cello.emt.moproperties;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Gives lazy access to one shared package logger.
 */
public class MoPropLog {

	// log name
	private static final String MO_PROP_LOGNAME = "se.elnolia.cello.emt.moproperties";

	// object to control the logging of this class
	private static Logger myMoPropLogger = null;

	/**
	 * The lazy initialization is not synchronized, so two threads calling this first may both
	 * configure the logger; with the debug property set, two console handlers can then be added.
	 */
	public static Logger logger() {
		if (myMoPropLogger == null) {
			Logger log = Logger.getLogger(MO_PROP_LOGNAME);
			LogManager theManager = LogManager.getLogManager();
			theManager.addLogger(log);
			myMoPropLogger = log;

			// Setting the system property "se.elnolia.cello.emt.moproperties.CTdebug" to true
			// turns on logging of every level to the console.
			String debugString = System.getProperty(MO_PROP_LOGNAME + ".CTdebug");
			if (debugString != null && debugString.equalsIgnoreCase("true")) {

				// by default the system log handler only logs
				// messages with Level >= INFO.
				ConsoleHandler handler = new ConsoleHandler();
				handler.setLevel(Level.ALL);
				myMoPropLogger.setLevel(Level.ALL);
				myMoPropLogger.addHandler(handler);
			}
		}
		return myMoPropLogger;
	}

	/**
	 * The writer is created with autoflush, so the trace is flushed into the buffer before it is
	 * read.
	 */
	public static String stackToString(Exception e) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(buffer, true);
		e.printStackTrace(writer);
		return buffer.toString();
	}
}
