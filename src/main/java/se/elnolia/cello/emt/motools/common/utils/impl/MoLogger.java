/*
 * Lazily builds one shared JDK logger on the first call to logger(), registers it with the
 * LogManager and caches it. Later calls return the cached instance.
 */
package se.elnolia.cello.emt.motools.common.utils.impl;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Common logging base.
 * 
 * 
 */
public class MoLogger {
    private static final String LOGNAME = "se.elnolia.cello.emt.motools.common";

    /**
     * Stays null until the first logger() call; the synchronized method guards its single
     * initialisation.
     */
    private static Logger logger = null;

    /**
     * 
     * @return A logger instance.
     */
    public static synchronized Logger logger() {
        if (logger == null) {
            Logger log = Logger.getLogger(LOGNAME);
            LogManager theManager = LogManager.getLogManager();
            theManager.addLogger(log);
            logger = log;

            // The debug property is read only on the first call, so changing it later has no
            // effect. Any value other than "true" (in any letter case), or leaving it unset, adds
            // no console handler.
            String debugString = System.getProperty(LOGNAME + ".debug",
                    "false");
            if (debugString.equalsIgnoreCase("true")) {
                ConsoleHandler handler = new ConsoleHandler();
                handler.setLevel(Level.ALL);
                logger.setLevel(Level.ALL);
                logger.addHandler(handler);
            }
        }
        return logger;
    }

}
