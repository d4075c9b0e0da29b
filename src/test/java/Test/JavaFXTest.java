/*
 * Runs JavaFX.main and checks the frame titled FX that it shows: a Swing button at the top,
 * directly above a JFXPanel whose scene root holds a WebView. Polling loops wait for startup on
 * the event and FX threads before each check.
 */
package Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;

import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JavaFXTest {

    @Test
    public void windowShowsButtonStripAboveWebView() throws Exception {
        JavaFX.main(new String[0]);
        JFrame frame = null;
        // Polls up to 100 times at 100 ms, about ten seconds, since the frame may appear only
        // after main returns.
        for (int i = 0; i < 100 && frame == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) {
                if ("FX".equals(f.getTitle()) && f.isShowing()) {
                    frame = (JFrame) f;
                }
            }
        }
        JFrame shown = frame;
        assertTrue("window not shown", shown != null);
        Component[] parts = new Component[2];
        // Swing components are read on the event dispatch thread, and the array carries them back
        // out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            parts[0] = shown.getContentPane().getComponent(0);
            parts[1] = shown.getContentPane().getComponent(1);
        });
        assertTrue(parts[0] instanceof JButton);
        assertTrue(parts[1] instanceof JFXPanel);
        assertEquals(0, parts[0].getY());
        assertEquals(parts[0].getHeight(), parts[1].getY());
        JFXPanel fxPanel = (JFXPanel) parts[1];
        // The FX scene is filled later on the FX thread, so this waits up to ten seconds for the
        // root to gain children.
        for (int i = 0; i < 100 && (fxPanel.getScene() == null || fxPanel.getScene().getRoot().getChildrenUnmodifiable().isEmpty()); i++) {
            Thread.sleep(100);
        }
        assertTrue(fxPanel.getScene().getRoot().getChildrenUnmodifiable().get(0) instanceof WebView);
        SwingUtilities.invokeAndWait(shown::dispose);
    }
}
