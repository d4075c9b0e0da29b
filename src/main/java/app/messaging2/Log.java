/*
 * Static logging facade that forwards every level to one shared log4j Logger installed through
 * setLogger. Each method checks that logger for null first, so messages logged before a logger is
 * set are silently dropped instead of throwing.
 */
package app.messaging2;

import org.apache.log4j.Logger;

public class Log {
    /**
     * Shared by all callers. Calling setLogger again redirects all later output, and passing null
     * turns logging off.
     */
    private static Logger logger;

    public static void setLogger(Logger logger) {
        Log.logger = logger;
    }

    public static void debug(Object message) {
        if (logger != null) {
            logger.debug(message);
        }
    }

    public static void debug(Object message, Throwable ex) {
        if (logger != null) {
            logger.debug(message, ex);
        }
    }

    public static void info(Object message) {
        if (logger != null) {
            logger.info(message);
        }
    }

    public static void info(Object message, Throwable ex) {
        if (logger != null) {
            logger.info(message, ex);
        }
    }

    public static void warn(Object message) {
        if (logger != null) {
            logger.warn(message);
        }
    }

    public static void warn(Object message, Throwable ex) {
        if (logger != null) {
            logger.warn(message, ex);
        }
    }

    public static void error(Object message) {
        if (logger != null) {
            logger.error(message);
        }
    }

    public static void error(Object message, Throwable ex) {
        if (logger != null) {
            logger.error(message, ex);
        }
    }

    public static void fatal(Object message) {
        if (logger != null) {
            logger.fatal(message);
        }
    }

    public static void fatal(Object message, Throwable ex) {
        if (logger != null) {
            logger.fatal(message, ex);
        }
    }
}
