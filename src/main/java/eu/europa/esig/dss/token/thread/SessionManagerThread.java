/*
 * Timer task that enforces session expiry: each run either increments a counter or, once the
 * counter has reached the configured timeout and no signing is in progress, ends the session.
 * Ending the session stops signing, empties a fixed folder under the temp directory, closes the
 * token, stops the session timer and shows a timeout message on whichever window is visible. While
 * signing is in progress the counter keeps growing, so the session ends on the first run after
 * signing finishes.
 */
package eu.europa.esig.dss.token.thread;

import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.io.File;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class SessionManagerThread extends TimerTask {

    private AtomicInteger numCountTimeout = new AtomicInteger(0);
    private static final int maxCount = 30;
    private static final Logger logger = Logger.getLogger(SessionManagerThread.class.getName());

    @Override
    public void run() {

        logger.info(" ===> Run Session time out process");
        //neu qua time out va khong dang ky thi xoa phien
        if (numCountTimeout.intValue() >= Manager.getConfigObject().getTimeout() && !Manager.isIsSigning()) {
            logger.info(" =====> Run Session time out delete session");
            numCountTimeout = new AtomicInteger(0);
            Manager.stopSigning();
            //clear xoa tai nguyen
            String path = System.getenv("temp") + "\\" + "kdfjdjfznfl2384sdknzxlziofrhskhcmnxhsurymglgo9746hfed";
            emptyTempDir(path);
            logger.info("=====> Delete session object");
            Manager.closeToken();
            Manager.stopAppSessionTimer();
            // The timeout message goes to the main screen if it is visible, otherwise to the
            // invoice frame, otherwise to a standalone dialog. On the main screen, the certificate
            // panels fall back to the password panel and the setup panel's default certificate
            // list is refreshed.
            if (Manager.getMainScreen().isVisible()) {
                if (Manager.getMainScreen().getjPanelShowCert().isVisible() || Manager.getMainScreen().getjPanelChooseCert().isVisible()) {
                    Manager.getMainScreen().showJpanelPassword();
                }
                if (Manager.getMainScreen().getjPanelSetup().isVisible()) {
                    Manager.getMainScreen().resetDefaultCertCombobox();
                }
                Manager.getMainScreen().showMessageToUser("login.session.time.out", "info");
            } else if (Manager.getViewInvoiceFrame() != null && Manager.getViewInvoiceFrame().isVisible()) {
                Manager.getViewInvoiceFrame().showMessageToUser("login.session.time.out", "info");
            } else {
                //in ra man hinh thong bao
                CustomedComponentUtil.showMessageToUser("login.session.time.out", "info");
            }
        } else {
            numCountTimeout.incrementAndGet();
            logger.info("=====>Run Session time out increment counter :" + numCountTimeout);
            logger.info("=====>Is app signing :" + Manager.isIsSigning());
        }
    }

    /**
     * Returns true if any entry was deleted at any level. It returns false for a null or empty
     * path, for a missing folder, or when nothing could be deleted.
     */
    private static boolean emptyTempDir(String path) {

        boolean deleted = false;
        if (StringUtil.isNullOrEmpty(path)) {
            return deleted;
        }
        try {
            File tempDir = new File(path);
            if (tempDir.exists()) {
                File[] listFile = tempDir.listFiles();
                int len = listFile.length;
                for (int i = 0; i < len; i++) {
                    File file = listFile[i];
                    // Non-empty subfolders are emptied recursively, while files and empty folders
                    // are deleted directly. After the last entry, if anything was deleted, the
                    // parent folder is scanned again so subfolders emptied in this pass are
                    // removed; the rescans stop once a pass deletes nothing.
                    if (!file.isFile() && file.listFiles() != null && file.listFiles().length != 0) {
                        deleted |= emptyTempDir(file.getAbsolutePath());
                    } else {
                        logger.info(file.getAbsoluteFile().toString());
                        deleted |= file.delete();
                    }
                    // quet lai thu muc cha de xoa cac thu muc con vua duoc lam rong
                    if (i == len - 1 && deleted) {
                        emptyTempDir(file.getParent());
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
        }
        return deleted;
    }
}
