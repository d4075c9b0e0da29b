/*
 * Checks that saving the setup writes a startup batch file holding the running program's command
 * line when the startup box is ticked, and deletes that file when it is not. The checkbox and
 * saveSetup are private, so both are reached by reflection.
 */
package eu.europa.esig.dss.token.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;

import org.junit.Test;

public class MainJFrameTest {

    @Test
    public void saveSetupWritesTheStartupLauncherWhenCheckedAndRemovesItWhenNot() throws Exception {
        MainJFrame frame = new MainJFrame() {
            @Override
            public void showMessageToUser(String message, String type) {
                // the success message is a modal dialog
            }
        };
        Field check = MainJFrame.class.getDeclaredField("jCheckStartup");
        Method saveSetup = MainJFrame.class.getDeclaredMethod("saveSetup");
        check.setAccessible(true);
        saveSetup.setAccessible(true);
        // Where the batch file goes: the user's Startup folder under APPDATA.
        File launcher = new File(System.getenv("APPDATA") + "\\Microsoft\\Windows\\Start Menu\\Programs\\Startup\\e-Invoice Tool.bat");

        ((JCheckBox) check.get(frame)).setSelected(true);
        // Saving with the box ticked writes the batch file.
        saveSetup.invoke(frame);
        // under the test runner the command line that started this program is the test JVM's
        assertEquals(ProcessHandle.current().info().commandLine().get(),
                new String(Files.readAllBytes(launcher.toPath()), StandardCharsets.UTF_8));

        ((JCheckBox) check.get(frame)).setSelected(false);
        saveSetup.invoke(frame);
        // Saving with the box cleared removes the file written above.
        assertFalse(launcher.exists());
    }
}
