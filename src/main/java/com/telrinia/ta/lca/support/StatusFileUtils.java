package com.telrinia.ta.lca.support;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class StatusFileUtils {
	public static final String STATUS_FILENAME = "status.txt";

	private static final String CONFIG_AGENT_DIRECTORY = "lc.agent.directory";

	public static boolean isValidToTransfer(long timeStampToCheck, String logType) {
		boolean isValid = false;
		String directory = AppProperties.getInstance().get(StatusFileUtils.CONFIG_AGENT_DIRECTORY);
		// The directory property is joined without a separator, so it must end with one: "/data/"
		// and "impression" give "/data/impression_status.txt".
		File fileToRead = new File(directory + logType + "_" + StatusFileUtils.STATUS_FILENAME);
		if (fileToRead.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(fileToRead));
				String line = reader.readLine();
				if (line == null) {
					//an empty status file holds no transfer yet - as in the initial boot scenario
					return true;
				}
				StringTokenizer tokenizer = new StringTokenizer(line, ",");
				int i = 0;
				String token = null;
				// the field before the last holds the last modified time of the last transferred
				// file; counted from the end, as the path before it may itself hold commas
				int timeIndex = tokenizer.countTokens() - 2;
				while (tokenizer.hasMoreTokens()) {
					token = tokenizer.nextToken();
					// This is the lastModified value written by updateStatusFile.
					if (i == timeIndex) {
						break;
					}
					i++;
				}
				System.out.println(" TOKEN " + token);
				long value = Long.parseLong(token);
				
				// Only strictly newer files pass. A file with the same timestamp as the recorded
				// one is not transferred.
				if (timeStampToCheck > value) {
					isValid = true;
				} else {
					//not yet its the time
					isValid = false;
				}
			} catch (FileNotFoundException fex) {
				// Read errors leave isValid false, so the file is held back rather than sent.
				fex.printStackTrace();
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException ioEx) {
					ioEx.printStackTrace();
				}
			}
		} else
			//the status file is not present - its the initial boot scenario
			isValid = true;

		return isValid;
	}

	public static void updateStatusFile(File file, String logType) {
		String directory = AppProperties.getInstance().get(StatusFileUtils.CONFIG_AGENT_DIRECTORY);

		// Record the last transferred file for this log type in its status file
		File fileToWrite = new File(directory + logType + "_" + StatusFileUtils.STATUS_FILENAME);

		BufferedWriter writer = null;
		try {
			// FileWriter truncates, so each status file holds one line:
			// logType,absolutePath,lastModified,Success. Write errors are only printed, and the
			// caller is not told.
			writer = new BufferedWriter(new FileWriter(fileToWrite));
			writer.write(logType + "," + file.getAbsolutePath() + "," + file.lastModified() + "," + "Success");
		} catch (FileNotFoundException fex) {
			fex.printStackTrace();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			}
		}
	}
}
