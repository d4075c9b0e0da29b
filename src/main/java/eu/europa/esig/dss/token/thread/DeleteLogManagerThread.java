/*
 * Timer task that counts its runs and, once the count reaches 60, resets it and deletes entries in
 * the relative logs/ folder created more than 7 days ago. Runs below the threshold only increment
 * and log the counter, so the purge happens on every 61st run. Any exception is logged rather than
 * thrown out of run.
 */
package eu.europa.esig.dss.token.thread;

import eu.europa.esig.dss.token.utils.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class DeleteLogManagerThread extends TimerTask {

    private static final Logger logger = Logger.getLogger(DeleteLogManagerThread.class.getName());
    private AtomicInteger numCountTimeout = new AtomicInteger(0);
    private static final int maxCount = 60;

    @Override
    public void run() {
        try {
            if (numCountTimeout.intValue() >= maxCount) {
                numCountTimeout = new AtomicInteger(0);
                logger.info("=====> Start delete log file");
                deleteLogFile("logs/", 7);
            } else {
                numCountTimeout.incrementAndGet();
                logger.info("Increment numCountTimeOut to : " + numCountTimeout.intValue());
            }
        } catch (Exception ex) {
            logger.error("Co loi xay ra: ", ex);
        }
    }

    private static void deleteLogFile(String path, int num) throws Exception {

        // A null or empty path, or a day count of zero or less, deletes nothing.
        if (StringUtil.isNullOrEmpty(path) || (num <= 0)) {
            return;
        }
        Calendar today = Calendar.getInstance();
        File logFolder = new File(path);
        // listFiles returns null when the path is not a readable directory. The loop then throws,
        // and run catches and logs the exception.
        File[] listLog = logFolder.listFiles();
        for (File log : listLog) {
            // The keep time is computed in int milliseconds: 7 days gives 604,800,000. num must
            // stay below 25 for the product to fit in an int.
            if (isDelete(log, today.getTimeInMillis(), num * 24 * 60 * 60 * 1000)) {
                logger.info("Delete file: " + log.getAbsolutePath());
                System.out.println("Delete file: " + log.getAbsolutePath());
                log.delete();
            }
        }
    }

    private static boolean isDelete(File file, long compareTime, long keepTime) throws Exception {

        // Age is measured from the file-system creation time, not the last modification. An entry
        // is deleted only when it is strictly older than keepTime.
        BasicFileAttributes attribute = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        Long createTime = attribute.creationTime().toMillis();
        logger.info("Creation time : " + new Date(createTime));
        System.out.println("Creation time : " + new Date(createTime));
        return (compareTime - createTime) > keepTime;
    }

    public static void main(String[] args) throws Exception {

        deleteLogFile("D:\\Users\\demo\\Downloads\\Images\\Sample", 2);
    }
}
