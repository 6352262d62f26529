/*
 * Orders and compares log files by the hour stamp at the end of their names. The last 13
 * characters of each name are parsed with the pattern yyyy-MM-dd-HH, using a shared
 * SimpleDateFormat cache. compareLogFiles drives both sortFiles methods, and diffLogFileDates
 * gives the gap between two names in hours.
 */
package com.telrinia.ta.lca.impl.handlers;

import com.telrinia.utils.misc.SimpleDateFormatCache;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class AgentFileUtils {
    private static Logger log = Logger.getLogger(AgentFileUtils.class);

	private static final String DATEPATTERN = "yyyy-MM-dd-HH";
	
	public static int compareLogFiles(String f1Name, String f2Name){
		// Names shorter than 13 characters make substring throw StringIndexOutOfBoundsException.
		String f1DateStr = f1Name.substring(f1Name.length()-13,f1Name.length());
		String f2DateStr = f2Name.substring(f2Name.length()-13,f2Name.length());
		Date f2Date = getDate(f2DateStr,DATEPATTERN);
		Date f1Date = getDate(f1DateStr,DATEPATTERN);
		// An unparseable stamp on either name is reported as equal.
		if ( (f2Date == null) || (f1Date == null) ) {
			log.error("Could not parse the date from the log file name");
			return 0;
		}
		// Returns -1 when f1 is earlier, so sorting puts the oldest file first.
		if (f2Date.getTime() > f1Date.getTime()){
			return -1;
		} else if (f2Date.getTime() < f1Date.getTime()){
			return 1;
		}
		return 0;
		
	}
	
	public static int diffLogFileDates(String f1Name, String f2Name){
		String f1DateStr = f1Name.substring(f1Name.length()-13,f1Name.length());
		String f2DateStr = f2Name.substring(f2Name.length()-13,f2Name.length());
		Date f2Date = getDate(f2DateStr,DATEPATTERN);
		Date f1Date = getDate(f1DateStr,DATEPATTERN);
		if ( (f2Date == null) || (f1Date == null) ) {
			log.error("Could not parse the date from the log file name");
			return -1;
		}
		// Positive when f1 is later; integer division truncates toward zero, so a gap of 90
		// minutes counts as 1 hour.
		long diffInMillis = f1Date.getTime() - f2Date.getTime();
		// One hour = 3600000 millis
		int hourDiff = (int)(diffInMillis / (60 * 60 * 1000));
		return hourDiff;
		
	}
	
	private static Date getDate(String dateStr, String datePattern) {
        SimpleDateFormatCache sdfc = SimpleDateFormatCache.getInstance();
        SimpleDateFormat sdf = null;
        Date dt = null;
        try {
       	 // The formatter is borrowed from the cache and handed back in finally on every path,
       	 // parse failure included; a failed parse returns null.
       	 sdf = SimpleDateFormatCache.getInstance().get(datePattern);
            dt = sdf.parse(dateStr);
        }
        catch (ParseException e) {
            log.error("Could not parse the date : " + dateStr, e);
            return dt;
        }
        finally {
        	sdfc.put(sdf);
        }
        return dt;
	}
	
	public static  void  sortFiles(List<File> files)
	{
		Collections.sort(files, new Comparator<File>(){
			public int compare(File f1, File f2){
				String f1Name = f1.getName();
				String f2Name = f2.getName();
				return compareLogFiles(f1Name,f2Name);
			}
		});
	}
	
	/**
	 * Copies the array into a new list and sorts that list, leaving the array unchanged.
	 */
	public static  List<File>  sortFiles(File[] file)
	{
		List<File> result = new ArrayList<File>();
		for (File f : file){
			result.add(f);
		}
		sortFiles(result);
		return result;
	}
	
	/**
	 * Prints the hour difference between two sample names an hour apart across a day boundary,
	 * which is 1.
	 */
	public static void main(String[] args){
		String file1 = "impression-log.txt.2009-03-25-00";
		String file2 = "impression-log.txt.2009-03-24-23";
		int hour = diffLogFileDates(file1,file2);
		System.out.println ("Diff between "+file1+" and "+ file2 +" = "+hour);
	}
}
