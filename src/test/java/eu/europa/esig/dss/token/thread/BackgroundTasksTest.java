/*
 * Calls run() of the program's background tasks directly on the test thread, one call per tick,
 * and checks what each changes in Manager's static state and on disk. The session task ends a
 * timed-out session, the USB task follows the token being unplugged and plugged again through the
 * marker file, and the log task keeps recent logs. Manager's frames are set once before any test,
 * and all tests share Manager's static fields.
 */
package eu.europa.esig.dss.token.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.europa.esig.dss.token.TestRun;
import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.object.UsbTokenObject;
import eu.europa.esig.dss.token.view.ChooseCertificateTableFrame;
import eu.europa.esig.dss.token.view.MainJFrame;
import eu.europa.esig.dss.token.view.SignFrame;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class BackgroundTasksTest {

    @BeforeClass
    public static void startProgramParts() throws Exception {
        TestRun.provisionToken();
        // The three frames are created once and handed to Manager before any test of this class
        // runs a task.
        Manager.setMainScreen(new MainJFrame());
        Manager.setSignFrame(new SignFrame());
        Manager.setChooseCertTableFrame(new ChooseCertificateTableFrame());
    }

    @Test
    public void sessionTimesOutAfterConfiguredMinutesWithNoInvoiceFrame() throws Exception {
        // A file in the unzip folder under temp shows whether ending the session empties that
        // folder.
        File unzipped = new File(System.getenv("temp") + "\\" + "kdfjdjfznfl2384sdknzxlziofrhskhcmnxhsurymglgo9746hfed", "invoice.xml");
        unzipped.getParentFile().mkdirs();
        Files.write(unzipped.toPath(), "<invoice/>".getBytes());
        // One-minute timeout with the session running and a password set; the first run leaves
        // everything in place and the second ends the session.
        Manager.getConfigObject().setTimeout(1);
        Manager.setAppSessionRunningFlag(true);
        Manager.setUsbTokenPassword(TestRun.PIN);
        // a certificate viewer this program opened, as Windows runs it
        File rundll32 = new File("target", "rundll32.exe");
        // The copy of sleep carries the name rundll32.exe, so the process it starts has that name,
        // and with 60 it would run a minute unless ended.
        Files.copy(new File("/bin/sleep").toPath(), rundll32.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Process viewer = new ProcessBuilder(rundll32.getPath(), "60").start();
        SessionManagerThread task = new SessionManagerThread();

        task.run();
        assertTrue(unzipped.exists());
        // This second run finds the session timed out and ends it.
        task.run();

        assertFalse(unzipped.exists());
        // The viewer must be gone within 5 seconds, far short of its 60-second sleep, so ending
        // the session ended it too.
        assertTrue(viewer.waitFor(5, TimeUnit.SECONDS));
        assertFalse(Manager.isAppSessionTimerRunning());
        assertEquals("", Manager.getUsbTokenPassword());
    }

    @Test
    public void emptyingTheTempFolderEndsWhenItsFilesCannotBeDeleted() throws Exception {
        // A private static helper reached by reflection, hence null as the target in invoke; false
        // means it gave up instead of retrying forever.
        Method emptyTempDir = SessionManagerThread.class.getDeclaredMethod("emptyTempDir", String.class);
        emptyTempDir.setAccessible(true);
        // no file of this folder can be deleted, as a file another program holds open on Windows
        assertEquals(false, emptyTempDir.invoke(null, "/proc/sys/kernel/random"));
    }

    @Test
    public void unplugClearsTokenAndPlugPicksDefaultCertAgain() throws Exception {
        // Serial of the first token the PKCS#11 library reports.
        String usbSerial = TestRun.tokenSerial();
        Manager.getConfigObject().getDefaultCertList().clear();
        // The name holds a literal backslash escape, which the task must turn into ô when it sets
        // the default certificate's name.
        Manager.getConfigObject().getDefaultCertList().add(new UsbTokenObject(usbSerial, "1A2B", "C\\u00f4ng ty", "MIIB", new Date()));
        UsbTokenPlugedInSessionManager task = new UsbTokenPlugedInSessionManager();
        try {
            // With the token plugged, the task finds the default certificate stored for this
            // serial.
            task.run();
            assertEquals(usbSerial, Manager.getUsbSerial());
            assertEquals("1A2B", Manager.getDefaultCertSerial());
            assertEquals("Công ty", Manager.getDefaultCertName());

            // Signing is marked as under way so the next run can be seen to cancel it.
            Manager.startSigning();
            TestRun.unplug(true);
            task.run();
            assertEquals("", Manager.getUsbSerial());
            assertEquals(0, Manager.getNumUsbToken());
            assertFalse(Manager.isIsSigning());
            assertFalse(Manager.isDefaultCertExist());

            TestRun.unplug(false);
            // Plugged back, the task picks the same default certificate from the config again.
            task.run();
            assertEquals("1A2B", Manager.getDefaultCertSerial());
        } finally {
            // Plugging back in finally keeps the token usable for other tests even when an
            // assertion fails.
            TestRun.unplug(false);
        }
    }

    @Test
    public void everySixtiethRunKeepsFreshLogsAndTheRuleDeletesThoseOlderThanSevenDays() throws Exception {
        File logs = new File("logs");
        logs.mkdirs();
        File recent = new File(logs, "recent-test.log");
        Files.write(recent.toPath(), "new".getBytes());
        DeleteLogManagerThread task = new DeleteLogManagerThread();
        // 0 to 60 inclusive is 61 runs, so the sixtieth run, the one that cleans logs, is reached;
        // a file just written must survive it.
        for (int i = 0; i <= 60; i++) {
            task.run();
        }
        assertTrue(recent.exists());

        // a file's creation time cannot be dated back: compare against a time days ahead instead
        Method isDelete = DeleteLogManagerThread.class.getDeclaredMethod("isDelete", File.class, long.class, long.class);
        isDelete.setAccessible(true);
        // One day in milliseconds, 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        // Seen 8 days ahead the file is past the 7-day limit and must go; seen 6 days ahead it is
        // within the limit and stays.
        assertEquals(true, isDelete.invoke(null, recent, now + 8 * day, 7 * day));
        assertEquals(false, isDelete.invoke(null, recent, now + 6 * day, 7 * day));
        // Removed so a later run starts without it.
        recent.delete();
    }
}
