/*
 * A Swing window lets the user pick a zip, unpacks it into a new folder, finds one XML and one XSL
 * or XSLT file in it, transforms the XML into an HTML page and shows that page in a WebView inside
 * a JFXPanel. The WebView is built later on the JavaFX thread, and each page load is queued there
 * too, so loads run after it exists. Closing only hides the window, so the frame and its last page
 * stay in memory for reuse.
 */
package eu.europa.esig.dss.token.view;

import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebView;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

import viettel.custom.swing.RoundedCornerJButton;

/**
 * Shows an e-invoice: a zip holding the invoice XML and its XSLT. The XML is turned into HTML in the unzip folder
 * and shown in a JavaFX WebView.
 */
public class ViewInvoiceFrame extends javax.swing.JFrame {

	private static final Logger logger = Logger.getLogger(ViewInvoiceFrame.class.getName());

	private JLabel jLabelTitle;
	private JLabel jLabelFile;
	private JTextField jTextFieldFile;
	private RoundedCornerJButton jButtonOpen;
	private JFXPanel jfxPanel;
	/**
	 * Null until the runnable queued in initComponents runs; it is only touched on the JavaFX
	 * thread.
	 */
	private WebView webView;

	public ViewInvoiceFrame() {
		initComponents();
		CustomedComponentUtil.setIconForFrame(this);
	}

	private void initComponents() {
		jLabelTitle = new JLabel();
		jLabelTitle.setFont(new Font("Arial", Font.BOLD, 22));
		jLabelTitle.setForeground(new Color(12, 105, 181));
		jLabelFile = new JLabel();
		jLabelFile.setFont(new Font("Arial", Font.PLAIN, 14));
		jTextFieldFile = new JTextField(45);
		jTextFieldFile.setEditable(false);
		jButtonOpen = MainJFrame.blueButton(new RoundedCornerJButton(), this::openFile);
		jButtonOpen.setPreferredSize(new Dimension(150, 35));

		JPanel jPanelFile = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
		jPanelFile.setBackground(Color.WHITE);
		jPanelFile.add(jLabelFile);
		jPanelFile.add(jTextFieldFile);
		jPanelFile.add(jButtonOpen);
		JPanel jPanelTop = new JPanel(new BorderLayout(0, 10));
		jPanelTop.setBackground(Color.WHITE);
		jPanelTop.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jPanelTop.add(jLabelTitle, BorderLayout.NORTH);
		jPanelTop.add(jPanelFile, BorderLayout.CENTER);

		jfxPanel = new JFXPanel();
		// the frame is hidden and shown again: keep the JavaFX thread alive meanwhile
		Platform.setImplicitExit(false);
		// Platform.runLater runs tasks in the order they are queued, so a load queued later by
		// openFile finds this WebView already set.
		Platform.runLater(() -> {
			webView = new WebView();
			jfxPanel.setScene(new Scene(webView));
		});

		getContentPane().setBackground(Color.WHITE);
		getContentPane().add(jPanelTop, BorderLayout.NORTH);
		getContentPane().add(jfxPanel, BorderLayout.CENTER);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setPreferredSize(new Dimension(1000, 700));
		// Runs before pack so the label and button texts count toward the sizes pack lays out.
		refresh();
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Runs on the Swing event thread, so the unzip and transform block the window while the wait
	 * cursor shows. A cancelled chooser changes nothing; a null result and an exception give the
	 * same message, and the text field changes only on success.
	 */
	private void openFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(StringUtil.getText("view.invoice.file.type"), "zip"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			File html = makeHtml(file);
			if (html == null) {
				showMessageToUser("view.invoice.invalid.file", "error");
				return;
			}
			jTextFieldFile.setText(file.getAbsolutePath());
			String url = html.toURI().toString();
			// Only the URL string goes into the lambda, so no Swing component is read from the
			// JavaFX thread.
			Platform.runLater(() -> webView.getEngine().load(url));
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
			showMessageToUser("view.invoice.invalid.file", "error");
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * The HTML file to show for the zip chosen: it is unpacked into a new folder of the unzip folder and its XML
	 * transformed by its XSLT.
	 *
	 * @return the HTML file, or null when the file holds no invoice
	 */
	static File makeHtml(File file) throws Exception {
		// Lower-casing makes the check case-insensitive, so "Invoice.ZIP" passes.
		String name = file.getName().toLowerCase();
		if (!name.endsWith(".zip")) {
			return null;
		}
		// Every call shares this folder; mkdirs' result is not checked, and a missing folder makes
		// createTempDirectory throw, which openFile reports as an invalid file.
		File unzipDir = new File(System.getenv("temp") + "\\" + "kdfjdjfznfl2384sdknzxlziofrhskhcmnxhsurymglgo9746hfed");
		if (!unzipDir.exists()) {
			unzipDir.mkdirs();
		}
		// Each call gets a new subfolder named "invoice" plus a random suffix, so an earlier page
		// is never overwritten.
		File outDir = Files.createTempDirectory(unzipDir.toPath(), "invoice").toFile();
		File xml = null;
		File xsl = null;
		unzip(file, outDir);
		try (Stream<Path> paths = Files.walk(outDir.toPath())) {
			// Sorting makes the choice repeatable: the first match by path order wins. For
			// example, "out/a/b.xml" comes before "out/b.xml" because "a" sorts before "b", and
			// the null checks keep that first match.
			for (Iterator<Path> it = paths.sorted().iterator(); it.hasNext();) {
				Path path = it.next();
				String entry = path.getFileName().toString().toLowerCase();
				if (xml == null && entry.endsWith(".xml")) {
					xml = path.toFile();
				} else if (xsl == null && (entry.endsWith(".xsl") || entry.endsWith(".xslt"))) {
					xsl = path.toFile();
				}
			}
		}
		// The unpacked folder is left on disk in this case too.
		if (xml == null || xsl == null) {
			return null;
		}
		// An entry named invoice.html at the top of the zip is overwritten by the output.
		File html = new File(outDir, "invoice.html");
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
		// the WebView reads a page that names no charset as Latin-1: write UTF-8 behind a byte order mark
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		try (OutputStream out = Files.newOutputStream(html.toPath())) {
			// Written before the transform so the mark is the first three bytes of the file.
			out.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
			transformer.transform(new StreamSource(xml), new StreamResult(out));
		}
		return html;
	}

	private static void unzip(File zip, File dir) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			// Each getNextEntry positions the stream at that entry's data, so Files.copy reads
			// only the current entry.
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				// Entry names are resolved against the target folder, so folders inside the zip
				// are kept.
				Path target = dir.toPath().resolve(entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					// Parents are created here because a zip may list a file without listing its
					// folder first.
					Files.createDirectories(target.getParent());
					// If two entries have the same name, the later one wins.
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	public void showMessageToUser(String message, String type) {
		CustomedComponentUtil.showMessageToUser(this, message, type);
	}

	/**
	 * Hides without disposing; with implicit exit off, the JavaFX thread stays alive so the window
	 * can be shown again.
	 */
	public void closeViewInvoiceFrame() {
		setVisible(false);
	}

	/**
	 * Rereads all three texts from StringUtil, so a change in what it returns appears without
	 * rebuilding the window.
	 */
	public void refresh() {
		jLabelTitle.setText(StringUtil.getText("main.screen.view.invoice"));
		jLabelFile.setText(StringUtil.getText("view.invoice.file"));
		jButtonOpen.setText(StringUtil.getText("view.invoice.open"));
	}
}
