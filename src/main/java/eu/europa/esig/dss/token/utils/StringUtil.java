package eu.europa.esig.dss.token.utils;

import eu.europa.esig.dss.token.connection.Manager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Text helpers: empty checks, the texts of the configured language, cert names stored in plain ASCII, files.
 */
public class StringUtil {

	private static final Logger logger = Logger.getLogger(StringUtil.class.getName());
	private static final Map<String, Properties> texts = new HashMap<>();

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNullOrEmpty(Object value) {
		return value == null || isNullOrEmpty(value.toString());
	}

	/**
	 * Text of the key in the language of the config, Vietnamese when none is set.
	 */
	public static String getText(String key) {
		if (Manager.getConfigObject() != null && "en_US".equals(Manager.getConfigObject().getLanguage())) {
			return getEnglishText(key);
		}
		return getVietnameseText(key);
	}

	public static String getVietnameseText(String key) {
		return getText("vi_VN", key);
	}

	public static String getEnglishText(String key) {
		return getText("en_US", key);
	}

	private static synchronized String getText(String language, String key) {
		Properties properties = texts.get(language);
		if (properties == null) {
			properties = new Properties();
			try (InputStream stream = StringUtil.class.getResourceAsStream("/Language/" + language + ".properties")) {
				properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				logger.error("Have error: ", ex);
			}
			texts.put(language, properties);
		}
		return properties.getProperty(key, key);
	}

	/**
	 * Writes every character outside ASCII, such as the Vietnamese marks, as a \\uXXXX escape.
	 */
	public static String renameVietnameseToKeyboardType(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (c < 128 && c != '\\') {
				result.append(c);
			} else {
				result.append(String.format("\\u%04x", (int) c));
			}
		}
		return result.toString();
	}

	/**
	 * Turns the \\uXXXX escapes of renameVietnameseToKeyboardType back into their characters.
	 */
	public static String renameKeyboardTypeToVietnamese(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			if (value.startsWith("\\u", i) && i + 6 <= value.length()) {
				result.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				result.append(value.charAt(i));
			}
		}
		return result.toString();
	}

	public static void writeContentFromFile(String content, String path) throws Exception {
		Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
	}
}
