/*
 * Swing helpers that style the main window's tree and certificate table and show localized
 * dialogs. customTable expects a table whose columns are index, granted for, granted by, issued
 * date, end date and status. It attaches a right-click menu whose three actions each find the key
 * entry in Manager.getListSignPrivateKeys() whose subject short name, issuer CN and dd/MM/yyyy
 * validity dates equal the selected row. They then save it as the default certificate, open it
 * from a temp file, or save it to a file the user picks. updateTable later relabels those headers,
 * status cells and menu items in the current language, so it relies on the column layout and menu
 * order that customTable sets up.
 */
package eu.europa.esig.dss.token.utils;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.connection.Manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Comparator;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;

public class CustomedComponentUtil {

	/**
	 * Used only by the popup actions to record exceptions they catch.
	 */
	private static final Logger logger = Logger.getLogger(CustomedComponentUtil.class.getName());

	/**
	 * Loads the window icon from the classpath resource under /Images and sets a fixed title.
	 */
	public static void setIconForFrame(JFrame frame) {
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CustomedComponentUtil.class.getResource("/Images/Logo_Viettel_1.png")));
		frame.setTitle("e-Invoice Tool");
	}

	/**
	 * Installs a renderer that picks icons by comparing each node's label with localized menu
	 * texts, and sets a 14pt Arial font on the tree.
	 */
	public static void customJtree(JTree jTree) {
		jTree.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {

				// Every node must be a DefaultMutableTreeNode with a non-null user object,
				// otherwise the cast or toString throws while painting.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				String name = node.getUserObject().toString();

				// Icons are reloaded from the classpath on every cell render, not cached in
				// fields.
				Icon usbTokenIcon = getImageIcon("usb-token.png");
				Icon loginIcon = getImageIcon("login.png");
				Icon einvoiceIcon = getImageIcon("einvoice.png");
				Icon toolIcon = getImageIcon("tool.png");
				Icon infoIcon = getImageIcon("info.png");
				Icon settingIcon = getImageIcon("setting.png");
				Icon updateIcon = getImageIcon("update.png");
				Icon viewIcon = getImageIcon("view.png");

				if (null != name) {
					// Labels are compared with the current-language text, so the tree must be
					// repainted after a language change for icons to match again. Branch nodes get
					// open and closed icons; leaf entries get a leaf icon.
					if (name.equals(StringUtil.getText("main.screen.usb-token"))) {
						setOpenIcon(usbTokenIcon);
						setClosedIcon(usbTokenIcon);
					} else if (name.equals(StringUtil.getText("main.screen.login"))) {
						setLeafIcon(loginIcon);
					} else if (name.equals(StringUtil.getText("main.screen.Einvoice"))) {
						setOpenIcon(einvoiceIcon);
						setClosedIcon(einvoiceIcon);
					} else if (name.equals(StringUtil.getText("main.screen.view.invoice"))) {
						setLeafIcon(viewIcon);
					} else if (name.equals(StringUtil.getText("main.screen.tool"))) {
						setOpenIcon(toolIcon);
						setClosedIcon(toolIcon);
					} else if (name.equals(StringUtil.getText("main.screen.setting"))) {
						setLeafIcon(settingIcon);
					} else if (name.equals(StringUtil.getText("main.screen.update"))) {
						setLeafIcon(updateIcon);
					} else if (name.equals(StringUtil.getText("main.screen.about"))) {
						setLeafIcon(infoIcon);
					}
				}
				// The base renderer is called last so it uses the icons just set for this cell.
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}
		});
		jTree.setFont(new Font("Arial", Font.PLAIN, 14));
	}

	/**
	 * Resolves a file name inside the /Images classpath folder; a null or empty name yields an
	 * icon with no image.
	 */
	private static ImageIcon getImageIcon(String name) {
		if (StringUtil.isNullOrEmpty(name)) {
			return new ImageIcon();
		}
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(CustomedComponentUtil.class.getResource("/Images/" + name)));
	}

	/**
	 * Shows the dialog on a new thread with no owner frame, so the caller returns at once instead
	 * of waiting on the modal dialog. Any type other than info or error (case-insensitive) shows
	 * nothing.
	 */
	public static void showMessageToUser(String messageKey, String type) {
		if (!StringUtil.isNullOrEmpty(messageKey) && !StringUtil.isNullOrEmpty(type)) {

			Thread thread = null;
			if ("info".equalsIgnoreCase(type)) {
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						showMessageToUser(null, messageKey, "info");
					}
				});

			} else if ("error".equalsIgnoreCase(type)) {
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						showMessageToUser(null, messageKey, "error");
					}
				});
			}

			if (thread != null) {
				thread.start();
			}
		}
	}

	/**
	 * The message argument is a text key, replaced by StringUtil.getText before display. The
	 * dialog title is likewise the localized "info" or "error" text.
	 */
	public static void showMessageToUser(JFrame frame, String message, String type) {
		if (!StringUtil.isNullOrEmpty(message) && !StringUtil.isNullOrEmpty(type)) {
			message = StringUtil.getText(message);
			JDialog dialog = null;
			if ("info".equalsIgnoreCase(type)) {
				JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
				dialog = pane.createDialog(frame, StringUtil.getText("info"));
			} else if ("error".equalsIgnoreCase(type)) {
				JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
				dialog = pane.createDialog(frame, StringUtil.getText("error"));
			}

			// An unknown type leaves dialog null, so nothing is shown.
			if (dialog == null) {
				return;
			}

			// Centres over the owner only when it is in NORMAL (not iconified) state. For example,
			// with frame x 100, width 800 and dialog width 300, x becomes 100 + 400 - 150 = 350.
			// Otherwise the dialog is centred on the screen.
			if (frame != null && frame.getState() == JFrame.NORMAL) {
				dialog.setLocation(frame.getX() + frame.getWidth() / 2 - dialog.getWidth() / 2,
						frame.getY() + frame.getHeight() / 2 - dialog.getHeight() / 2);
			} else {
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				dialog.setLocation(dim.width / 2 - dialog.getSize().width / 2,
						dim.height / 2 - dialog.getSize().height / 2);
			}
			dialog.setAlwaysOnTop(true);
			// The dialog from createDialog is modal, so this blocks until the user closes it.
			dialog.setVisible(true);
		}
	}

	/**
	 * Asks an OK/Cancel question with localized button texts, Cancel preselected, centred on
	 * screen. Returns 0 only when the OK text was chosen; Cancel or closing the window (value not
	 * in options, so returnValue stays -1) returns 1. Callers compare the result with
	 * JOptionPane.OK_OPTION, which is 0.
	 */
	public static int showOptionToUser(String title, String message) {
		String[] options = new String[] { StringUtil.getText("ok"), StringUtil.getText("cancel") };
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[1]);
		JDialog dialog = pane.createDialog(null, title);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		dialog.setLocation(dim.width / 2 - dialog.getSize().width / 2, dim.height / 2 - dialog.getSize().height / 2);

		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);

		// The pane's value is the chosen option string, which is matched back to its index.
		Object selectedValue = pane.getValue();
		int returnValue = -1;
		int maxCounter = options.length;
		for (int counter = 0; counter < maxCounter; counter++) {
			if (options[counter].equals(selectedValue)) {
				returnValue = counter;
			}
		}
		return returnValue == 0 ? 0 : 1;
	}

	/**
	 * The table must have at least six columns, since the popup actions read column 5 and the
	 * renderers and sorter address columns 0 to 4 by index.
	 */
	public static void customTable(final JFrame frame, final JTable table) {

		table.getColumnModel().getColumn(0).setWidth(25);
		table.getColumnModel().getColumn(1).setMinWidth(200);

		// Custom column
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

		table.getColumnModel().getColumn(0).setCellRenderer(centerRenderer);
		table.getColumnModel().getColumn(3).setCellRenderer(centerRenderer);
		table.getColumnModel().getColumn(4).setCellRenderer(centerRenderer);

		// Shows the full text as a tooltip when the estimate exceeds the column width. For
		// example, 30 characters give 30 * 7.9259257 ≈ 237.8, which is more than a 200-wide
		// column, so a tooltip is set; otherwise it is cleared so a stale tooltip from a reused
		// label does not remain.
		DefaultTableCellRenderer toolTipRender = new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {

				JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				float rate = 7.9259257F;
				if (rate * c.getText().length() > table.getColumnModel().getColumn(column).getWidth()) {
					c.setToolTipText(c.getText());
				} else {
					c.setToolTipText(null);
				}
				return c;
			}
		};
		table.getColumnModel().getColumn(1).setCellRenderer(toolTipRender);
		table.getColumnModel().getColumn(2).setCellRenderer(toolTipRender);

		// Create pop-up menu
		JPopupMenu popup = new JPopupMenu();
		JMenuItem itemSetDefault = new JMenuItem(StringUtil.getText("set.default"));
		itemSetDefault.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// If no row is selected, getSelectedRow returns -1 and getValueAt throws; the
				// catch below logs it and shows the generic error.
				try {
					int selectedRowIndex = table.getSelectedRow();
					// Nếu chọn dòng chứng thư số Invalid: Show message cho người dùng biết chọn chứng thư số Invalid
					String status = table.getValueAt(selectedRowIndex, 5).toString();
					// Compared with the current-language "invalid" text, which updateTable keeps
					// column 5 in after a language switch.
					if (StringUtil.getText("main.screen.status.invalid").equals(status)) {
						showMessageToUser(frame, "message.invalid.cert", "error");
						return;
					}
					// Get granted for, granted by, issued date, end date
					String grantedFor = table.getValueAt(selectedRowIndex, 1).toString();
					String grantedBy = table.getValueAt(selectedRowIndex, 2).toString();
					String issuedDate = table.getValueAt(selectedRowIndex, 3).toString();
					String endDate = table.getValueAt(selectedRowIndex, 4).toString();

					// So sánh các thông tin chứng thư số vs tất cả các chứng thư số trong list chứng thư số
					// Nếu thông tin match thì lấy certId/serial chứng thư số này làm default
					for (DSSPrivateKeyEntry privateKeyEntry : Manager.getListSignPrivateKeys()) {
						String grandtedForEntry = privateKeyEntry.getCertificate().getSubjectShortName();
						String grandtedByEntry = privateKeyEntry.getCertificate().getIssuerCN();
						Date noBeforeDate = privateKeyEntry.getCertificate().getNotBefore();
						Date noAfterDate = privateKeyEntry.getCertificate().getNotAfter();
						String issuedDateEntry = DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy");
						String endDateEntry = DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy");
						if (grantedFor.equals(grandtedForEntry)
								&& grantedBy.equals(grandtedByEntry)
								&& issuedDate.equals(issuedDateEntry)
								&& endDate.equals(endDateEntry)
								) {
							// Set default certId and Cert content
							Manager.setDefaultCertSerial(privateKeyEntry.getCertificate().getSerialNumber().toString(16).toUpperCase());
							Manager.setDefaultCertContent(privateKeyEntry.getCertificateChain()[0].getBase64Encoded());
							X509Certificate x509Certificate = privateKeyEntry.getCertificate().getCertificate();
							X509Principal principal = PrincipalUtil.getSubjectX509Principal(x509Certificate);
							// The default name is the first CN value of the certificate's subject.
							Manager.setDefaultCertName((String) (principal.getValues(X509Principal.CN).firstElement()));

							String usbSerial = Manager.getUsbSerial();
							// The default certificate is recorded under the current USB serial
							// before the whole config object is written to disk.
							Manager.getConfigObject().setDefautCertToDefautCertList(
									usbSerial,
									Manager.getDefaultCertSerial(),
									StringUtil.renameVietnameseToKeyboardType(Manager.getDefaultCertName()),
									Manager.getDefaultCertContent()
									);

							// The config file path is built from the APPDATA environment variable
							// with Windows backslash separators.
							final String configFilePath = System.getenv("APPDATA") + "\\" + "713d7e3f12b9eecfbb26bc9d825sfsgfsfsdlozkecmkdoojl098"
									+ "\\" + "c3640649cd6bb07c13199b8381f611d4a61f14a9a10a2b5a624d" + ".txt";
							Manager.saveConfig(Manager.getConfigObject(), configFilePath);

							showMessageToUser(frame, "save.default.cert.success", "info");
							break;
						}
					}

				} catch (Exception ex) {
					logger.error("Have error: ", ex);
					// Any failure in matching, reading the certificate or saving shows the generic
					// error key to the user.
					showMessageToUser(frame, "message.error", "error");
				}
			}
		});
		popup.add(itemSetDefault);

		JMenuItem itemViewCert = new JMenuItem(StringUtil.getText("view.cert"));
		itemViewCert.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					// Failures here are only logged; the user sees no message.
					int selectedRowIndex = table.getSelectedRow();
					// Get granted for, granted by, issued date, end date
					String grantedFor = table.getValueAt(selectedRowIndex, 1).toString();
					String grantedBy = table.getValueAt(selectedRowIndex, 2).toString();
					String issuedDate = table.getValueAt(selectedRowIndex, 3).toString();
					String endDate = table.getValueAt(selectedRowIndex, 4).toString();

					// So sánh các thông tin chứng thư số vs tất cả các chứng thư số trong list chứng thư số
					// Nếu thông tin match thì mở chứng thư số này
					for (DSSPrivateKeyEntry privateKeyEntry : Manager.getListSignPrivateKeys()) {
						String grandtedForEntry = privateKeyEntry.getCertificate().getSubjectShortName();
						String grandtedByEntry = privateKeyEntry.getCertificate().getIssuerCN();
						Date noBeforeDate = privateKeyEntry.getCertificate().getNotBefore();
						Date noAfterDate = privateKeyEntry.getCertificate().getNotAfter();
						String issuedDateEntry = DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy");
						String endDateEntry = DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy");
						if (grantedFor.equals(grandtedForEntry)
								&& grantedBy.equals(grandtedByEntry)
								&& issuedDate.equals(issuedDateEntry)
								&& endDate.equals(endDateEntry)
								) {
							// The Base64 text of the first chain element is written as-is into the
							// file.
							String certContent = privateKeyEntry.getCertificateChain()[0].getBase64Encoded();
							// Create temp certificate file
							final String tempDir = System.getenv("TEMP") + "\\" + "kdfjdjfznfl2384sdknzxlziofrhskhcmnxhsurymglgo9746hfed";
							File unzipFile = new File(tempDir);
							// The fixed folder under TEMP is created on first use; mkdir creates
							// only the last level.
							if (!unzipFile.exists()) {
								unzipFile.mkdir();
							}
							// createTempFile adds a unique part to the name, so repeated views do
							// not overwrite earlier files.
							File temFile = File.createTempFile("temp", ".cer", unzipFile);
							logger.info("=====> " + temFile.getAbsolutePath());
							Files.write(temFile.toPath(), certContent.getBytes());
							// Open temp file
							Desktop.getDesktop().open(temFile);
							break;
						}
					}
				} catch (Exception ex) {
					logger.error("Have error: ", ex);
				}
			}
		});
		popup.add(itemViewCert);

		JMenuItem itemCreateCert = new JMenuItem(StringUtil.getText("table.get.certificate"));
		itemCreateCert.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					int selectedRowIndex = table.getSelectedRow();
					// Get granted for, granted by, issued date, end date
					String grantedFor = table.getValueAt(selectedRowIndex, 1).toString();
					String grantedBy = table.getValueAt(selectedRowIndex, 2).toString();
					String issuedDate = table.getValueAt(selectedRowIndex, 3).toString();
					String endDate = table.getValueAt(selectedRowIndex, 4).toString();

					// So sánh các thông tin chứng thư số vs tất cả các chứng thư số trong list chứng thư số
					// Nếu thông tin match thì lưu chứng thư số này ra file
					for (DSSPrivateKeyEntry privateKeyEntry : Manager.getListSignPrivateKeys()) {
						String grandtedForEntry = privateKeyEntry.getCertificate().getSubjectShortName();
						String grandtedByEntry = privateKeyEntry.getCertificate().getIssuerCN();
						Date noBeforeDate = privateKeyEntry.getCertificate().getNotBefore();
						Date noAfterDate = privateKeyEntry.getCertificate().getNotAfter();
						String issuedDateEntry = DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy");
						String endDateEntry = DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy");
						if (grantedFor.equals(grandtedForEntry)
								&& grantedBy.equals(grandtedByEntry)
								&& issuedDate.equals(issuedDateEntry)
								&& endDate.equals(endDateEntry)
								) {
							// As in the view action, the saved content is the Base64 text of the
							// first chain element.
							String certContent = privateKeyEntry.getCertificateChain()[0].getBase64Encoded();
							String subjectDNName = privateKeyEntry.getCertificate().getSubjectDN().getName();
							String fileName = "certificate.cer";
							// The default file name comes from a subject DN part containing "UID",
							// "=" and ":": for "UID=MST:0101" the text after the first colon gives
							// "0101.cer". The loop keeps the last such part. A DN without a comma
							// or without such a part leaves "certificate.cer".
							if (subjectDNName != null && subjectDNName.contains(",")) {
								String[] arrCaCert = subjectDNName.split(",");
								if (arrCaCert != null && arrCaCert.length > 0) {
									for (String strTemp : arrCaCert) {
										if (strTemp != null && strTemp.contains("UID") && strTemp.contains("=") && strTemp.contains(":")) {
											fileName = strTemp.split(":")[1] + ".cer";
										}
									}
								}
							}

							// Create certificate
							JFileChooser jFileChooser = new JFileChooser();
							jFileChooser.setSelectedFile(new File(fileName));
							int returnValue = jFileChooser.showSaveDialog(null);

							if (returnValue == JFileChooser.APPROVE_OPTION) {

								String path = jFileChooser.getSelectedFile().getAbsolutePath();
								// Only paths ending in .cer or .crt (case-sensitive) are accepted;
								// any other name shows an error on its own thread and writes
								// nothing.
								if (path.endsWith(".cer") ||
										path.endsWith(".crt")) {
									File tempFile = new File(path);

									if (tempFile.exists()) {
										String tmpFileName = tempFile.getName();
										// The localized prompt's {0} placeholder is replaced with
										// the bare file name.
										String message = StringUtil.getText("file.exist.confirm.override").replace("{0}", tmpFileName);
										int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"), message);
										// An existing file is overwritten only after OK; Cancel or
										// closing the prompt leaves it unchanged.
										if (option == JOptionPane.OK_OPTION) {
											logger.info("Create certificate: " + tempFile.getAbsolutePath());
											Files.write(tempFile.toPath(), certContent.getBytes());
										}
									} else {
										logger.info("Create certificate: " + tempFile.getAbsolutePath());
										Files.write(tempFile.toPath(), certContent.getBytes());
									}
								} else {
									showMessageToUser("invalid.cert.file.name", "error");
								}
							}
							// The loop ends after the first match whether or not the file was
							// saved.
							break;
						}
					}

				} catch (Exception ex) {
					logger.error("Have error: ", ex);
				}
			}
		});
		popup.add(itemCreateCert);

		// Mouse listener cho table
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A right-button press selects the row under the pointer so the popup actions act
				// on it. A press below the last row clears the selection, and the actions then
				// fail and are caught as above.
				if (e.getButton() == MouseEvent.BUTTON3) {
					int r = table.rowAtPoint(e.getPoint());
					if (r >= 0 && r < table.getRowCount()) {
						table.setRowSelectionInterval(r, r);
					} else {
						table.clearSelection();
					}
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
			}

		});

		// bind popup to jtable
		table.setComponentPopupMenu(popup);
		// Styles the table's own header in place with a light background and a one-pixel border in
		// the grid colour.
		final JTableHeader header = table.getTableHeader();
		header.setBackground(new Color(218, 232, 239));
		header.setForeground(Color.BLACK);
		header.setSize(header.getSize().width, 50);
		header.setBorder(BorderFactory.createLineBorder(table.getGridColor(), 1));
		table.setTableHeader(header);

		// Compares the date columns chronologically after parsing dd/MM/yyyy. As plain strings,
		// day 02 of a later year would sort before day 15 of an earlier one.
		Comparator comparator = new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				Date d1 = DateTimeUtils.convertStringToTime(o1.toString(), "dd/MM/yyyy");
				Date d2 = DateTimeUtils.convertStringToTime(o2.toString(), "dd/MM/yyyy");
				if (d1.before(d2)) {
					return -1;
				} else if (d1.after(d2)) {
					return 1;
				}
				return 0;
			}
		};
		// Custom sort table cho issued date va end date
		TableRowSorter<TableModel> sorter = new TableRowSorter<>(table.getModel());
		table.setRowSorter(sorter);
		sorter.setComparator(3, comparator);
		sorter.setComparator(4, comparator);
	}

	/**
	 * Re-applies localized header and status texts after a language change.
	 */
	public static  void updateTable(JTable table) {
		JTableHeader tableHeader = table.getTableHeader();
		TableColumnModel tableColumnModel = tableHeader.getColumnModel();
		if (tableColumnModel.getColumnCount() > 0) {
			tableColumnModel.getColumn(0).setHeaderValue(StringUtil.getText("stt"));
			tableColumnModel.getColumn(1).setHeaderValue(StringUtil.getText("main.screen.granted.for"));
			tableColumnModel.getColumn(2).setHeaderValue(StringUtil.getText("main.screen.granted.by"));
			tableColumnModel.getColumn(3).setHeaderValue(StringUtil.getText("main.screen.issued.date"));
			tableColumnModel.getColumn(4).setHeaderValue(StringUtil.getText("main.screen.end.date"));
			tableColumnModel.getColumn(5).setHeaderValue(StringUtil.getText("main.screen.status"));
		}

		for (int i = 0; i < table.getRowCount(); i++) {
			// A status cell equal to the invalid text in either language becomes the
			// current-language invalid text. Any other value, including an empty cell, becomes the
			// valid text.
			if (StringUtil.getVietnameseText("main.screen.status.invalid").equals(table.getValueAt(i, 5))
					|| StringUtil.getEnglishText("main.screen.status.invalid").equals(table.getValueAt(i, 5))) {
				table.setValueAt(StringUtil.getText("main.screen.status.invalid"), i, 5);
			}else {
				table.setValueAt(StringUtil.getText("main.screen.status.valid"), i, 5);
			}
		}
		tableHeader.repaint();

		// Update popup menu
		if (table.getComponentPopupMenu() != null) {
			// The items are found by position, so the popup must still hold the three items in the
			// order customTable added them: set default, view, save.
			JMenuItem itemSetDefault = (JMenuItem) table.getComponentPopupMenu().getComponents()[0];
			itemSetDefault.setText(StringUtil.getText("set.default"));
			JMenuItem itemViewCert = (JMenuItem) table.getComponentPopupMenu().getComponents()[1];
			itemViewCert.setText(StringUtil.getText("view.cert"));
			JMenuItem itemCreateCert = (JMenuItem) table.getComponentPopupMenu().getComponents()[2];
			itemCreateCert.setText(StringUtil.getText("table.get.certificate"));
		}
	}
}
