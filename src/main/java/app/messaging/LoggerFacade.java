/*
 * Sends the messaging code's log calls to one shared log4j Logger set through setLogger. Until a
 * logger is set, or after null is set, every call is silently dropped, so code that logs does not
 * fail when logging was never configured.
 */
package app.messaging;

import org.apache.log4j.Logger;

public class LoggerFacade {
	/**
	 * Static, so a new logger takes effect for every caller at once.
	 */
	private static Logger logger;

	public static void setLogger(Logger logger)
	{
		LoggerFacade.logger = logger;
	}

	public static void debug(Object obj)
	{
		if(logger != null) logger.debug(obj);
	}

	public static void debug(Object obj, Throwable t)
	{
		if (logger != null) logger.debug(obj, t);
	}

	public static void info(Object obj)
	{
		if (logger != null) logger.info(obj);
	}

	public static void info(Object obj, Throwable t)
	{
		if (logger != null) logger.info(obj, t);
	}

	public static void warn(Object obj)
	{
		if (logger != null) logger.warn(obj);
	}

	public static void warn(Object obj, Throwable t)
	{
		if (logger != null) logger.warn(obj, t);
	}

	public static void error(Object obj)
	{
		if (logger != null) logger.error(obj);
	}

	public static void error(Object obj, Throwable t)
	{
		if (logger != null) logger.error(obj, t);
	}

	public static void fatal(Object obj)
	{
		if (logger != null) logger.fatal(obj);
	}

	public static void fatal(Object obj, Throwable t)
	{
		if (logger != null) logger.fatal(obj, t);
	}
}
