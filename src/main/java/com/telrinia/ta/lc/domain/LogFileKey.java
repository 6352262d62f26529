/*
 * Identifies an agent's hourly log file by date, hour, agent name and file name, and converts
 * between these parts and a dotted file name. getLogFileName builds the name as
 * agent.file.yyyy-MM-dd-HH. createKeyFromFileName splits a path's last segment around .txt. and
 * takes the agent from its argument, not from the name. Both borrow a formatter from the shared
 * SimpleDateFormatCache and hand it back in finally.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.misc.SimpleDateFormatCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Encapsulates the name of the log file.
 */
public class LogFileKey {

    private Date date;
    private int hour;
    private String agentName;
    private String fileName;
    /**
     * The constructor does not set this, so it stays 0 until setCheckSum is called.
     */
    private int checkSum;

    private static final String DATEPATTERN = "yyyy-MM-dd";
    private static final String LOGFILE_EXTN = ".txt";

    public LogFileKey(Date date, int hour, String agentName, String fileName) {
        this.date = date;
        this.hour = hour;
        this.agentName = agentName;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "Log File: " + " date: " + date + " hour: " + hour + " agentName: " + agentName + " fileName: " +
                fileName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    /**
     * This method returns the full name of the log file, built from the agent name, the file name,
     * the date and the two-digit hour.
     */
    public String getLogFileName() {
        String dateStr = "";
        SimpleDateFormatCache sdfc = SimpleDateFormatCache.getInstance();
        SimpleDateFormat sdf = null;
        try {
            sdf = SimpleDateFormatCache.getInstance().get(DATEPATTERN);
            dateStr = sdf.format(date);
        }
        finally {
            sdfc.put(sdf);
        }
        // Hours below 10 get a leading zero, e.g. agent a, file web.txt and hour 5 give
        // a.web.txt.<date>-05; hour 14 stays 14.
        return agentName + "." + fileName + "." + dateStr + "-" + ((hour > 9) ? hour : "0" + hour);
    }

    /**
     * This method creates a log file key from the file name and agent id.
     */
    public static LogFileKey createKeyFromFileName(String agentId, String fileName) {
        if (fileName == null) return null;
        LogFileKey key = null;
        // Any failure in this block, such as no stamp after .txt. or a non-numeric hour, is caught
        // below and gives null.
        try {
            String logFile = fileName;
            // Keeps only the text after the last slash, so directories in the path are ignored.
            if (fileName.indexOf("/") > -1) {
                String[] parts = fileName.split("/");
                logFile = parts[parts.length - 1];
            }
            // The part before .txt., with .txt added back, becomes the file name, and the part
            // after it becomes the date-hour stamp.
            String[] logFileDetails = logFile.split("\\.txt\\.");
            String subFileName = logFileDetails[0] + LOGFILE_EXTN;
            String dateHourStr = logFileDetails[1];
            // Drops the last three characters (-HH) for the date and keeps the two after the dash
            // as the hour, e.g. <date>-05 gives hour 5.
            String dateStr = dateHourStr.substring(0, dateHourStr.length() - 3);
            String hourStr = dateHourStr.substring(dateStr.length() + 1, dateHourStr.length());
            int hour = Integer.parseInt(hourStr);
            SimpleDateFormatCache sdfc = SimpleDateFormatCache.getInstance();
            SimpleDateFormat sdf = null;
            Date date = null;
            try {
                sdf = SimpleDateFormatCache.getInstance().get(DATEPATTERN);
                date = sdf.parse(dateStr);
            }
            catch (ParseException e) {
                // An unreadable date still yields a key, with a null date.
                date = null;
            }
            finally {
                sdfc.put(sdf);
            }
            key = new LogFileKey(date, hour, agentId, subFileName);
        }
        catch (Throwable e) {
            // ignore
            key = null;
        }
        return key;
    }
}
