/*
 * Formats and parses dates with a new SimpleDateFormat on every call, so no formatter is shared
 * between threads. A null date formats as "", and any parse failure, a bad pattern or a null text
 * included, is logged and gives null.
 */
package eu.europa.esig.dss.token.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DateTimeUtils {

	private static final Logger logger = Logger.getLogger(DateTimeUtils.class.getName());

	public static String convertDateTimeToString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Parses the text with the pattern; null when it does not match.
	 */
	public static Date convertStringToTime(String value, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(value);
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
			return null;
		}
	}
}
