package eu.europa.esig.dss.token;

import eu.europa.esig.dss.token.usb.SecureToken;

import java.io.File;

/**
 * Lays out the run dir that the test JVM's Windows variables name (pom.xml) and starts the stand-ins of stubs/.
 */
public class TestRun {

	public static final String PIN = "123456";
	public static final String LIBRARY = System.getenv("windir") + "\\system32\\libsofthsm2.so";

	/** Provisions the SoftHSM2 token stand-in (idempotent) and makes the APPDATA and temp folders. */
	public static void provisionToken() throws Exception {
		new File(System.getenv("APPDATA")).mkdirs();
		new File(System.getenv("temp")).mkdirs();
		script("stubs/softhsm-token.sh");
	}

	/** Starts or stops the CA stand-in (OCSP responder and CA file server). */
	public static void caServer(String action) throws Exception {
		script("stubs/ca-server.sh", action);
	}

	public static void script(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "bash";
		System.arraycopy(args, 0, command, 1, args.length);
		File log = new File("run/stubs.log");
		log.getParentFile().mkdirs();
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
		if (process.waitFor() != 0) {
			throw new IllegalStateException(String.join(" ", command) + " failed, see " + log.getAbsolutePath());
		}
	}

	public static String tokenSerial() throws Exception {
		SecureToken secureToken = new SecureToken();
		secureToken.initialize();
		return secureToken.getTokens().get(0).getTokenSerial();
	}

	/** Creates or removes the marker file with which the PKCS#11 shim reports the token unplugged. */
	public static void unplug(boolean unplugged) throws Exception {
		File marker = new File(System.getenv("USB_TOKEN_UNPLUGGED"));
		if (unplugged) {
			marker.createNewFile();
		} else {
			marker.delete();
		}
	}
}
