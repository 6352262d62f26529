package com.telrinia.ta.lca.impl.handlers;

import com.telrinia.ta.lca.support.LCAFileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the filter that is sent to read filenames as a list from the source log directory.
 * It also returns only those files whose dates are greater than what has already been transmitted.
 */
public class LogFileBackLogFilter implements FilenameFilter{
    //Key= logType, value = file name transferred i.e. impression-log.txt.2012-02-02-12
    private HashMap<String,String> statusMap = null;

    //list of file patterns
    private List<String> filePattern = null;
    public  LogFileBackLogFilter(List<String> pattern, HashMap<String,String> statusMap) {
        this.statusMap = statusMap;
        this.filePattern = pattern;
    }

    /**
     * Accepts files that match one of the patterns and are later than the last transferred file of their log type.
     * @param file
     * @param name
     * @return true if the file is still to be transferred.
     */
    @Override
    public boolean accept(File file, String name) {
        boolean bAccept = false;
        for (String pattern : filePattern) {
            // String.matches needs the whole name to match the pattern as a regular expression,
            // not as a glob.
            if (name.matches(pattern)) {
                bAccept= true;
                break;
            }
        }

        if (!bAccept) {
            return false;
        }

        //check the status file and only return filenames which are later in timstamps.
        return isFileValidToTransfer(name);
    }

    //it will check if this file will be transmitted.
    //The valid conditions under which we return true include
    //1) The last file of this type is never sent --> return true
    //2) This file is later than the last file sent of this type.
    private boolean isFileValidToTransfer(String fileName) {
        //get the log type from the file name.
        String logType = LCAFileUtils.getLogTypeFromName(fileName);
        boolean isValid = false;
        // Names from which no log type can be derived are never transferred.
        if (logType == null) {
            return isValid;
        }
        //get the last sent file from the status log.
        String lastFile = statusMap.get(logType);
        if (lastFile == null) {
            isValid = true;
        }
        else {
            // The file already recorded as sent is excluded.
            if (lastFile.equals(fileName)) {
                isValid = false;
            } else {
                //compare timestamps
                isValid = ((AgentFileUtils.compareLogFiles(lastFile, fileName)) == -1);
            }
        }
        return isValid;
    }
}
