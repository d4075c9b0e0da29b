/*
 * Builds an invoice zip holding an XML document and an XSLT stylesheet, passes it to makeHtml, and
 * checks both the HTML the stylesheet produces and where the zip was unpacked.
 */
package eu.europa.esig.dss.token.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ViewInvoiceFrameTest {

	/**
	 * A fresh folder per test, deleted after it, holds the zip.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void invoiceZipIsUnpackedIntoTheUnzipFolderAndLaidOutByItsXslt() throws Exception {
		File zip = folder.newFile("invoice.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Both entries sit in an invoice folder inside the zip, which the last assertion looks
			// for after unpacking.
			out.putNextEntry(new ZipEntry("invoice/data.xml"));
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><invoice><no>0000123</no><buyer>Cong ty Anh Duong</buyer>"
					+ "<total>1500000</total></invoice>").getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("invoice/layout.xslt"));
			// The stylesheet writes one table row per child of invoice: the element name, then its
			// text.
			out.write(("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
					+ "<xsl:output method=\"html\" encoding=\"UTF-8\"/><xsl:template match=\"/invoice\"><html><body><table>"
					+ "<xsl:for-each select=\"*\"><tr><td><xsl:value-of select=\"name()\"/></td><td><xsl:value-of select=\".\"/></td></tr>"
					+ "</xsl:for-each></table></body></html></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
		}

		File html = ViewInvoiceFrame.makeHtml(zip);

		String content = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
		// The content is the assertion message, so a failure shows the HTML produced.
		assertTrue(content, content.contains("<td>no</td><td>0000123</td>"));
		assertTrue(content, content.contains("<td>buyer</td><td>Cong ty Anh Duong</td>"));
		assertTrue(content, content.contains("<td>total</td><td>1500000</td>"));
		// The unzip folder under temp, the same one the session test expects to be emptied.
		File unzipDir = new File(System.getenv("temp") + "\\" + "kdfjdjfznfl2384sdknzxlziofrhskhcmnxhsurymglgo9746hfed");
		// Canonical forms resolve relative parts and links before comparing; the HTML must sit one
		// folder below the unzip folder.
		assertEquals(unzipDir.getCanonicalFile(), html.getParentFile().getParentFile().getCanonicalFile());
		// That folder holds the zip's entries with their inner paths kept.
		assertTrue(new File(html.getParentFile(), "invoice/data.xml").isFile());
	}
}
