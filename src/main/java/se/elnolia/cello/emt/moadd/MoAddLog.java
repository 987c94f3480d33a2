package se.elnolia.cello.emt.moadd;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Provides a logger for output text. The logger can explicitly print to console
 * if the property se.elnolia.cello.emt.moadd.CTdebug is set to true.
 * 
 */
public class MoAddLog {
    private static final String MO_ADD_LOGNAME = "se.elnolia.cello.emt.moadd";

    private static Logger myMoAddLogger = null;

    /**
     * Returns the Java logger associated with this log.
     * 
     * @return the Java logger associated with this log.
     */
    public static Logger logger()

    {
        // Lazy initialisation without synchronisation; concurrent first calls may each configure
        // the logger and add a console handler.
        if (myMoAddLogger == null)
        {

            final Logger log = Logger.getLogger(MO_ADD_LOGNAME);
            final LogManager theManager = LogManager.getLogManager();
            theManager.addLogger(log);
            myMoAddLogger = log;
            // Console output at every level is enabled only when this system property equals
            // "true", ignoring case.
            final String debugString = System.getProperty("se.elnolia.cello.emt.moadd.CTdebug");

            if ((debugString != null) && debugString.equalsIgnoreCase(("true")))

            {
                final ConsoleHandler handler = new ConsoleHandler();
                handler.setLevel(Level.ALL);
                myMoAddLogger.setLevel(Level.ALL);
                myMoAddLogger.addHandler(handler);

            }

        }

        return myMoAddLogger;
    }

}
