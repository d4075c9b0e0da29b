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
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class BackgroundTasksTest {

    @BeforeClass
    public static void startProgramParts() throws Exception {
        TestRun.provisionToken();
        Manager.setMainScreen(new MainJFrame());
        Manager.setSignFrame(new SignFrame());
        Manager.setChooseCertTableFrame(new ChooseCertificateTableFrame());
    }

    @Test
    public void sessionTimesOutAfterConfiguredMinutesWithNoInvoiceFrame() throws Exception {
        File unzipped = new File(System.getenv("temp") + "\\" + "kdfjdjfznfl2384sdknzxlziofrhskhcmnxhsurymglgo9746hfed", "invoice.xml");
        unzipped.getParentFile().mkdirs();
        Files.write(unzipped.toPath(), "<invoice/>".getBytes());
        Manager.getConfigObject().setTimeout(1);
        Manager.setAppSessionRunningFlag(true);
        Manager.setUsbTokenPassword(TestRun.PIN);
        SessionManagerThread task = new SessionManagerThread();

        task.run();
        assertTrue(unzipped.exists());
        task.run();

        assertFalse(unzipped.exists());
        assertFalse(Manager.isAppSessionTimerRunning());
        assertEquals("", Manager.getUsbTokenPassword());
    }

    @Test
    public void unplugClearsTokenAndPlugPicksDefaultCertAgain() throws Exception {
        String usbSerial = TestRun.tokenSerial();
        Manager.getConfigObject().getDefaultCertList().clear();
        Manager.getConfigObject().getDefaultCertList().add(new UsbTokenObject(usbSerial, "1A2B", "C\\u00f4ng ty", "MIIB", new Date()));
        UsbTokenPlugedInSessionManager task = new UsbTokenPlugedInSessionManager();
        try {
            task.run();
            assertEquals(usbSerial, Manager.getUsbSerial());
            assertEquals("1A2B", Manager.getDefaultCertSerial());
            assertEquals("Công ty", Manager.getDefaultCertName());

            Manager.startSigning();
            TestRun.unplug(true);
            task.run();
            assertEquals("", Manager.getUsbSerial());
            assertEquals(0, Manager.getNumUsbToken());
            assertFalse(Manager.isIsSigning());
            assertFalse(Manager.isDefaultCertExist());

            TestRun.unplug(false);
            task.run();
            assertEquals("1A2B", Manager.getDefaultCertSerial());
        } finally {
            TestRun.unplug(false);
        }
    }

    @Test
    public void everySixtiethRunDeletesLogsOlderThanSevenDays() throws Exception {
        File logs = new File("logs");
        logs.mkdirs();
        File old = new File(logs, "old-test.log");
        File recent = new File(logs, "recent-test.log");
        Files.write(old.toPath(), "old".getBytes());
        Files.write(recent.toPath(), "new".getBytes());
        Files.setLastModifiedTime(old.toPath(), FileTime.fromMillis(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000));
        DeleteLogManagerThread task = new DeleteLogManagerThread();

        for (int i = 0; i < 60; i++) {
            task.run();
        }
        assertTrue(old.exists());
        task.run();

        assertFalse(old.exists());
        assertTrue(recent.exists());
        recent.delete();
    }
}
