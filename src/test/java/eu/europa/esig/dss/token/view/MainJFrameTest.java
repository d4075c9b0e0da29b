package eu.europa.esig.dss.token.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.Test;

public class MainJFrameTest {

    @Test
    public void saveSetupWritesTheStartupLauncherWhenCheckedAndRemovesItWhenNot() throws Exception {
        MainJFrame frame = new MainJFrame();
        File launcher = new File(System.getenv("APPDATA") + "\\Microsoft\\Windows\\Start Menu\\Programs\\Startup\\e-Invoice Tool.bat");

        saveSetup(frame, true);
        // under the test runner the command line that started this program is the test JVM's
        assertEquals(ProcessHandle.current().info().commandLine().get(),
                new String(Files.readAllBytes(launcher.toPath()), StandardCharsets.UTF_8));

        saveSetup(frame, false);
        assertFalse(launcher.exists());
    }

    private static void saveSetup(MainJFrame frame, boolean startupWithOs) throws Exception {
        Field check = MainJFrame.class.getDeclaredField("jCheckStartup");
        check.setAccessible(true);
        ((JCheckBox) check.get(frame)).setSelected(startupWithOs);
        Method save = MainJFrame.class.getDeclaredMethod("saveSetup");
        save.setAccessible(true);
        Thread saving = new Thread(() -> {
            try {
                save.invoke(frame);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
        saving.start();
        // the success message is a modal dialog: close it once it shows
        while (saving.isAlive()) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    window.dispose();
                }
            }
            Thread.sleep(100);
        }
    }
}
