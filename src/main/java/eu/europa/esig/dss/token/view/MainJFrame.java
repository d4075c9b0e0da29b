package eu.europa.esig.dss.token.view;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.WebsocketHandler;
import eu.europa.esig.dss.token.object.ConfigObject;
import eu.europa.esig.dss.token.object.ProxyObject;
import eu.europa.esig.dss.token.usb.MessageCode;
import eu.europa.esig.dss.token.usb.SecureToken;
import eu.europa.esig.dss.token.usb.Token;
import eu.europa.esig.dss.token.usb.UsbTokenBussiness;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.DateTimeUtils;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import viettel.custom.swing.RoundedCornerJButton;
import viettel.custom.swing.RoundedCornerJPanel;

/**
 * The main window: the navigation tree on the left, and on the right one screen at a time (login, certificate
 * lists, setup, about).
 */
public class MainJFrame extends javax.swing.JFrame {

	private static final Logger logger = Logger.getLogger(MainJFrame.class.getName());
	private static final String CONFIG_FILE_PATH = System.getenv("APPDATA") + "\\" + "713d7e3f12b9eecfbb26bc9d825sfsgfsfsdlozkecmkdoojl098"
			+ "\\" + "c3640649cd6bb07c13199b8381f611d4a61f14a9a10a2b5a624d" + ".txt";
	private static final String STARTUP_FILE_PATH = System.getenv("APPDATA") + "\\Microsoft\\Windows\\Start Menu\\Programs\\Startup\\"
			+ "e-Invoice Tool.bat";
	private static final String[] NODE_KEYS = { "main.screen.usb-token", "main.screen.login", "main.screen.Einvoice",
		"main.screen.view.invoice", "main.screen.tool", "main.screen.setting", "main.screen.about" };
	private static final Color BLUE = new Color(12, 179, 197);

	/** every labelled component and the key of its text, for refresh */
	private final Map<JComponent, String> textKeys = new LinkedHashMap<>();
	private final DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[NODE_KEYS.length];
	private JTree jTreeMenu;
	private JPanel jPanelScreens;
	private JPanel jPanelPassword;
	private JPanel jPanelShowCert;
	private JPanel jPanelChooseCert;
	private JPanel jPanelSetup;
	private JPanel jPanelAbout;
	private RoundedCornerJPanel jPanelGetPassword;
	private JPasswordField jPasswordField;
	private JTable jTableShowCert;
	private JTable jTableChooseCert;
	private JRadioButton jRadioNoProxy;
	private JRadioButton jRadioSystemProxy;
	private JRadioButton jRadioManualProxy;
	private JTextField jTextProxyAddress;
	private JTextField jTextProxyPort;
	private JTextField jTextProxyUser;
	private JPasswordField jPasswordProxy;
	private JSpinner jSpinnerTimeout;
	private JCheckBox jCheckStartup;
	private JCheckBox jCheckSavePassword;
	private JComboBox<String> jComboDefaultCert;

	public MainJFrame() {
		initComponents();
		CustomedComponentUtil.setIconForFrame(this);
		applyProxy();
		showJpanelAbout(false);
	}

	private void initComponents() {
		// navigation tree
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		for (int i = 0; i < NODE_KEYS.length; i++) {
			nodes[i] = new DefaultMutableTreeNode(StringUtil.getText(NODE_KEYS[i]));
		}
		root.add(nodes[0]);
		nodes[0].add(nodes[1]);
		root.add(nodes[2]);
		nodes[2].add(nodes[3]);
		root.add(nodes[4]);
		nodes[4].add(nodes[5]);
		root.add(nodes[6]);
		jTreeMenu = new JTree(root);
		jTreeMenu.setRootVisible(false);
		jTreeMenu.setShowsRootHandles(true);
		jTreeMenu.setRowHeight(28);
		jTreeMenu.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
		CustomedComponentUtil.customJtree(jTreeMenu);
		for (int i = 0; i < jTreeMenu.getRowCount(); i++) {
			jTreeMenu.expandRow(i);
		}
		jTreeMenu.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				TreePath path = jTreeMenu.getPathForLocation(evt.getX(), evt.getY());
				if (path != null) {
					openNode(path.getLastPathComponent());
				}
			}
		});

		// password screen
		jPasswordField = new JPasswordField(20);
		jPasswordField.setBorder(null);
		jPasswordField.setEchoChar('*');
		jPasswordField.addActionListener(evt -> login());
		JButton jButtonSeePassword = new JButton(getImageIcon("eye.png"));
		jButtonSeePassword.setBackground(Color.WHITE);
		jButtonSeePassword.setBorder(null);
		jButtonSeePassword.setFocusPainted(false);
		jButtonSeePassword.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		jButtonSeePassword.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				jPasswordField.setEchoChar('\u0000');
				jButtonSeePassword.setIcon(getImageIcon("close_eye.png"));
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				jPasswordField.setEchoChar('*');
				jButtonSeePassword.setIcon(getImageIcon("eye.png"));
			}
		});
		text(jButtonSeePassword, "see.pass");
		jPanelGetPassword = new RoundedCornerJPanel();
		jPanelGetPassword.setBackground(Color.WHITE);
		jPanelGetPassword.setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
		jPanelGetPassword.setArcHeight(10);
		jPanelGetPassword.setArcWidth(10);
		jPanelGetPassword.setFocusColor(BLUE);
		jPanelGetPassword.setUnfocusColor(new Color(153, 153, 153));
		jPanelGetPassword.setThickness(2);
		jPanelGetPassword.setLayout(new BorderLayout(5, 0));
		jPanelGetPassword.add(jPasswordField, BorderLayout.CENTER);
		jPanelGetPassword.add(jButtonSeePassword, BorderLayout.EAST);
		jPasswordField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				jPanelGetPassword.setFocus(true);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				jPanelGetPassword.setFocus(false);
			}
		});
		JPanel form = whitePanel(new GridBagLayout());
		add(form, label("main.screen.pin"), 0, 0, 1);
		add(form, jPanelGetPassword, 1, 0, 1);
		add(form, buttonRow(button("authenticate", this::login)), 1, 1, 1);
		jPanelPassword = screen("password", "main.screen.login", form, null);

		// certificate screens
		jTableShowCert = certificateTable();
		jPanelShowCert = screen("showCert", "main.screen.certificates", new JScrollPane(jTableShowCert), null);
		jTableChooseCert = certificateTable();
		jPanelChooseCert = screen("chooseCert", "choose.cert", new JScrollPane(jTableChooseCert),
				buttonRow(button("main.screen.choose", this::chooseCertificate)));

		// setup screen
		ButtonGroup proxyGroup = new ButtonGroup();
		jRadioNoProxy = radio("setup.proxy.none", proxyGroup);
		jRadioSystemProxy = radio("setup.proxy.system", proxyGroup);
		jRadioManualProxy = radio("setup.proxy.manual", proxyGroup);
		jTextProxyAddress = new JTextField(16);
		jTextProxyPort = new JTextField(6);
		jTextProxyUser = new JTextField(16);
		jPasswordProxy = new JPasswordField(10);
		jSpinnerTimeout = new JSpinner(new SpinnerNumberModel(ConfigObject.DEFAULT_TIME_OUT, 1, 1440, 1));
		jCheckStartup = text(new JCheckBox(), "setup.startup");
		jCheckSavePassword = text(new JCheckBox(), "setup.save.password");
		jComboDefaultCert = new JComboBox<>();
		jComboDefaultCert.setPreferredSize(new Dimension(300, 26));
		for (AbstractButton button : new AbstractButton[] { jCheckStartup, jCheckSavePassword }) {
			button.setBackground(Color.WHITE);
		}
		form = whitePanel(new GridBagLayout());
		add(form, label("setup.proxy"), 0, 0, 1);
		add(form, buttonRow(jRadioNoProxy, jRadioSystemProxy, jRadioManualProxy), 1, 0, 3);
		add(form, label("setup.proxy.address"), 0, 1, 1);
		add(form, jTextProxyAddress, 1, 1, 1);
		add(form, label("setup.proxy.port"), 2, 1, 1);
		add(form, jTextProxyPort, 3, 1, 1);
		add(form, label("setup.proxy.user"), 0, 2, 1);
		add(form, jTextProxyUser, 1, 2, 1);
		add(form, label("setup.proxy.password"), 2, 2, 1);
		add(form, jPasswordProxy, 3, 2, 1);
		add(form, label("setup.timeout"), 0, 3, 1);
		add(form, buttonRow(jSpinnerTimeout, label("setup.minutes")), 1, 3, 1);
		add(form, jCheckStartup, 1, 4, 3);
		add(form, jCheckSavePassword, 1, 5, 3);
		add(form, label("setup.default.cert"), 0, 6, 1);
		add(form, jComboDefaultCert, 1, 6, 3);
		add(form, buttonRow(button("setup.save", this::saveSetup)), 1, 7, 1);
		jPanelSetup = screen("setup", "main.screen.setup", buttonRow(form), null);

		// about screen
		JLabel jLabelAbout = label("about.content");
		jLabelAbout.setVerticalAlignment(SwingConstants.TOP);
		jPanelAbout = screen("about", "main.screen.about", jLabelAbout, null);

		jPanelScreens = whitePanel(new CardLayout());
		for (JPanel panel : new JPanel[] { jPanelAbout, jPanelPassword, jPanelShowCert, jPanelChooseCert, jPanelSetup }) {
			jPanelScreens.add(panel, panel.getName());
		}
		JScrollPane jScrollPaneTree = new JScrollPane(jTreeMenu);
		jScrollPaneTree.setPreferredSize(new Dimension(210, 0));
		jScrollPaneTree.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, new Color(153, 153, 153)));
		getContentPane().setBackground(Color.WHITE);
		getContentPane().add(jScrollPaneTree, BorderLayout.WEST);
		getContentPane().add(jPanelScreens, BorderLayout.CENTER);
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(900, 460));
		setResizable(false);
		pack();
	}

	private void openNode(Object node) {
		if (node == nodes[1]) {
			showJpanelPassword();
		} else if (node == nodes[3]) {
			showViewInvoiceFrame();
		} else if (node == nodes[5]) {
			showJpanelSetup();
		} else if (node == nodes[6]) {
			showJpanelAbout(true);
		}
	}

	private void showScreen(JPanel panel, DefaultMutableTreeNode node) {
		((CardLayout) jPanelScreens.getLayout()).show(jPanelScreens, panel.getName());
		jTreeMenu.setSelectionPath(new TreePath(node.getPath()));
	}

	/**
	 * The login screen, or the certificates of the token while the login session still holds them.
	 */
	public void showJpanelPassword() {
		jPasswordField.setText("");
		if (Manager.isAppSessionTimerRunning() && !Manager.getListSignPrivateKeys().isEmpty() && showCertificates()) {
			return;
		}
		showScreen(jPanelPassword, nodes[1]);
		jPasswordField.requestFocusInWindow();
	}

	public void showJpanelSetup() {
		ConfigObject config = Manager.getConfigObject();
		(config.getProxyType() == ConfigObject.MANUAL_PROXY ? jRadioManualProxy
				: config.getProxyType() == ConfigObject.SYSTEM_PROXY ? jRadioSystemProxy : jRadioNoProxy).setSelected(true);
		ProxyObject proxy = config.getProxyObject() == null ? new ProxyObject() : config.getProxyObject();
		jTextProxyAddress.setText(proxy.getAddress());
		jTextProxyPort.setText(proxy.getPort() > 0 ? String.valueOf(proxy.getPort()) : "");
		jTextProxyUser.setText(proxy.getUsername());
		jPasswordProxy.setText(proxy.getPassword());
		jSpinnerTimeout.setValue(Math.max(1, Math.min(1440, config.getTimeout() > 0 ? config.getTimeout() : ConfigObject.DEFAULT_TIME_OUT)));
		jCheckStartup.setSelected(config.isStartupWithOs());
		jCheckSavePassword.setSelected(config.isSavePassword());
		enableProxyFields();
		resetDefaultCertCombobox();
		showScreen(jPanelSetup, nodes[5]);
	}

	/**
	 * Shows the about screen, and the window too when asked.
	 */
	public void showJpanelAbout(boolean showWindow) {
		showScreen(jPanelAbout, nodes[6]);
		if (showWindow) {
			setVisible(true);
			appearOnTop();
		}
	}

	public void showViewInvoiceFrame() {
		if (Manager.getViewInvoiceFrame() == null) {
			Manager.setViewInvoiceFrame(new ViewInvoiceFrame());
		}
		ViewInvoiceFrame frame = Manager.getViewInvoiceFrame();
		frame.setVisible(true);
		frame.setState(Frame.NORMAL);
		frame.toFront();
	}

	/**
	 * Logs in to the plugged token with the PIN typed, the way SignFrame.checkPassword does, then lists its certificates.
	 */
	private void login() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			if (checkPassword() && showCertificates() && Manager.getConfigObject().isSavePassword() && !Manager.isAppSessionTimerRunning()) {
				Manager.startAppSessionTimer();
			}
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	private boolean checkPassword() {
		String pin = String.valueOf(jPasswordField.getPassword());
		jPasswordField.setText("");
		if (pin.trim().isEmpty()) {
			Manager.setUsbTokenPassword("");
			showMessageToUser("message.enter.password", "error");
			jPasswordField.requestFocusInWindow();
			return false;
		}
		Manager.setUsbTokenPassword(pin);
		try {
			SecureToken secureToken = new SecureToken();
			secureToken.initialize();
			Map mapTokens = secureToken.getMapTokens(secureToken);
			if (mapTokens == null) {
				showMessageToUser("usb.token.not.found", "error");
				return false;
			}
			if (mapTokens.size() > 1) {
				showMessageToUser("use.one.usb", "error");
				return false;
			}
			if (secureToken.isLogin()) {
				secureToken.close();
			}
			MessageCode msgCode = secureToken.loginToken(pin, (Token) mapTokens.values().iterator().next());
			// only code 2 is a rejected PIN, as in SignFrame.checkPassword
			if (msgCode.getResultCode() != 2) {
				return true;
			}
			showMessageToUser("incorrect.pass", "error");
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
			showMessageToUser("message.error", "error");
		}
		jPasswordField.requestFocusInWindow();
		return false;
	}

	/**
	 * Loads the token's certificates through the choose-certificate frame's own code and lists them: with a choose
	 * button while a signing task runs.
	 */
	private boolean showCertificates() {
		String code = Manager.getChooseCertTableFrame().setupChooseCertificateTable();
		if ("SUCCESS".equals(code)) {
			boolean signing = isSigning();
			fillTable(signing ? jTableChooseCert : jTableShowCert);
			showScreen(signing ? jPanelChooseCert : jPanelShowCert, nodes[1]);
			return true;
		}
		showMessageToUser("NO_CERT_IN_USB".equals(code) ? "no.cert.in.usb.token"
				: "NO_INTERNET_CONNECTION_SETUP_TABLE".equals(code) ? "cert.validation.connection.fail" : "message.error", "error");
		showScreen(jPanelPassword, nodes[1]);
		return false;
	}

	private void fillTable(JTable table) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
		int selected = -1;
		for (DSSPrivateKeyEntry entry : Manager.getListSignPrivateKeys()) {
			if (entry.getCertificate().getSerialNumber().toString(16).equalsIgnoreCase(String.valueOf(Manager.getDefaultCertSerial()).trim())) {
				selected = model.getRowCount();
			}
			model.addRow(new Object[] { String.valueOf(model.getRowCount() + 1), entry.getCertificate().getSubjectShortName(),
				entry.getCertificate().getIssuerCN(),
				DateTimeUtils.convertDateTimeToString(entry.getCertificate().getNotBefore(), "dd/MM/yyyy"),
				DateTimeUtils.convertDateTimeToString(entry.getCertificate().getNotAfter(), "dd/MM/yyyy"),
				StringUtil.getText(Boolean.TRUE.equals(entry.getCertificate().getValid()) ? "main.screen.status.valid" : "main.screen.status.invalid") });
		}
		if (selected >= 0) {
			int row = table.convertRowIndexToView(selected);
			table.setRowSelectionInterval(row, row);
		}
	}

	/**
	 * Sends the chosen certificate to the web page, as ChooseCertificateTableFrame does.
	 */
	private void chooseCertificate() {
		int row = jTableChooseCert.getSelectedRow();
		if (row < 0) {
			showMessageToUser("not.choose.cert.yet", "error");
			return;
		}
		if (StringUtil.getText("main.screen.status.invalid").equals(jTableChooseCert.getValueAt(row, 5))) {
			showMessageToUser("message.invalid.cert", "error");
			return;
		}
		try {
			if (UsbTokenBussiness.sendChoosenCertificate(Manager.getListSignPrivateKeys().get(jTableChooseCert.convertRowIndexToModel(row)))) {
				showJpanelAbout(false);
				setVisible(false);
			}
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
			try {
				WebsocketHandler.sendMessageToServer("HAVE_ERROR");
			} catch (Exception e) {
				logger.error("Have error: ", e);
			}
			showMessageToUser("message.error", "error");
			showJpanelAbout(false);
			setVisible(false);
		}
	}

	private void enableProxyFields() {
		for (JComponent field : new JComponent[] { jTextProxyAddress, jTextProxyPort, jTextProxyUser, jPasswordProxy }) {
			field.setEnabled(jRadioManualProxy.isSelected());
		}
	}

	private void saveSetup() {
		try {
			ConfigObject config = Manager.getConfigObject();
			if (jRadioManualProxy.isSelected()) {
				int port = -1;
				try {
					port = Integer.parseInt(jTextProxyPort.getText().trim());
				} catch (NumberFormatException ex) {
					logger.info("=====> proxy port is not a number: " + jTextProxyPort.getText());
				}
				if (StringUtil.isNullOrEmpty(jTextProxyAddress.getText()) || port < 1 || port > 65535) {
					showMessageToUser("setup.proxy.invalid", "error");
					return;
				}
				config.setProxyObject(new ProxyObject(jTextProxyAddress.getText().trim(), port, jTextProxyUser.getText().trim(),
						String.valueOf(jPasswordProxy.getPassword())));
			}
			config.setProxyType(jRadioManualProxy.isSelected() ? ConfigObject.MANUAL_PROXY
					: jRadioSystemProxy.isSelected() ? ConfigObject.SYSTEM_PROXY : ConfigObject.NO_PROXY);
			config.setTimeout((Integer) jSpinnerTimeout.getValue());
			config.setStartupWithOs(jCheckStartup.isSelected());
			config.setSavePassword(jCheckSavePassword.isSelected());
			// "none" chosen: the plugged token has no default certificate any more
			if (jComboDefaultCert.getSelectedIndex() == 0 && Manager.isDefaultCertExist()) {
				if (!StringUtil.isNullOrEmpty(Manager.getUsbSerial())) {
					config.removeDefaultCertToDefaultCertList(Manager.getUsbSerial());
				}
				clearDefaultCertSetup();
				resetDefaultCertCombobox();
			}
			Manager.saveConfig(config, CONFIG_FILE_PATH);
			applyProxy();
			applyStartup(config.isStartupWithOs());
			showMessageToUser("setup.save.success", "info");
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
			showMessageToUser("message.error", "error");
		}
	}

	private void applyProxy() {
		Manager.setProxyToVMBackup2();
		Manager.setProxyToVMBackup();
	}

	/**
	 * "Start with the system": a launcher holding the command line that started this program in the user's Startup
	 * folder, or none.
	 */
	private void applyStartup(boolean startupWithOs) throws Exception {
		if (startupWithOs) {
			StringUtil.writeContentFromFile(ProcessHandle.current().info().commandLine().orElse(""), STARTUP_FILE_PATH);
		} else {
			Files.deleteIfExists(Paths.get(STARTUP_FILE_PATH));
		}
	}

	/**
	 * Forgets the default certificate of the plugged token (not the saved list).
	 */
	public void clearDefaultCertSetup() {
		Manager.setDefaultCertSerial(null);
		Manager.setDefaultCertName(null);
		Manager.setDefaultCertContent(null);
	}

	/**
	 * Fills the default certificate box: "none", and the plugged token's default certificate when it has one.
	 */
	public void resetDefaultCertCombobox() {
		jComboDefaultCert.removeAllItems();
		jComboDefaultCert.addItem(StringUtil.getText("setup.default.cert.none"));
		if (Manager.isDefaultCertExist()) {
			jComboDefaultCert.addItem(Manager.getDefaultCertName());
			jComboDefaultCert.setSelectedIndex(1);
		}
	}

	public void refresh() {
		for (Map.Entry<JComponent, String> entry : textKeys.entrySet()) {
			setText(entry.getKey(), entry.getValue());
		}
		for (int i = 0; i < NODE_KEYS.length; i++) {
			nodes[i].setUserObject(StringUtil.getText(NODE_KEYS[i]));
			((DefaultTreeModel) jTreeMenu.getModel()).nodeChanged(nodes[i]);
		}
		CustomedComponentUtil.updateTable(jTableShowCert);
		CustomedComponentUtil.updateTable(jTableChooseCert);
		int selected = jComboDefaultCert.getSelectedIndex();
		resetDefaultCertCombobox();
		jComboDefaultCert.setSelectedIndex(Math.min(selected, jComboDefaultCert.getItemCount() - 1));
	}

	public void showMessageToUser(String message, String type) {
		CustomedComponentUtil.showMessageToUser(this, message, type);
	}

	public void appearOnTop() {
		this.setState(Frame.NORMAL);
		this.setAlwaysOnTop(true);
		this.setAlwaysOnTop(false);
	}

	public boolean isSigning() {
		return Manager.isIsSigning();
	}

	public JPanel getjPanelPassword() {
		return jPanelPassword;
	}

	public JPanel getjPanelShowCert() {
		return jPanelShowCert;
	}

	public JPanel getjPanelChooseCert() {
		return jPanelChooseCert;
	}

	public JPanel getjPanelSetup() {
		return jPanelSetup;
	}

	// ---- building blocks of the screens ----

	private JTable certificateTable() {
		JTable table = new JTable(new DefaultTableModel(0, 6) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		table.setFont(new Font("Arial", Font.PLAIN, 12));
		table.setRowHeight(25);
		table.setGridColor(new Color(153, 255, 255));
		table.setSelectionBackground(new Color(123, 213, 223));
		table.setSelectionForeground(Color.BLACK);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		CustomedComponentUtil.customTable(this, table);
		CustomedComponentUtil.updateTable(table);
		return table;
	}

	/** a screen: its title on top, its content, and a row of buttons under it */
	private JPanel screen(String name, String titleKey, Component content, Component south) {
		JPanel panel = whitePanel(new BorderLayout(0, 15));
		panel.setName(name);
		panel.setBorder(BorderFactory.createEmptyBorder(15, 20, 20, 20));
		JLabel title = label(titleKey);
		title.setFont(new Font("Arial", Font.BOLD, 22));
		title.setForeground(new Color(12, 105, 181));
		panel.add(title, BorderLayout.NORTH);
		JPanel center = whitePanel(new BorderLayout());
		if (content instanceof JScrollPane) {
			((JScrollPane) content).getViewport().setBackground(Color.WHITE);
		}
		center.add(content, content instanceof JScrollPane ? BorderLayout.CENTER : BorderLayout.NORTH);
		panel.add(center, BorderLayout.CENTER);
		if (south != null) {
			panel.add(south, BorderLayout.SOUTH);
		}
		return panel;
	}

	private static JPanel whitePanel(LayoutManager layout) {
		JPanel panel = new JPanel(layout);
		panel.setBackground(Color.WHITE);
		return panel;
	}

	private static JPanel buttonRow(Component... components) {
		JPanel panel = whitePanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		for (Component component : components) {
			panel.add(component);
			panel.add(Box.createHorizontalStrut(10));
		}
		return panel;
	}

	private static void add(JPanel form, Component component, int x, int y, int width) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = width;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(6, 0, 6, 12);
		form.add(component, c);
	}

	private <T extends JComponent> T text(T component, String key) {
		textKeys.put(component, key);
		component.setFont(new Font("Arial", Font.PLAIN, 14));
		setText(component, key);
		return component;
	}

	private static void setText(JComponent component, String key) {
		String text = StringUtil.getText(key);
		if (component instanceof JLabel) {
			((JLabel) component).setText(text);
		} else if (component instanceof JButton && ((JButton) component).getIcon() != null) {
			component.setToolTipText(text);
		} else if (component instanceof AbstractButton) {
			((AbstractButton) component).setText(text);
		}
	}

	private JLabel label(String key) {
		return text(new JLabel(), key);
	}

	private JRadioButton radio(String key, ButtonGroup group) {
		JRadioButton radio = text(new JRadioButton(), key);
		radio.setBackground(Color.WHITE);
		radio.addActionListener(evt -> enableProxyFields());
		group.add(radio);
		return radio;
	}

	private RoundedCornerJButton button(String key, Runnable action) {
		RoundedCornerJButton button = blueButton(text(new RoundedCornerJButton(), key), action);
		button.setPreferredSize(new Dimension(125, 35));
		return button;
	}

	/** the blue rounded look of the program's buttons, and the action run on a click */
	static RoundedCornerJButton blueButton(RoundedCornerJButton button, Runnable action) {
		button.setBackground(BLUE);
		button.setForeground(Color.WHITE);
		button.setBorder(null);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setFont(new Font("Arial", Font.BOLD, 12));
		button.setArcHeight(10);
		button.setArcWidth(10);
		button.setArmedColor(new Color(21, 120, 201));
		button.setRollOverColor(new Color(40, 140, 240));
		button.setRolloverEnabled(true);
		button.setStoredBackgroundColor(BLUE);
		button.setFocusPainted(false);
		button.addActionListener(evt -> action.run());
		return button;
	}

	private ImageIcon getImageIcon(String name) {
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/Images/" + name)));
	}
}
