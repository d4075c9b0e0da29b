/*
 * Runs a desktop signing helper from a static class that holds its shared state: windows, the USB
 * token and its password and keys, the chosen task, the config and the timers. Class loading
 * derives the cipher key, loads or creates the encrypted config, and builds the socket connection
 * and timers. main then sets up the tray, temp folder, look and feel and three windows, starts the
 * token-watch and log-clean timers, and starts the Jetty server last. Other classes read and
 * change the shared state through the static getters and setters, many of which synchronize on
 * Manager.class.
 */
package eu.europa.esig.dss.token.connection;

import com.google.gson.Gson;
import com.jalrolix.security.PassTranformer;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.object.ConfigObject;
import eu.europa.esig.dss.token.thread.DeleteLogManagerThread;
import eu.europa.esig.dss.token.thread.SessionManagerThread;
import eu.europa.esig.dss.token.thread.UsbTokenPlugedInSessionManager;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;
import eu.europa.esig.dss.token.view.ChooseCertificateTableFrame;
import eu.europa.esig.dss.token.view.MainJFrame;
import eu.europa.esig.dss.token.view.SignFrame;
import eu.europa.esig.dss.token.view.SystemTray;
import eu.europa.esig.dss.token.view.ViewInvoiceFrame;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jetty.util.MultiException;

public class Manager {

	private static MainJFrame mainScreen;
	private static ViewInvoiceFrame viewInvoiceFrame;
	private static SignFrame signFrame;

	private static final SystemTray systemTray = new SystemTray();
	private static JavaSocketConnection javaSocketConnection;
	private static ChooseCertificateTableFrame chooseCertTableFrame;
	private static ConfigObject configObject;
	private static String securityKey;
	private static boolean isSigning;
	private static int numUsbToken;
	private static String usbSerial;
	private static String usbTokenPassword;
	private static boolean appSessionRunningFlag;
	private static Timer appSessionTimer;
	private static Timer usbUnplugTimer;
	private static Timer deleteLogTimer;
	private static List<DSSPrivateKeyEntry> listSignPrivateKeys;
	private static Pkcs11SignatureToken token;
	private static String defaultCertSerial;
	private static String defaultCertContent;
	private static String defaultCertName;
	private static String task;

	private final static Logger logger = Logger.getLogger(Manager.class.getName());

	static {
		try {
			// The Default variant does not set a key first; the key it returns is what the encrypt
			// and decrypt helpers below use.
			securityKey = viettelDecryptDefault("89bc4bccf1deb91299853168ef550728");
			getConfigFile();
			javaSocketConnection = new JavaSocketConnection();
			listSignPrivateKeys = new ArrayList<>();
			appSessionTimer = new Timer();
			usbUnplugTimer = new Timer();
			URL log4jConfPath = Manager.class.getResource("/Config/log4j.properties");
			PropertyConfigurator.configure(log4jConfPath);
		} catch (Exception e) {
			logger.error("Have error: ", e);
			System.exit(-1);
		}
	}

	/**
	 * Exit statuses: 2 when Jetty cannot bind, which is read as another instance already running,
	 * and 3 for any other startup failure. Both show a message through mainScreen before exiting.
	 */
	public static void main(String[] args) throws Exception {
		try {
			//General setting and UI
			systemTray.createSystemTray();
			createUnzipDir();
			try {
				// Picks the installed look and feel named "Windows" and stops at the first match.
				// If none matches, the default stays, and failures are only logged.
				for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
					if ("Windows".equals(info.getName())) {
						UIManager.setLookAndFeel(info.getClassName());
						break;
					}
				}
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
				logger.error("Have error: ", ex);
			}
			//Main
			// create mainFrame
			createMainFrame();
			createSignFrame();
			createChooseCertificateTableFrame();
			// start token-plugged session
			startUsbTokenPlugInSession();
			startDeleteLogFileSession();
			// create and run Jetty server
			javaSocketConnection.createConnection();
		} catch (BindException | MultiException e) {
			// app is already running
			logger.error("Have error ", e);
			mainScreen.showMessageToUser("app.is.running", "error");
			System.exit(2);
		} catch (Exception e) {
			logger.error("Have error: ", e);
			mainScreen.showMessageToUser("message.error", "error");
			System.exit(3);
		}
	}

	/**
	 * Return codes: 1 when a new default config was created and saved, -1 when an existing file
	 * was loaded, and also -1 after any exception, in which case the default config is used in
	 * memory. -2 means APPDATA is not writable, -3 the file is unreadable and -4 the home folder
	 * is not writable. In the -2, -3 and -4 cases configObject is not set. The static block
	 * ignores the result.
	 */
	public static int getConfigFile() {
		try {
			String appDataFolderPath = System.getenv("APPDATA");
			// Uses a backslash separator, so the path assumes Windows and an APPDATA variable.
			String homeFolderPath = appDataFolderPath + "\\" + "713d7e3f12b9eecfbb26bc9d825sfsgfsfsdlozkecmkdoojl098";

			logger.info("=====> homeFolder: " + homeFolderPath);
			File homeDir = new File(homeFolderPath);
			if (!homeDir.exists()) {
				// check if user haves permssion to write 
				File appDataDir = new File(appDataFolderPath);
				if (!appDataDir.canWrite()) {
					return -2;
				}
				// The folder is created and then marked hidden; if hiding throws, the catch below
				// falls back to the default config.
				homeDir.mkdir();
				hideFile(homeDir);
			}

			String configFilePath = homeFolderPath + "\\" + "c3640649cd6bb07c13199b8381f611d4a61f14a9a10a2b5a624d" + ".txt";
			File configFile = new File(configFilePath);
			if (configFile.exists()) {
				// check if user haves permssion to read 
				if (!configFile.canRead()) {
					return -3;
				}
				List<String> listString = Files.readAllLines(configFile.toPath(), StandardCharsets.UTF_8);
				// Lines are joined with no separator, so the stored cipher text must not depend on
				// line breaks.
				String configContent = "";
				for (String line : listString) {
					configContent += line;
				}
				String decryptedJsonObject = Manager.viettelDecrypt(configContent);
				Gson gson = new Gson();
				// Gson maps the decrypted JSON onto ConfigObject; fields missing from the JSON
				// keep Gson's defaults.
				setConfigObject(gson.fromJson(decryptedJsonObject, ConfigObject.class));
				return -1;
			}
			// check if user haves permssion to write 
			if (!homeDir.canWrite()) {
				return -4;
			}
			// First run: the default config is stored in memory and then written encrypted, so
			// later starts take the file branch above.
			setConfigObject(ConfigObject.makeDefaultObject());
			saveConfig(configObject, configFilePath);
			return 1;
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
			setConfigObject(ConfigObject.makeDefaultObject());
			return -1;
		}
	}

	/**
	 * Centers the frame on the full screen size; for a 1920x1080 screen and an 800x600 frame the
	 * location is (560, 240).
	 */
	private static void createMainFrame() {
		// create mainFrame
		setMainScreen(new MainJFrame());
		// set center of screen for mainFrame
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		getMainScreen().setLocation(dim.width / 2 - getMainScreen().getSize().width / 2, dim.height / 2 - getMainScreen().getSize().height / 2);
		getMainScreen().setVisible(true);
		getMainScreen().setAlwaysOnTop(false);
		getMainScreen().toFront();
		// Closing is handled by the listener below, which hides the frame rather than disposing
		// it, so the app keeps running in the tray.
		getMainScreen().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getMainScreen().appearOnTop();
		getMainScreen().addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// A confirmation is shown only while the choose-certificate panel is visible, or
				// while signing with the password panel visible. Otherwise the window just hides.
				if (Manager.getMainScreen().getjPanelChooseCert().isVisible()
					|| (Manager.getMainScreen().isSigning() && Manager.getMainScreen().getjPanelPassword().isVisible()
				)) {
					try {
						// The task "getCert" gives the cancel-signing prompt; any other task, null
						// included, gives the cancel-upload prompt.
						int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"),
							"getCert".equals(Manager.getTask()) ? StringUtil.getText("ask.cancel.signing")
							: StringUtil.getText("ask.cancel.upload.cert"));
						// Answering No returns before the hide steps, so the window stays open.
						if (option == JOptionPane.NO_OPTION) {
							return;
						}
						// When the password is saved the token stays open for the next request;
						// otherwise its password and key list are cleared.
						if (!Manager.getConfigObject().isSavePassword()) {
							Manager.closeToken();
						}
						// The server is told first, then the local signing flag and the websocket
						// session are reset. Any exception in these steps is logged, and the
						// window is hidden anyway.
						WebsocketHandler.sendMessageToServer("FORCE_CLOSE");
						Manager.stopSigning();
						WebsocketHandler.setSessionReal(null);
					} catch (Exception ex) {
						logger.error("Have error: ", ex);
					}
				}
				// Hides the about panel and unticks the tray Show item so the tray stays in step
				// with the hidden window.
				Manager.getMainScreen().showJpanelAbout(false);
				Manager.getMainScreen().setVisible(false);
				Manager.getSystemTray().getItemShow().setSelected(false);
			}
		});
	}

	/**
	 * Builds the sign frame hidden. Its height is clamped to the usable desktop height: a
	 * 1200-pixel frame with 1040 usable pixels becomes 1040, while a 900-pixel frame stays 900. It
	 * is then centered on the full screen size.
	 */
	private static void createSignFrame() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setSignFrame(new SignFrame());
		getSignFrame().setVisible(false);
		Rectangle rectangle = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		getSignFrame().setSize(new Dimension(getSignFrame().getSize().width, (getSignFrame().getSize().height < rectangle.height) ? getSignFrame().getSize().height : rectangle.height));
		getSignFrame().setLocation(dim.width / 2 - getSignFrame().getSize().width / 2, dim.height / 2 - getSignFrame().getSize().height / 2);
		getSignFrame().setAlwaysOnTop(false);
		getSignFrame().toFront();
		getSignFrame().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getSignFrame().addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				// Same cancel flow as the main frame, but triggered by the frame's own isSigning
				// state; after confirming or on error the frame is hidden.
				if (Manager.getSignFrame().isSigning()) {
					try {
						//show message to user
						int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"),
							"getCert".equals(Manager.getTask()) ? StringUtil.getText("ask.cancel.signing")
							: StringUtil.getText("ask.cancel.upload.cert"));
						if (option == JOptionPane.NO_OPTION) {
							return;
						}
						if (!Manager.getConfigObject().isSavePassword()) {
                                                    //close current token
                                                    Manager.closeToken();
                                                }
						//tell the server to force close
						WebsocketHandler.sendMessageToServer("FORCE_CLOSE");
						//unset isSigning
						Manager.stopSigning();
						//unset session
						WebsocketHandler.setSessionReal(null);
					} catch (Exception ex) {
						logger.error("Have error: ", ex);
					}
				}
				Manager.getSignFrame().setVisible(false);
			}
		});
		logger.info("=====> create SignFrame");
	}

	/**
	 * Same sizing, centering and close handling as the sign frame, applied to the
	 * certificate-choice table window and keyed to that window's isSigning state.
	 */
	private static void createChooseCertificateTableFrame() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setChooseCertTableFrame(new ChooseCertificateTableFrame());
		getChooseCertTableFrame().setVisible(false);
		Rectangle rectangle = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		getChooseCertTableFrame().setSize(new Dimension(getChooseCertTableFrame().getSize().width, (getChooseCertTableFrame().getSize().height < rectangle.height) ? getChooseCertTableFrame().getSize().height : rectangle.height));
		getChooseCertTableFrame().setLocation(dim.width / 2 - getChooseCertTableFrame().getSize().width / 2, dim.height / 2 - getChooseCertTableFrame().getSize().height / 2);
		getChooseCertTableFrame().setAlwaysOnTop(false);
		getChooseCertTableFrame().toFront();
		getChooseCertTableFrame().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getChooseCertTableFrame().addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				if (Manager.getChooseCertTableFrame().isSigning()) {
					try {
						//show message to user
						int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"),
							"getCert".equals(Manager.getTask()) ? StringUtil.getText("ask.cancel.signing")
							: StringUtil.getText("ask.cancel.upload.cert"));
						if (option == JOptionPane.NO_OPTION) {
							return;
						}
						if (!Manager.getConfigObject().isSavePassword()) {
                                                    //close current token
                                                    Manager.closeToken();
                                                }
						//tell the server to force close
						WebsocketHandler.sendMessageToServer("FORCE_CLOSE");
						//unset isSigning
						Manager.stopSigning();
						//unset session
						WebsocketHandler.setSessionReal(null);
					} catch (Exception ex) {
						logger.error("Have error: ", ex);
					}
				}
				Manager.getChooseCertTableFrame().setVisible(false);
			}
		});
		logger.info("=====> create SignFrame");
	}

	/**
	 * Sets the DOS hidden attribute through NIO; on a file system without the dos view this
	 * throws, and callers must handle that.
	 */
	public static void hideFile(File src) throws Exception {
		Files.setAttribute(src.toPath(), "dos:hidden", true);
	}

	/**
	 * Serializes a clone instead of the live config, then encrypts the JSON with the current
	 * security key before writing it.
	 */
	public static void saveConfig(ConfigObject configObject, String configFilePath) throws Exception {
		Gson gson = new Gson();
		ConfigObject tempConfig = configObject.cloneObject();
		String jsonObject = gson.toJson(tempConfig);
		String encryptedJsonObject = Manager.viettelEncrypt(jsonObject);
		logger.info("=====> EncrypteJsonObject " + encryptedJsonObject);
		StringUtil.writeContentFromFile(encryptedJsonObject, configFilePath);
	}

	/**
	 * The key is set before every call because the cipher class keeps it as shared static state
	 * that the Default variants do not set.
	 */
	public static String viettelEncrypt(String data) throws Exception {
		PassTranformer.setInputKey(securityKey);
		return PassTranformer.encrypt(data);
	}

	public static String viettelDecrypt(String data) throws Exception {
		PassTranformer.setInputKey(securityKey);
		return PassTranformer.decrypt(data);
	}

	/**
	 * Runs without setting a key, so it uses whatever key the cipher class currently holds.
	 */
	private static String viettelEncryptDefault(String data) throws Exception {
		return PassTranformer.encrypt(data);
	}

	private static String viettelDecryptDefault(String data) throws Exception {
		return PassTranformer.decrypt(data);
	}

	/**
	 * True only when serial, content and name are all non-null and non-empty; any one missing
	 * counts as no default certificate.
	 */
	public static boolean isDefaultCertExist() {
		return !(StringUtil.isNullOrEmpty(getDefaultCertSerial()) || StringUtil.isNullOrEmpty(getDefaultCertContent()) || StringUtil.isNullOrEmpty(getDefaultCertName()));
	}

	private static void createUnzipDir() {
		// Reads the "temp" environment variable and makes the folder with its parents when absent;
		// a failed mkdirs is not reported.
		File unzipFile = new File(System.getenv("temp") + "\\" + "kdfjdjfznfl2384sdknzxlziofrhskhcmnxhsurymglgo9746hfed");
		if (!unzipFile.exists()) {
			unzipFile.mkdirs();
		}
	}

	/**
	 * Only flips the shared isSigning flag; the windows each keep their own signing state.
	 */
	public static void startSigning() {
		setIsSigning(true);
	}

	public static void stopSigning() {
		setIsSigning(false);
	}

	/**
	 * A cancelled java.util.Timer cannot take new tasks, so a fresh Timer replaces it before
	 * scheduling. The session task runs at once and then every 60 000 ms. Synchronized so
	 * concurrent restarts do not leave two timers running.
	 */
	public synchronized static final void startAppSessionTimer() {
		appSessionTimer.cancel();
		appSessionTimer = new Timer();
		appSessionTimer.scheduleAtFixedRate(new SessionManagerThread(), 0, 60 * 1000);
		setAppSessionRunningFlag(true);
	}

	public static final void stopAppSessionTimer() {
		try {
			// Checked through the flag, so a second stop call, or a stop with no start, does
			// nothing.
			if (isAppSessionTimerRunning()) {
				appSessionTimer.cancel();
				setAppSessionRunningFlag(false);
				// close the certificate viewers (rundll32) that this program opened, not those of other programs
				ProcessHandle.current().descendants().filter(p -> p.info().command().orElse("").toLowerCase().endsWith("rundll32.exe")).forEach(ProcessHandle::destroyForcibly);
			}
		} catch (RuntimeException ex) {
			logger.error("Have error: ", ex);
		}
	}

	/**
	 * Cancels and replaces the timer so repeated starts never stack tasks; the USB check runs at
	 * once and then every 1000 ms.
	 */
	public synchronized static final void startUsbTokenPlugInSession() {
		usbUnplugTimer.cancel();
		usbUnplugTimer = new Timer();
		usbUnplugTimer.scheduleAtFixedRate(new UsbTokenPlugedInSessionManager(), 0, 1000);
	}

	/**
	 * Called once from main. Each call makes a new Timer without cancelling the previous one, and
	 * log cleaning runs every minute.
	 */
	public synchronized static final void startDeleteLogFileSession() {
		deleteLogTimer = new Timer();
		deleteLogTimer.scheduleAtFixedRate(new DeleteLogManagerThread(), 0, 60 * 1000);
	}

	/**
	 * After this, startUsbTokenPlugInSession can restart checking because it builds a new Timer.
	 */
	public static final void stopUsbTokenPlugInSession() {
		usbUnplugTimer.cancel();
	}

	public static boolean isAppSessionTimerRunning() {
		return isAppSessionRunningFlag();
	}

	public static void clearUsbSerial() {
		setUsbSerial("");
	}

	/**
	 * Closes the token when one is set, but keeps the reference. The password is blanked to "",
	 * and the key list is cleared in place, so any holder of that list also sees it empty.
	 */
	public static void closeToken() {
		if (getToken() != null) {
			getToken().close();
		}
		setUsbTokenPassword("");
		getListSignPrivateKeys().clear();
	}

	/**
	 * Sets the http.* JVM proxy properties from the config's proxy type: 0 for none, 1 for the
	 * system proxy, 2 for a manual proxy. Any other value changes nothing, and exceptions are
	 * logged.
	 */
	public static void setProxyToVMBackup2() {
		try {
			int proxyType = configObject.getProxyType();

			switch (proxyType) {
				case 0:
					System.clearProperty("http.proxyHost");
					System.clearProperty("http.proxyPort");
					break;

				case 1:

					// Asks the default ProxySelector for an HTTPS address and takes the first
					// entry. A DIRECT entry has a null address, which clears the proxy; a
					// non-socket address would fail the cast and be logged.
					System.setProperty("java.net.useSystemProxies", "true");

					List<Proxy> listProxy = ProxySelector.getDefault().select(new URI("https://www.google.com/"));
					
					Proxy proxy = listProxy.get(0);
					InetSocketAddress address = (InetSocketAddress) proxy.address();
					if (address == null) {
						System.clearProperty("http.proxyHost");
						System.clearProperty("http.proxyPort");
						break;
					}
					System.setProperty("http.proxyHost", address.getHostName());
					System.setProperty("http.proxyPort", String.valueOf(address.getPort()));
					logger.info("=====> proxy hostname: " + address.getHostName());
					logger.info("=====> proxy port: " + address.getPort());
					break;

				case 2:
                    // The manual proxy's user and password are set only when non-empty; otherwise
                    // earlier values of those properties remain.
                    System.setProperty("http.proxyHost", configObject.getProxyObject().getAddress());
                    System.setProperty("http.proxyPort", String.valueOf(configObject.getProxyObject().getPort()));

                    // check authentication
                    if (!StringUtil.isNullOrEmpty(configObject.getProxyObject().getUsername())) {
                        System.setProperty("http.proxyUser", configObject.getProxyObject().getUsername());
                    }

                    if (!StringUtil.isNullOrEmpty(configObject.getProxyObject().getPassword())) {
                        System.setProperty("http.proxyPassword", configObject.getProxyObject().getPassword());
                    }

                    logger.info("=====> proxy address :" + configObject.getProxyObject().getAddress());
                    logger.info("=====> proxy port :" + configObject.getProxyObject().getPort());
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
		}
	}

	/**
	 * Same three proxy types as above, but written to the proxySet, proxyHost and proxyPort system
	 * properties. Type 0 and a DIRECT system proxy store "false" and empty strings instead of
	 * removing them.
	 */
	public static void setProxyToVMBackup() {
		try {
			int proxyType = configObject.getProxyType();

			switch (proxyType) {
				case 0:
					System.getProperties().put("proxySet", "false");
					System.getProperties().put("proxyHost", "");
					System.getProperties().put("proxyPort", "");
					break;

				case 1:
					System.setProperty("java.net.useSystemProxies", "true");
					List<Proxy> listProxy = ProxySelector.getDefault().select(new URI("https://www.google.com/"));
					Proxy proxy = listProxy.get(0);
					InetSocketAddress address = (InetSocketAddress) proxy.address();
					if (address == null) {
						System.getProperties().put("proxySet", "false");
						System.getProperties().put("proxyHost", "");
						System.getProperties().put("proxyPort", "");
						break;
					}
					System.getProperties().put("proxySet", "true");
					System.getProperties().put("proxyHost", address.getHostName());
					System.getProperties().put("proxyPort", String.valueOf(address.getPort()));
					logger.info("proxy hostname : " + address.getHostName());
					logger.info("proxy port : " + address.getPort());
					break;
				case 2:
					System.getProperties().put("proxySet", "true");
					System.getProperties().put("proxyHost", configObject.getProxyObject().getAddress());
					System.getProperties().put("proxyPort", String.valueOf(configObject.getProxyObject().getPort()));
					logger.info("proxy hostname : " + configObject.getProxyObject().getAddress());
					logger.info("proxy port : " + configObject.getProxyObject().getPort());
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
		}
	}

	public static MainJFrame getMainScreen() {
		return mainScreen;
	}

	/**
	 * Synchronized setters lock on Manager.class, the same lock as the synchronized timer-start
	 * methods.
	 */
	public synchronized static void setMainScreen(MainJFrame mainScreen) {
		Manager.mainScreen = mainScreen;
	}

	public static ViewInvoiceFrame getViewInvoiceFrame() {
		return viewInvoiceFrame;
	}

	public synchronized static void setViewInvoiceFrame(ViewInvoiceFrame viewInvoiceFrame) {
		Manager.viewInvoiceFrame = viewInvoiceFrame;
	}

	public static ConfigObject getConfigObject() {
		return configObject;
	}

	public synchronized static void setConfigObject(ConfigObject configObject) {
		Manager.configObject = configObject;
	}

	public static String getSecurityKey() {
		return securityKey;
	}

	/**
	 * Replacing the key affects later encrypt and decrypt calls; a config file already written
	 * with the old key would then fail to decrypt.
	 */
	public synchronized static void setSecurityKey(String securityKey) {
		Manager.securityKey = securityKey;
	}

	public static boolean isIsSigning() {
		return isSigning;
	}

	public synchronized static void setIsSigning(boolean isSigning) {
		Manager.isSigning = isSigning;
	}

	public static int getNumUsbToken() {
		return numUsbToken;
	}

	public synchronized static void setNumUsbToken(int numUsbToken) {
		Manager.numUsbToken = numUsbToken;
	}

	public synchronized static String getUsbSerial() {
		return usbSerial;
	}

	public synchronized static void setUsbSerial(String usbSerial) {
		Manager.usbSerial = usbSerial;
	}

	public synchronized static boolean isAppSessionRunningFlag() {
		return appSessionRunningFlag;
	}

	public synchronized static void setAppSessionRunningFlag(boolean appSessionRunningFlag) {
		Manager.appSessionRunningFlag = appSessionRunningFlag;
	}

	public synchronized static String getDefaultCertSerial() {
		return defaultCertSerial;
	}

	public synchronized static void setDefaultCertSerial(String defaultCertSerial) {
		Manager.defaultCertSerial = defaultCertSerial;
	}

	public synchronized static String getDefaultCertContent() {
		return defaultCertContent;
	}

	public synchronized static void setDefaultCertContent(String defaultCertContent) {
		Manager.defaultCertContent = defaultCertContent;
	}

	public synchronized static String getDefaultCertName() {
		return defaultCertName;
	}

	public synchronized static void setDefaultCertName(String defaultCertName) {
		Manager.defaultCertName = defaultCertName;
	}

	public synchronized static String getUsbTokenPassword() {
		return usbTokenPassword;
	}

	public synchronized static void setUsbTokenPassword(String usbTokenPassword) {
		Manager.usbTokenPassword = usbTokenPassword;
	}

	/**
	 * Returns the live list, not a copy, so closeToken's clear is visible to every holder.
	 */
	public synchronized static List<DSSPrivateKeyEntry> getListSignPrivateKeys() {
		return listSignPrivateKeys;
	}

	public synchronized static void setListSignPrivateKeys(List<DSSPrivateKeyEntry> listSignPrivateKeys) {
		Manager.listSignPrivateKeys = listSignPrivateKeys;
	}

	public synchronized static Pkcs11SignatureToken getToken() {
		return token;
	}

	public synchronized static void setToken(Pkcs11SignatureToken token) {
		Manager.token = token;
	}

	public synchronized static SignFrame getSignFrame() {
		return signFrame;
	}

	public synchronized static void setSignFrame(SignFrame signFrame) {
		Manager.signFrame = signFrame;
	}
        
        public synchronized static ChooseCertificateTableFrame getChooseCertTableFrame() {
		return chooseCertTableFrame;
	}

	public synchronized static void setChooseCertTableFrame(ChooseCertificateTableFrame chooseCertTableFrame) {
		Manager.chooseCertTableFrame = chooseCertTableFrame;
	}

	/**
	 * The tray is a final field created at class load, so this never returns null.
	 */
	public synchronized static SystemTray getSystemTray() {
		return systemTray;
	}

	public synchronized static String getTask() {
		return task;
	}

	/**
	 * The close handlers compare this to "getCert" to choose which cancel prompt to show.
	 */
	public synchronized static void setTask(String task) {
		Manager.task = task;
	}
}
