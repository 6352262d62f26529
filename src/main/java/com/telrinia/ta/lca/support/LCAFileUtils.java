/*
 * Copies files either with a Java byte loop or with the external cp command, computes CRC32
 * checksums, derives a log type from a file name, and deletes directory contents. Every method is
 * static and they share only the logger. When recursion is on, removeDir and removeFiles call each
 * other to walk nested directories.
 */
package com.telrinia.ta.lca.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.log4j.Logger;

/**
 *
 *  File utilities for copying, checksumming and removing log files
 * 
 */
public class LCAFileUtils {

	private static Logger log = Logger.getLogger(LCAFileUtils.class);
	
	/**
	 * Streams src into dst in 8 KB chunks. FileOutputStream creates or truncates dst. The loop
	 * ends when read returns -1 at end of file, and both streams are closed in finally even if a
	 * read or write throws.
	 */
	public static void copyFile(File src, File dst) 
	throws IOException {
   	  InputStream in = null;
   	  OutputStream out = null;
   	  try {
   	    in = new FileInputStream(src);
   	  	out = new FileOutputStream(dst);
   	  
   	  // Transfer bytes
   	  byte[] buf = new byte[8192];
   	  int len;
   	 
   	   while ((len = in.read(buf)) > 0) {
   		  out.write(buf, 0, len);
   	   }
   	  }
   	  finally {
   	   if (in != null) in.close();
   	   if (out != null) out.close();
   	  }
   } 

	/**
	 * Runs cp with src's parent directory as the working directory and waits for it to exit. A
	 * non-zero exit status puts the process's error output into the IOException message. Any
	 * exception, that one included, is logged and rethrown wrapped in a new IOException.
	 */
	public static void copyFileUnix(File src, File dst) 
	 	throws IOException {
		// paths are passed as separate arguments so spaces in them are kept intact
		String[] cmd = { "cp", src.getAbsolutePath(), dst.getAbsolutePath() };
		String s = null;
		Process p = null;
		try {
	        p = Runtime.getRuntime().exec(cmd, null, src.getParentFile());
	        int i = p.waitFor();
	        if (i != 0) {
	        	BufferedReader stdErr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	        	log.error("Error on doing the file copy");
	        	//read the output from the command
	        	StringBuffer buff = new StringBuffer();
	        	while ((s = stdErr.readLine()) != null) {
	        		buff.append(s);	        
	        	}
	        	throw new IOException("Copy failed : " + buff.toString());
	        }
	       
	        //read the output from the command
	        BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
	        log.debug("Unix file copy succeeded");
        	StringBuffer buff = new StringBuffer();
        	while ((s = stdInput.readLine()) != null) {
        		buff.append(s);	        		        
        	}
        	log.debug("Unix file copy details : " + buff.toString());
		} catch (Exception e) {
			log.error("Exception caught during unix file copy", e);
			throw new IOException(e);
		} finally {
			// the readers only wrap these streams, so closing the streams releases them too
			if (p != null) {
				p.getInputStream().close();
				p.getErrorStream().close();
				p.getOutputStream().close();
			}
		}
		
	}
	
	/**
	 * Reads the whole file through the checked stream and discards the bytes, so the checksum
	 * covers every byte. A CRC32 value lies in 0 to 2^32-1, so the -1 returned on an I/O failure
	 * marks that failure.
	 */
	public static long getChecksum(File file) {
		long checkSum = -1;
		CheckedInputStream cis = null;
		try {
		    // Compute CRC32 checksum
		    cis = new CheckedInputStream( new FileInputStream(file), new CRC32());
	    
		    byte[] buf = new byte[128];
		    while(cis.read(buf) >= 0) {
		    }
		    checkSum = cis.getChecksum().getValue();
		    
		} catch (IOException e) {
			log.error("Exception caught during checksum check", e);
		} finally {
			try {
				if (cis != null) {
					cis.close();
				}
			} catch (IOException e) {
				log.error("Exception caught during checksum check", e);
			}
		}
		return checkSum;
	}
	
	/**
	 * Returns the text before the first "-log.txt.". For example,
	 * "node01.example.impression-log.txt.2009-03-31-04" gives "node01.example.impression". A null
	 * name or one without the marker gives null.
	 */
	public static String getLogTypeFromName(String fileName) {
		String logType = null;
		if (fileName != null) {
			int idx = fileName.indexOf("-log.txt.");
			if (idx > -1) {
				logType = fileName.substring(0, idx);
			}
		}
		
		return logType;
	}
	
	/**
	 * Empties the directory first because File.delete fails on a non-empty directory. A missing
	 * path or a plain file is ignored.
	 */
	public static void removeDir(File dstDir) {
		if (dstDir.exists() && dstDir.isDirectory()) {
			//remove all the files from this dir
			removeFiles(dstDir, true);
			if (dstDir.delete()) {
				log.info("Deleted dir " + dstDir.getPath());
			}
		}
	}
	
	/**
	 * Plain files are deleted directly, and files that fail to delete are skipped. Subdirectories
	 * go through removeDir only when recursive is true; otherwise they are left in place.
	 */
	public static void removeFiles(File dstDir, boolean recursive) {
		if (dstDir.exists() && dstDir.isDirectory()) {
			//remove all the files from this dir
			File[] files = dstDir.listFiles();
			if (files != null) {
				for (File f: files) {
					if (f.isFile()) {
						if (f.delete()) {
							log.info("Deleted file " + f.getPath());
						}
					} else if (f.isDirectory() && recursive) {
						removeDir(f);
						log.info("Deleted file " + f.getPath());
						
					}
				}
			}
		}
	}
	/**
	 * Runs copyFileUnix once on a fixed sample path and prints any error instead of rethrowing it.
	 */
	public static void main(String[] args) {
		File f1 = new File("/logs/transit/all/US/2009/03/node01.example.impression-log.txt.2009-03-31-04");
		File f2 = new File("/tmp/node01.example.impression-log.txt.2009-03-31-04");
		try {
			LCAFileUtils.copyFileUnix(f1, f2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
 }
