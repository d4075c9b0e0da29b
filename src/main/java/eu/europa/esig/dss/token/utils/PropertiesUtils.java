/*
 * Loads /Config/config.properties from the class path on the first call and answers later lookups
 * from that copy. Synchronization keeps two first calls from loading it twice, and a missing key
 * gives null.
 */
package eu.europa.esig.dss.token.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings shipped in /Config/config.properties.
 */
public class PropertiesUtils {

	private static Properties properties;

	public static synchronized String getResource(String key) throws Exception {
		if (properties == null) {
			Properties loaded = new Properties();
			try (InputStream stream = PropertiesUtils.class.getResourceAsStream("/Config/config.properties")) {
				loaded.load(stream);
			}
			// The field is set only after a complete load, so a failed read leaves it null and the
			// next call tries again.
			properties = loaded;
		}
		return properties.getProperty(key);
	}
}
