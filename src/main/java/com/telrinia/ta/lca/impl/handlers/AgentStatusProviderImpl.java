package com.telrinia.ta.lca.impl.handlers;

import com.telrinia.ta.lc.domain.LogFileStatusRequest;
import com.telrinia.ta.lc.domain.LogFileStatusResponse;
import com.telrinia.ta.lca.AgentStatusProvider;
import com.telrinia.ta.lca.LogCollectorAgentException;
import com.telrinia.ta.lca.support.AppProperties;
import com.telrinia.ta.lca.support.LCAFileUtils;
import com.telrinia.utils.misc.SimpleDateFormatCache;
import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;
import com.telrinia.utils.tcp.server.domain.QueryResponseData;
import com.telrinia.utils.tcp.server.handlers.InvalidRequestException;
import com.telrinia.utils.tcp.server.handlers.RequestHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Implements interface {@link AgentStatusProvider}.
 * The functionality provided includes getting the next file for transmission
 * Updating the receipt status by server after successful transfer of a log file
 * Updating the status of the startup of the agent - log file type and name - which is saved info persistent area.
 * The status is then loaded from this persisted entity so that in case of agent restarts, the status is retained.
 */
public class AgentStatusProviderImpl implements AgentStatusProvider, RequestHandler{

    private File baseDir = null;
    private List<String> filePattern = new ArrayList<String>();
    private File statusFile = null;
    private File tmpStatusFile = null;
    private String startDateStr = null;
    private static final String LC_AGENT_LOGS_SRC_DIR = "lc.agent.logs.src.dir";
    private static final String LC_AGENT_STATUS_FILE = "lc.agent.status.file";
    private static final String LC_AGENT_FILE_PATTERNS = "lc.agent.filePatterns";
    private static final String LC_AGENT_START_DATE = "lc.agent.start.date";
    private static final String STATUS_DELIMITER = "\t";
    private static final String DATEPATTERN = "yyyy-MM-dd-HH";
    private static Logger log = Logger.getLogger(AgentStatusProviderImpl.class);
    private static volatile AgentStatusProvider impl = null;
    private static final String LOG_TXT = "-log.txt.*";

    /**
     * Singleton accessor of the class.
     * @return Returns an instance of the class.
     * @throws LogCollectorAgentException
     */
    public static AgentStatusProvider getInstance() throws LogCollectorAgentException {
        // The lock is taken only while no instance exists. The second check inside the lock stops
        // a thread that waited for the lock from building another instance once the first thread
        // has finished.
        if(impl==null) {
            synchronized(AgentStatusProvider.class) {
                if(impl==null) {
                    impl = new AgentStatusProviderImpl();
                }
            }
        }
        return impl;
    }

    /**
     * Constructor - it initializes the base source directory,
     * the parameter list of files that comprise and complete the collection for a log type.
     * It also sets up the file that will hold the persistent state of the agent - in case of accidental shutdown of the agent.
     * @throws LogCollectorAgentException
     */
    public AgentStatusProviderImpl() throws LogCollectorAgentException {
        //init the basedir & patterns
        AppProperties prop = AppProperties.getInstance();
        
            String baseDirPath =  prop.get(LC_AGENT_LOGS_SRC_DIR);
            if (baseDirPath == null) {
                //using default value
                baseDirPath = "/opt/Telrinia/ics/logs/event-logs";
            }
            baseDir = new File(baseDirPath);
            
            // The value is a comma-separated list. Each token is used later as a regular
            // expression in String.matches, so it must match the whole file name. Tokens are not
            // trimmed, so spaces around commas become part of the pattern.
            String pattern = prop.get(LC_AGENT_FILE_PATTERNS);
            if (pattern != null) {
                StringTokenizer tokenizer = new StringTokenizer(pattern, ",");
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();
                    filePattern.add(token);
                }
            } else {
                //All log types collected
                filePattern.add("impression-log.txt.*");
                filePattern.add("click-thru-log.txt.*");
                filePattern.add("product-impression-log.txt.*");
                filePattern.add("widget-event-log.txt.*");
                filePattern.add("purchase-log.txt.*");
                filePattern.add("retargeting-log.txt.*");
                filePattern.add("client-imp-log.txt.*");
                filePattern.add("containerpixel-log.txt.*");
                filePattern.add("udb-id-sync-log.txt.*");
                filePattern.add("udb-pdp-log.txt.*");
            }

            String statusFilePath =prop.get(LC_AGENT_STATUS_FILE);
            if (statusFilePath == null) {
                throw new LogCollectorAgentException("Missing config for agent status file : " + LC_AGENT_STATUS_FILE);
            }
            statusFile = new File(statusFilePath);
            // The parent directory is created so that the status file and the temporary file
            // beside it can be written. A bare file name lies in the working directory.
            File pStatFile = statusFile.getAbsoluteFile().getParentFile();
            if (!pStatFile.exists()) {
                pStatFile.mkdirs();
            }
        
            // The temporary file sits in the same directory as the status file, so replacing the
            // status file is a rename within one directory.
            tmpStatusFile = new File(pStatFile.getAbsolutePath() + File.separator + "status.tmp");

            // The start date is used only when initStatus finds no status file.
            String dateStr = prop.get(LC_AGENT_START_DATE);
            if (dateStr != null) {
                startDateStr = dateStr;
            }

        initStatus();
        // A directly constructed instance also replaces the one returned by getInstance.
        impl = this;
    }

    /**
     * Number of different types of queries supported by this query provider.
     *
     * @return the number of different types of queries supported by this query provider.
     */
    public QueryId[] getSupportedIds() {
        return new QueryId[] { QueryId.TA_AGENT_FILE_STATUS };
    }

    /**
     * Query using logFileStatusRequest object, and returns logFileStatusResponse object.
     * @param input query object.
     * @return the response object.
     * @throws InvalidRequestException exception thrown when an invalid request has been given.
     */
    public QueryResponseData query(QueryInputData input) throws InvalidRequestException {
        LogFileStatusResponse response = new LogFileStatusResponse();
        query(input, response);
        return response;
    }

    public void query(QueryInputData input, QueryResponseData response) throws InvalidRequestException {
        try {
            // Passing the wrong type in either argument is reported as InvalidRequestException,
            // not ClassCastException.
            query((LogFileStatusRequest)input, (LogFileStatusResponse)response);
        } catch (ClassCastException ex) {
            throw new InvalidRequestException("Only type LogFileStatusRequest supported.", ex);
        }
    }

    public void query(LogFileStatusRequest input, LogFileStatusResponse response) {
        processRequest(input, response);
    }

    /**
     * This processes the request to update the status of the successful transfer of a log file.
     * @param query
     * @param response - This is used to pass data to the remote process that calls for this status change.
     */
    private void processRequest(LogFileStatusRequest query, LogFileStatusResponse response) {
        // The value is a full log file name with its hour suffix, for example
        // impression-log.txt.2012-02-02-12. The log type is derived from it.
        String fileName = query.getValue(LogFileStatusRequest.KEY_FILE_NAME);
        log.info("Received request for confirming receipt for file : " + fileName);

        try {
            registerSuccessfulCollection(fileName);
            // A rejection because older files are pending arrives as an exception and is reported
            // as "failed" with its message.
            response.addDetails(LogFileStatusResponse.KEY_FILE_STATUS, LogFileStatusResponse.SUCCESS);
        } catch (LogCollectorAgentException e) {
            log.error("Exception caught during update of status", e);
            response.addDetails(LogFileStatusResponse.KEY_ERROR, e.getMessage());
            response.addDetails(LogFileStatusResponse.KEY_FILE_STATUS, LogFileStatusResponse.FAILED);
        }
    }

    /**
    * This is used to clean the status when agent is restarted
     */
    @Override
    public void clearStatus() {
        // Once the file is deleted, the next readStatus calls initStatus again, which reseeds from
        // the start date if one is configured.
        if (statusFile != null) {
            if (statusFile.exists()) {
                statusFile.delete();
            }
        }
    }

    /**
     * Method to get the files that are still to be transmitted.
     *
     * Only files matching the configured patterns whose timestamps are later than the
     * last transferred file of the same log type are returned, sorted in sequence.
     *
     * @return Returns a list of all the files to be sent, or null if there are none.
     */
    @Override
    public List<File> getLogFiles() throws LogCollectorAgentException {
        if (!baseDir.exists() ) {
            throw new LogCollectorAgentException("Logs directory does not exist :" + baseDir.getAbsolutePath());
        }

        // The status is read from disk on every call, so updates made by
        // registerSuccessfulCollection show up in the next listing.
        HashMap<String,String> colStatusMap = readStatus();
        FilenameFilter backLogfilter = new LogFileBackLogFilter(filePattern, colStatusMap);
        File[] filteredFiles = baseDir.listFiles(backLogfilter);
        List<File> resultList = null;
        // When nothing is pending the result is null, not an empty list. Callers must check for
        // null, as checkAllLogFilesCollected does.
        if (filteredFiles.length > 0) {
            //arrange files in sequence
            resultList = AgentFileUtils.sortFiles(filteredFiles);
        }
        return resultList;
    }

    /**
     * This method does the following :
     * a) Determines the next file that should be present in the server.
     * b) If the file is the next file in sequence, it updates the status to send next file at the next tick.
     * c) If the file is not the next file in the sequence, it rejects it
     *   if there are older files of the same log type that are still to be transmitted.
     * *
     * @param logFileName - File name and timestamp of the file successfully transferred to the server.
     * @throws LogCollectorAgentException
     */
    @Override
    public void registerSuccessfulCollection(String logFileName) throws LogCollectorAgentException {
        try {
            //read current status
            HashMap<String,String> collStatusHashMap = readStatus();
            String logType = LCAFileUtils.getLogTypeFromName(logFileName);
            // A null value means no file of this type has been recorded yet.
            String lastTransferredFile = collStatusHashMap.get(logType);

            boolean bUpdateAllowed = false;
            if (lastTransferredFile != null) {
                //see if it differs by an hour.
                int hour = AgentFileUtils.diffLogFileDates(logFileName, lastTransferredFile);
                 // A file within one hour of the last recorded one is accepted without scanning
                 // the directory. For example, last ...-12 and new ...-13 differ by one hour.
                 if (hour <= 1) {
                     bUpdateAllowed = true;
                 } else {
                     //try scanning dir for files of current logtype - to confirm all previous files are transferred
                     if (checkFilesToTransfer(logType, lastTransferredFile, logFileName)) {
                         bUpdateAllowed = false;
                         throw new LogCollectorAgentException("Status updated failed - there are older files that are still not transferred.");
                     } else {
                         //update accepted
                         bUpdateAllowed = true;
                     }
                 }
            } else {
                //we have no last transfers file - must be the first date for the client - allow it
                bUpdateAllowed = true;
            }

            if (bUpdateAllowed) {
                //update the status with the new file
                collStatusHashMap.put(LCAFileUtils.getLogTypeFromName(logFileName), logFileName);
                // The whole map is rewritten, so the records of every other log type are kept.
                updateStatusFile(collStatusHashMap);
            }
        } catch (IOException e) {
            throw new LogCollectorAgentException(e);
        }
    }

    /**
     * This scans the base directory where the logs are being collected to see whether
     * a new file added can be replace the older file status without older files still awaiting transfer.
     * @param logType
     * @param lastLogFileName
     * @param newLogFileName
     * @return - true - newer file cannot be accepted - some older file yet to be transferred. <br>
     * - false - newer file can replace as status for this logtype. <br>
     */
    private boolean checkFilesToTransfer(String logType, String lastLogFileName,  String newLogFileName) {
        // The filter is narrowed to this single log type and to files later than lastLogFileName.
        List<String> tmpFilePattern = new ArrayList<String>();
        HashMap<String,String> tmpStatusMap = new HashMap<String,String>();
        tmpStatusMap.put(logType, lastLogFileName);
        tmpFilePattern.add(logType + LOG_TXT);
        FilenameFilter backLogfilter = new LogFileBackLogFilter(tmpFilePattern, tmpStatusMap);
        File[] filteredFiles = baseDir.listFiles(backLogfilter);
        List<File> resultList = null;
        if (filteredFiles.length > 0) {
            //arrange files in sequence
            resultList = AgentFileUtils.sortFiles(filteredFiles);
        }

        boolean bFilesToBeTransferred = false;
        if (resultList != null && !resultList.isEmpty()) {
            for (Iterator<File> fileIterator = resultList.iterator(); fileIterator.hasNext();) {
                File file = fileIterator.next();
                String name = file.getName();
                int hour = AgentFileUtils.diffLogFileDates(newLogFileName, name);
                // Any pending file more than an hour from the new file makes the new file
                // unacceptable. Files within one hour of it do not.
                if (hour > 1) {
                    //we have an issue - there is some older file we have not transferred - reject
                    bFilesToBeTransferred = true;
                    break;
                }
            }
        }
        return bFilesToBeTransferred;
    }

    /**
     * Writes the map to the status file so that across agent restarts, the persisted status is utilized to deduce the files to be transferred in the next cycle.
     * @param collStatusHashMap
     * @throws IOException
     */
    private void updateStatusFile(HashMap<String, String> collStatusHashMap) throws IOException {
        BufferedWriter writer = null;
        try {
            // The status is written to the temporary file first. A write that fails rethrows
            // before the rename, which leaves the previous status file untouched.
            writer = new BufferedWriter(new FileWriter(tmpStatusFile));
            // An empty map produces an empty file, so every matching file counts as pending again.
            if (!collStatusHashMap.isEmpty()) {
                Set<String> logTypes = collStatusHashMap.keySet();
                for (String logType : logTypes) {
                    // Each record is one line: log type, a tab, then the file name. readStatus
                    // keeps only lines with exactly these two tokens.
                    writer.write(logType + STATUS_DELIMITER + collStatusHashMap.get(logType) + "\n");
                }
            }
        } catch (IOException ioEx) {
            log.error("IOException caught during write of status file", ioEx);
            throw ioEx; //rethrow this
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ioEx) {
                log.error("IOException caught during write of status file", ioEx);
            }
        }
        //replace old file by new file
        if (tmpStatusFile.exists()) {
            //replace old file by new file
            replaceFile(statusFile, tmpStatusFile);
        }
    }

    private void replaceFile(File oldFile, File newFile) {
        //rename the new file onto the old one
        newFile.renameTo(oldFile);
    }

    private  void writeInitialStatus() throws IOException {
        //for smooth running of the agent, we depend on valid values for this start date.
        BufferedWriter writer = null;
        try {
            // Unlike updateStatusFile, this writes straight to the status file. It runs only when
            // that file does not exist yet.
            writer = new BufferedWriter(new FileWriter(statusFile));
            if (startDateStr != null) {
                SimpleDateFormatCache sdfc = SimpleDateFormatCache.getInstance();
                SimpleDateFormat sdf = null;
                try {
                    // Parsing only validates the start date. The raw string, not a reformatted
                    // date, goes into the file names, so it must already look like 2012-02-02-12.
                    sdf = SimpleDateFormatCache.getInstance().get(DATEPATTERN);
                    Date date = sdf.parse(startDateStr);
                    if (date != null) {
                        for (String pattern : filePattern) {
                            String logType = LCAFileUtils.getLogTypeFromName(pattern);
                            // Each configured pattern gets one record naming its log type's file
                            // at the start hour. Because the filter excludes that name and
                            // anything not later, only files after the start hour are collected.
                            writer.write(logType + STATUS_DELIMITER + logType + "-log.txt." + startDateStr + "\n");
                        }
                    }
                } catch (ParseException e) {
                    // An invalid start date still leaves an empty status file behind, so every
                    // matching file becomes backlog.
                    log.error("Invalid date supplied for agent start date :" + startDateStr + " . Must match the format : " + DATEPATTERN);
                } finally {
                    // The formatter taken from the cache is handed back with put, also after a
                    // parse failure.
                    sdfc.put(sdf);
                }
            }
        } catch (IOException ioEx) {
            log.error("IOException caught during write of status file", ioEx);
            throw ioEx; //rethrow this
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ioEx) {
                log.error("IOException caught during write of status file", ioEx);
            }
        }
    }

    /**
     * If the start date is given, the status file is initialized with a file name at that date for each log type.
     * This is then used to deduce the next set of files to be transferred from the directory.
     * Otherwise an empty status file is created.
     * @throws LogCollectorAgentException - If the status file cannot be created.
     */
    @Override
    public void initStatus() throws LogCollectorAgentException {
        // An existing status file is never overwritten here. The start date therefore matters only
        // on the first run or after clearStatus.
        if (statusFile == null || !statusFile.exists()) {

            if ( startDateStr != null) {
                try {
                    writeInitialStatus();
                } catch (IOException e) {
                    throw new LogCollectorAgentException("Could not create the agent status file : ", e);
                }
            }
            else {
                try {
                    //create a new file
                    if (statusFile != null) {
                        // Without a start date the status file starts empty, and all files
                        // matching the patterns are treated as pending.
                        statusFile.createNewFile();
                    }
                } catch (IOException e) {
                    log.error("IOException caught during write of status file", e);
                }
            }
        }
    }


    /**
     * This reads the status file and puts it in the hashmap.
     * @return HashMap<logType, lastfile> stat.
     * @throws LogCollectorAgentException
     */
    private HashMap<String,String> readStatus() throws LogCollectorAgentException {
        HashMap<String, String> collStatusHashMap = new HashMap<String, String>();
        // This recreates the status file if it was deleted, for example by clearStatus.
        if (!statusFile.exists()) {
            initStatus();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(statusFile));
            String line = null;
            while ((line = reader.readLine()) != null) {
                //each line is a tab seperated record.
                StringTokenizer tokenizer = new StringTokenizer(line, STATUS_DELIMITER);
                // Malformed lines are skipped silently. If a log type appears twice, the later
                // line wins.
                if ( tokenizer.countTokens() == 2) {
                    String logType = tokenizer.nextToken();
                    String fileName = tokenizer.nextToken();
                    collStatusHashMap.put(logType, fileName);
                }
            }
        } catch (IOException ioEx) {
            log.error("IOException caught during read of status file", ioEx);
            throw new LogCollectorAgentException(ioEx); //rethrow
        } finally {
            try {
                if (reader != null) {
                    reader.close(); //close the file
                }
            } catch (IOException ioEx) {
               log.error("IOException caught during close of status file", ioEx);
            }
        }
        return collStatusHashMap;
    }

    /**
     * Checks whether there are no log files left in the backlog to be transferred.
     * @return true if all log files have been collected.
     * @throws com.telrinia.ta.lca.LogCollectorAgentException
     */
    @Override
    public boolean checkAllLogFilesCollected() throws LogCollectorAgentException {
        List<File> backLog = getLogFiles();
        // A null result and an empty list both mean nothing is left to send.
        return backLog == null || backLog.isEmpty();
    }
}
