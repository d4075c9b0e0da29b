/*
 * A Swing window that lists the signing certificates found on a PKCS#11 USB token and lets the
 * user pick one to send on. setupChooseCertificateTable must run before the user chooses anything.
 * It fills Manager's shared key list, or reuses that list when Manager reports the app session
 * timer running. It then checks each certificate's dates and OCSP status and builds a table whose
 * model rows follow that list's order. The choose button's click and Enter handlers map the
 * selected row back into the same list and pass the key to UsbTokenBussiness, hiding the window on
 * success. Failures send HAVE_ERROR over the websocket and show a message.
 */
package eu.europa.esig.dss.token.view;

import com.jalrolix.einvoice.verify.CheckOcspOrCrl;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.WebsocketHandler;
import eu.europa.esig.dss.token.usb.UsbTokenBussiness;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.DateTimeUtils;
import eu.europa.esig.dss.token.utils.PropertiesUtils;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Holds only its widgets; the key list, token, default serial and session flags it works on all
 * live in Manager and are shared with the rest of the program.
 */
public class ChooseCertificateTableFrame extends javax.swing.JFrame {

	private static final Logger logger = Logger.getLogger(ChooseCertificateTableFrame.class.getName());

	private viettel.custom.swing.RoundedCornerJButton jButtonChooseCert;
	private javax.swing.JPanel jPanelChooseCert;
	private javax.swing.JPanel jPanelTitle;
	private javax.swing.JScrollPane jScrollPane4;
	private javax.swing.JTable jTableChooseCert;
	private javax.swing.JLabel jtitleFormLogin;

	public ChooseCertificateTableFrame() {
		initComponents();
		CustomedComponentUtil.setIconForFrame(this);
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		jPanelChooseCert = new javax.swing.JPanel();
		jButtonChooseCert = new viettel.custom.swing.RoundedCornerJButton();
		jScrollPane4 = new javax.swing.JScrollPane();
		jTableChooseCert = new javax.swing.JTable();
		jPanelTitle = new javax.swing.JPanel();
		jtitleFormLogin = new javax.swing.JLabel();

		setBackground(new java.awt.Color(255, 255, 255));
		setResizable(false);

		jPanelChooseCert.setBackground(new java.awt.Color(255, 255, 255));
		jPanelChooseCert.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
		jPanelChooseCert.setPreferredSize(new java.awt.Dimension(651, 300));

		jButtonChooseCert.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
		jButtonChooseCert.setBackground(new java.awt.Color(12, 179, 197));
		jButtonChooseCert.setBorder(null);
		jButtonChooseCert.setForeground(new java.awt.Color(255, 255, 255));
		jButtonChooseCert.setText(StringUtil.getText("main.screen.choose"));
		jButtonChooseCert.setArcHeight(10);
		jButtonChooseCert.setArcWidth(10);
		jButtonChooseCert.setArmedColor(new java.awt.Color(21, 120, 201));
		jButtonChooseCert.setFocusPainted(false);
		jButtonChooseCert.setFont(new java.awt.Font("Arial", 1, 12));
		jButtonChooseCert.setHorizontalTextPosition(SwingConstants.RIGHT);
		jButtonChooseCert.setIconTextGap(10);
		jButtonChooseCert.setRollOverColor(new java.awt.Color(40, 140, 240));
		jButtonChooseCert.setRolloverEnabled(true);
		jButtonChooseCert.setStoredBackgroundColor(new java.awt.Color(12, 179, 197));
		jButtonChooseCert.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jButtonChooseCertMouseClicked(evt);
			}
		});
		jButtonChooseCert.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				jButtonChooseCertKeyPressed(evt);
			}
		});

		jScrollPane4.setBackground(new java.awt.Color(255, 255, 255));
		jScrollPane4.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
		jScrollPane4.setForeground(new java.awt.Color(255, 255, 255));
		jScrollPane4.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

		// With an auto-created row sorter the user can sort by clicking a header, so a view row
		// index may differ from the model index; both choose handlers convert before indexing the
		// key list.
		jTableChooseCert.setAutoCreateRowSorter(true);
		jTableChooseCert.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
		jTableChooseCert.setFont(new java.awt.Font("Arial", 0, 12));
		// Placeholder model with four empty rows; setupChooseCertificateTable replaces it
		// wholesale, so these headers and canEdit flags only show until then.
		jTableChooseCert.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][] { { null, null, null, null, null, null }, { null, null, null, null, null, null },
						{ null, null, null, null, null, null }, { null, null, null, null, null, null } },
				new String[] { "Stt", "Cấp cho", "Cấp bởi", "Ngày cấp", "Ngày hết hạn", "Trạng thái" }) {
			boolean[] canEdit = new boolean[] { false, false, false, false, false, false };

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		// Column selection is switched off again once the real model is installed, so a click then
		// selects a whole row.
		jTableChooseCert.setColumnSelectionAllowed(true);
		jTableChooseCert.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		jTableChooseCert.setGridColor(new java.awt.Color(153, 255, 255));
		jTableChooseCert.setRowHeight(25);
		jTableChooseCert.setSelectionBackground(new java.awt.Color(123, 213, 223));
		jTableChooseCert.setSelectionForeground(new java.awt.Color(0, 0, 0));
		jTableChooseCert.getTableHeader().setReorderingAllowed(false);
		jTableChooseCert.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jTableChooseCertMouseClicked(evt);
			}
		});
		jScrollPane4.setViewportView(jTableChooseCert);

		GroupLayout jPanelChooseCertLayout = new GroupLayout(jPanelChooseCert);
		jPanelChooseCert.setLayout(jPanelChooseCertLayout);
		jPanelChooseCertLayout.setHorizontalGroup(
			jPanelChooseCertLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelChooseCertLayout.createSequentialGroup()
				.addContainerGap(-1, Short.MAX_VALUE)
				.addComponent(jButtonChooseCert, -2, 125, -2)
				.addGap(273, 273, 273))
			.addComponent(jScrollPane4, GroupLayout.Alignment.TRAILING, -1, 700, Short.MAX_VALUE)
		);
		// Vertically the table takes 192, a 26 gap, the 35-high button and a 22 gap, 275 in all,
		// which with the 1-pixel border top and bottom fills the 277 the content layout gives this
		// panel.
		jPanelChooseCertLayout.setVerticalGroup(
			jPanelChooseCertLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelChooseCertLayout.createSequentialGroup()
				.addComponent(jScrollPane4, -2, 192, -2)
				.addGap(26, 26, 26)
				.addComponent(jButtonChooseCert, -2, 35, -2)
				.addGap(22, 22, 22))
		);

		jPanelTitle.setBackground(new java.awt.Color(255, 255, 255));
		jPanelTitle.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(255, 255, 255), 1, true));

		jtitleFormLogin.setBackground(new java.awt.Color(255, 153, 0));
		jtitleFormLogin.setFont(new java.awt.Font("Arial", 1, 24));
		jtitleFormLogin.setForeground(new java.awt.Color(12, 105, 181));
		jtitleFormLogin.setText(StringUtil.getText("choose.cert"));

		GroupLayout jPanelTitleLayout = new GroupLayout(jPanelTitle);
		jPanelTitle.setLayout(jPanelTitleLayout);
		jPanelTitleLayout.setHorizontalGroup(
			jPanelTitleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelTitleLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jtitleFormLogin)
				.addContainerGap(-1, Short.MAX_VALUE))
		);
		jPanelTitleLayout.setVerticalGroup(
			jPanelTitleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelTitleLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jtitleFormLogin)
				.addContainerGap(33, Short.MAX_VALUE))
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jPanelChooseCert, -1, 702, Short.MAX_VALUE)
			.addComponent(jPanelTitle, GroupLayout.Alignment.TRAILING, -1, -1, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addComponent(jPanelTitle, -2, -1, -2)
				.addGap(1, 1, 1)
				.addComponent(jPanelChooseCert, -2, 277, -2)
				.addGap(1, 1, 1))
		);

		// Sizes the frame to the preferred sizes set above; the frame is not resizable, so this is
		// its final size.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Checks run in order: no selected row, then a row whose status column shows the invalid text,
	 * and only then is the key looked up and sent.
	 */
	private void jButtonChooseCertMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jButtonChooseCertMouseClicked
		try {
			int indexSelected = jTableChooseCert.getSelectedRow();
			if (indexSelected < 0) {
				showMessageToUser("not.choose.cert.yet", "error");
				return;
			}
			// Validity is read back from the displayed text of column 5 and compared against the
			// same localized string setupChooseCertificateTable wrote there.
			if (StringUtil.getText("main.screen.status.invalid").equals(jTableChooseCert.getValueAt(indexSelected, 5))) {
				showMessageToUser("message.invalid.cert", "error");
				return;
			}
			// Model rows were added one per list entry in list order, so model index n is list
			// index n; for example after sorting, view row 0 may be model row 2, which picks the
			// third key.
			DSSPrivateKeyEntry key = Manager.getListSignPrivateKeys().get(jTableChooseCert.convertRowIndexToModel(indexSelected));
			// Send certificate information
			boolean isSucess = UsbTokenBussiness.sendChoosenCertificate(key);
			// If sending returns false the window stays open so the user can try again or pick
			// another certificate.
			if (isSucess) {
				setVisible(false);
			}
		} catch (Exception e) {
			logger.error("Have error: ", e);
			// The inner try keeps a websocket failure from skipping the user message and the
			// hiding of the window below.
			try {
				WebsocketHandler.sendMessageToServer("HAVE_ERROR");
			} catch (Exception ex) {
				logger.error("Have error: ", ex);
			}
			showMessageToUser("message.error", "error");
			setVisible(false);
		}

	}// GEN-LAST:event_jButtonChooseCertMouseClicked

	/**
	 * Same flow as the mouse handler, triggered only by Enter; any other key is ignored.
	 */
	private void jButtonChooseCertKeyPressed(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jButtonChooseCertKeyPressed
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			try {
				int indexSelected = jTableChooseCert.getSelectedRow();
				if (indexSelected < 0) {
					showMessageToUser("not.choose.cert.yet", "error");
					return;
				}

				// Same validity test as the click handler, with the branches inverted: valid rows
				// are sent, invalid ones get the invalid-certificate message.
				if (!StringUtil.getText("main.screen.status.invalid").equals(jTableChooseCert.getValueAt(indexSelected, 5))) {
					DSSPrivateKeyEntry key = Manager.getListSignPrivateKeys().get(jTableChooseCert.convertRowIndexToModel(indexSelected));
					// Send choosen certificate
					boolean isSucess = UsbTokenBussiness.sendChoosenCertificate(key);
					if (isSucess) {
						setVisible(false);
					}
				} else {
					showMessageToUser("message.invalid.cert", "error");
				}
			} catch (Exception e) {
				logger.error("Have error: ", e);
				try {
					WebsocketHandler.sendMessageToServer("HAVE_ERROR");
				} catch (Exception ex) {
					logger.error("Have error: ", ex);
				}
				showMessageToUser("message.error", "error");
				setVisible(false);
			}
		}
	}// GEN-LAST:event_jButtonChooseCertKeyPressed

	private void jTableChooseCertMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTableChooseCertMouseClicked
	}// GEN-LAST:event_jTableChooseCertMouseClicked

	/**
	 * Returns a status string instead of throwing: NO_CERT_IN_USB,
	 * NO_INTERNET_CONNECTION_SETUP_TABLE, HAVE_ERROR or SUCCESS. Every path except SUCCESS closes
	 * the token and leaves the table model unchanged.
	 */
	public String setupChooseCertificateTable() {
		try {
			if (!Manager.isAppSessionTimerRunning()) {
				// The libraries property is a semicolon-separated list of file names, each looked
				// for under the windir system32 folder; for example "a.dll;b.dll" probes
				// <windir>\system32\a.dll first, then b.dll.
				String listFileLib = PropertiesUtils.getResource("libraries");
				String[] pkcs11LibraryNames = listFileLib.split(";");
				// Resetting the list and token first keeps keys from an earlier run out of this
				// one.
				Manager.setListSignPrivateKeys(new ArrayList<DSSPrivateKeyEntry>());
				Manager.setToken(null);
				for (int i = 0; i < pkcs11LibraryNames.length; i++) {
					String pkcs11LibraryFileName = System.getenv("windir") + "\\system32\\" + pkcs11LibraryNames[i];
					File pkcs11LibraryFile = new File(pkcs11LibraryFileName);
					// Library files that are absent are skipped. For a present one a new token
					// opened with the stored password replaces Manager's token and its keys refill
					// the list. The loop stops at the first library that yields at least one key,
					// and one that throws is logged before the next is tried.
					if (pkcs11LibraryFile.exists()) {
						// token not null --> file pkcs11 exist in system32
						Manager.setToken(new Pkcs11SignatureToken(pkcs11LibraryFileName, Manager.getUsbTokenPassword().toCharArray()));
						try {
							Manager.getListSignPrivateKeys().clear();
							List<DSSPrivateKeyEntry> keys = Manager.getToken().getKeys();
							Manager.getListSignPrivateKeys().addAll(keys);
							if (!Manager.getListSignPrivateKeys().isEmpty()) {
								break;
							}
						} catch (Exception ex) {
							logger.info("File: can''t login to get keys " + pkcs11LibraryFileName);
							logger.error("Exception", ex);
							continue;
						}
					}
				}
				// Reached with an empty list when no library file existed or none produced keys.
				if (Manager.getListSignPrivateKeys() == null || Manager.getListSignPrivateKeys().isEmpty()) {
					focusToComponent(jTableChooseCert);
					Manager.closeToken();
					return "NO_CERT_IN_USB";
				}
			}

			// i counts entries and is incremented before the row is added, so displayed numbers
			// start at 1. numberSelect takes i before the increment, the zero-based index: a match
			// on the third entry gives numberSelect 2 and row text "3".
			int i = 0;
			int numberSelect = -1;
			// Init table
			DefaultTableModel model = new DefaultTableModel() {
				@Override
				public boolean isCellEditable(int row, int column) {
					// all cells false
					return false;
				}
			};

			model.addColumn(StringUtil.getText("stt"));
			model.addColumn(StringUtil.getText("main.screen.granted.for"));
			model.addColumn(StringUtil.getText("main.screen.granted.by"));
			model.addColumn(StringUtil.getText("main.screen.issued.date"));
			model.addColumn(StringUtil.getText("main.screen.end.date"));
			model.addColumn(StringUtil.getText("main.screen.status"));
			int numValidCert = 0;
			logger.info("=====> Number of certificate existed in usb-token: " + Manager.getListSignPrivateKeys().size());
			for (DSSPrivateKeyEntry entry : Manager.getListSignPrivateKeys()) {
				// The configured default serial is trimmed and upper-cased, then compared with the
				// certificate serial written in upper-case base 16, so serial 255 must be
				// configured as "ff" or "FF". If several entries match, the last one wins.
				if (Manager.getConfigObject() != null && !StringUtil.isNullOrEmpty(Manager.getDefaultCertSerial())) {
					String serialUpper = Manager.getDefaultCertSerial().toUpperCase().trim();
					String entrySerial = entry.getCertificate().getSerialNumber().toString(16).toUpperCase();
					if (serialUpper != null && !"".equals(serialUpper) && serialUpper.equals(entrySerial)) {
						numberSelect = i;
					}
				}
				logger.info("=====> entry.getCertificate().getSerialNumber():" + entry.getCertificate().getSerialNumber().toString(16).toUpperCase());
				i++;
				Date today = new Date();
				Date noBeforeDate = entry.getCertificate().getNotBefore();
				Date noAfterDate = entry.getCertificate().getNotAfter();
				logger.info("=====> Enterprise : " + entry.getCertificate().getSubjectShortName());
				// Both bounds are strict: the current time must fall after notBefore and before
				// notAfter, and an entry outside that window is never checked online.
				boolean isValidDate = today.after(noBeforeDate) && today.before(noAfterDate);
				boolean isValidCert = false;
				if (isValidDate) {
					// While the session timer runs, a validity flag already stored on the
					// certificate is reused instead of asking OCSP again; otherwise each in-date
					// certificate costs one OCSP query.
					if (Manager.isAppSessionTimerRunning() && entry.getCertificate().getValid() != null) {
						isValidCert = entry.getCertificate().getValid();
					} else {
						try {
							isValidCert = CheckOcspOrCrl.checkCertificateOCSP(entry.getCertificate().getCertificate());
							logger.info("=====> isValidCert " + isValidCert);
						} catch (ConnectException | SocketTimeoutException ex) {
							logger.info("Can't connect to server validate certificate");
							logger.error("Exception", ex);
							focusToComponent(jTableChooseCert);
							Manager.closeToken();
							return "NO_INTERNET_CONNECTION_SETUP_TABLE";
						} catch (Exception ex) {
							logger.error("Have error: ", ex);
							focusToComponent(jTableChooseCert);
							Manager.closeToken();
							return "HAVE_ERROR";
						}
					}
				}
				// Every entry gets exactly one row, valid or invalid, and the result is stored on
				// the certificate, where the branch above reuses it on later calls while the
				// session timer runs.
				if (isValidDate && isValidCert) {
					model.addRow(new Object[] { String.valueOf(i), entry.getCertificate().getSubjectShortName(), entry.getCertificate().getIssuerCN(),
							DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"), DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"), StringUtil.getText("main.screen.status.valid") });
					entry.getCertificate().setValid(true);
					numValidCert++;
				} else {
					model.addRow(new Object[] { String.valueOf(i), entry.getCertificate().getSubjectShortName(), entry.getCertificate().getIssuerCN(),
							DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"), DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"), StringUtil.getText("main.screen.status.invalid") });
					entry.getCertificate().setValid(false);
				}
			}
			logger.info("=====> Number of valid certificate  in usb-token: " + numValidCert);
			// Installing the new model discards the placeholder; because autoCreateRowSorter is
			// on, a fresh sorter is created for it as well.
			jTableChooseCert.setModel(model);
			jTableChooseCert.setRowHeight(25);
			jTableChooseCert.setVisible(true);
			jTableChooseCert.setColumnSelectionAllowed(false);
			jTableChooseCert.setRowSelectionAllowed(true);
			// Single selection matches the handlers, which act on one selected row only.
			jTableChooseCert.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			CustomedComponentUtil.customTable(this, jTableChooseCert);
			// Preselects the row of the certificate matching the configured default serial, if one
			// was found.
			if (numberSelect != -1) {
				jTableChooseCert.setRowSelectionInterval(numberSelect, numberSelect);
			}
			return "SUCCESS";
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
			focusToComponent(jTableChooseCert);
			Manager.closeToken();
			return "HAVE_ERROR";
		}
	}

	/**
	 * An empty or null name yields an empty icon; otherwise the image is loaded from the Images
	 * folder on the classpath.
	 */
	private ImageIcon getImageIcon(String name) {
		if (StringUtil.isNullOrEmpty(name)) {
			return new ImageIcon();
		}
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/Images/" + name)));
	}

	/**
	 * Message is a text key and type selects the dialog style; both are passed through to
	 * CustomedComponentUtil with this frame as parent.
	 */
	public void showMessageToUser(String message, String type) {
		CustomedComponentUtil.showMessageToUser(this, message, type);
	}

	/**
	 * Restores a minimized window and brings it to the front, then drops always-on-top so other
	 * windows can cover it again.
	 */
	public void appearOnTop() {
		this.setState(Frame.NORMAL);// show window when it is minimize
		this.setAlwaysOnTop(true);
		this.setAlwaysOnTop(false); // allow to relocate other window on the
									// top
	}

	/**
	 * Reads the signing flag shared through Manager; this frame never sets it itself.
	 */
	public boolean isSigning() {
		return Manager.isIsSigning();
	}

	private void focusToComponent(Component component) {
		component.requestFocus();
	}

	/**
	 * Reapplies localized texts after a language change; the table's own texts are left to
	 * CustomedComponentUtil.updateTable.
	 */
	public void refresh() {
		jButtonChooseCert.setText(StringUtil.getText("main.screen.choose"));
		jtitleFormLogin.setText(StringUtil.getText("choose.cert"));

		CustomedComponentUtil.updateTable(jTableChooseCert);
	}
}
