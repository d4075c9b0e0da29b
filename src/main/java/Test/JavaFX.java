/*
 * Opens a Swing window with a fixed-size button strip above an embedded JavaFX web view that loads
 * a local HTML page. main schedules initAndShowGUI on the Swing event thread. That method lays out
 * the frame and then hands the JFXPanel to initFX through Platform.runLater, so the scene graph is
 * built on the JavaFX thread. getContent is a separate file-reading helper that the other methods
 * here do not call.
 */
package Test;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class JavaFX {

    private static final Logger logger = Logger.getLogger(JavaFX.class.getName());

    private static void initAndShowGUI() {
        // This method is invoked on the EDT thread

        JFrame frame = new JFrame("FX");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // With a null layout nothing is sized automatically, so every component below must get
            // an explicit size and location or it stays zero-sized.
            frame.getContentPane().setLayout(null);
        final JButton jButton = new JButton("Button");


        final JFXPanel fxPanel = new JFXPanel();

        frame.add(jButton);

        frame.add(fxPanel);
        frame.setVisible(true);
        
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        jButton.setSize(new Dimension(200, 27));

         fxPanel.setSize(dim);
        // The button takes the top 27 pixels, so the panel starts at y=27, directly beneath it.
        fxPanel.setLocation(new Point(0, 27));

        // pack sizes the frame from this preferred size, which makes the content pane as large as
        // the screen.
        frame.getContentPane().setPreferredSize(dim);
        frame.pack();
        frame.setResizable(false);

        // JavaFX nodes must be created and attached on the FX thread; any failure there is logged
        // instead of reaching the Swing thread.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    initFX(fxPanel);
                } catch (Exception ex) {
                    logger.error("Exception", ex);
                }

            }
        });
    }

   
    /**
     * Reads a UTF-8 text file line by line; returns an empty string on failure.
     */
    public static String getContent(String htmlFile) {
        try (BufferedReader reader = Files.newBufferedReader((new File(htmlFile)).toPath(), StandardCharsets.UTF_8)) {

            String line = null;
            String result = "";
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Each line gets a single "\n", so a file containing "a\r\nb" comes back as
                // "a\nb\n".
                result += line + "\n";

            }
            return result;
        } catch (Exception ex) {
            logger.error("Exception", ex);

        }
        // Reached only when opening or reading throws, so an empty result can mean either an empty
        // file or a failure.
        return "";
    }

    private static void initFX(JFXPanel fxPanel) throws Exception {
        // This method is invoked on the JavaFX thread
        StackPane group = new StackPane();
        Scene scene = new Scene(group);
        fxPanel.setScene(scene);

        WebView webView = new WebView();

        group.getChildren().add(webView);
        // Inside the StackPane the view stretches to fill the scene, bounded between 300x300 and
        // the screen size.
        webView.setMinSize(300, 300);
        
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        webView.setMaxSize(dim.width, dim.height);


        WebEngine webEngine = webView.getEngine();

        URL url = (new File("D:\\Users\\demo\\Documents\\NetBeansProjects\\sd-dss-master\\sd-dss-master\\dss-token\\src\\main\\resources\\Html\\test.html")).toURI().toURL();
        // load returns immediately; the engine fetches and renders the page asynchronously.
        webEngine.load(url.toExternalForm());

    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                initAndShowGUI();
            }
        });
    }
}
