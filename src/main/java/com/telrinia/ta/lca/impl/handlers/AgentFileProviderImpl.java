/*
 * Serves a log file to a remote collector, one fixed-size portion per request. The constructor
 * fixes the base directory and the portion size from configuration. Each request names a file
 * relative to that directory, along with a portion number. The reply holds that portion's bytes,
 * the next portion number, the count of bytes read and whether the end was reached. A request that
 * resolves outside the base directory is answered as file not found, and every outcome, errors
 * included, is returned as a byte-array map set on the response.
 */
package com.telrinia.ta.lca.impl.handlers;

import com.telrinia.ta.lc.domain.LogFileDownloadRequest;
import com.telrinia.ta.lc.domain.LogFileDownloadResponse;
import com.telrinia.ta.lca.AgentFileProvider;
import com.telrinia.ta.lca.support.AppProperties;
import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;
import com.telrinia.utils.tcp.server.domain.QueryResponseData;
import com.telrinia.utils.tcp.server.handlers.InvalidRequestException;
import com.telrinia.utils.tcp.server.handlers.RequestHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class AgentFileProviderImpl implements AgentFileProvider, RequestHandler {
    private static Logger log = Logger.getLogger(AgentFileProviderImpl.class);

	private static final String CONFIG_AGENT_DIR="lc.agent.logs.src.dir";
	private static final int NULL_FILE_SIZE = -1;
	private File baseDir = null;
	/**
	 * Bytes per portion; this also sizes the read buffer and the stream buffer.
	 */
	private int portionLimit = 32768;
	public AgentFileProviderImpl(){
		String logsDir = AppProperties.getInstance().get(CONFIG_AGENT_DIR); 
		baseDir = new File(logsDir);
		// Overwrites the initial 32768; a missing or non-numeric property makes Integer.parseInt
		// throw NumberFormatException out of the constructor.
		portionLimit = Integer.parseInt(AppProperties.getInstance().get("lc.agent.upload.portion.limit"));
	}
	
	public QueryId[] getSupportedIds() {
		return new QueryId[] {QueryId.TA_AGENT_FILE_DOWNLOAD };
	}

    public QueryResponseData query(QueryInputData input) throws InvalidRequestException {
        LogFileDownloadResponse response = new LogFileDownloadResponse();
        query(input, response);
        return response;
    }

    public void query(QueryInputData input, QueryResponseData response) throws InvalidRequestException 
    {
        try 
        {
            query((LogFileDownloadRequest)input, (LogFileDownloadResponse)response);
        }
        catch (ClassCastException ex) 
        {
            throw new InvalidRequestException("Only type LogFileDownloadRequest supported.", ex);
        }
    }
    
    public void query(LogFileDownloadRequest input, LogFileDownloadResponse response){
    	processDownloadRequest(input,response);
    }

    
	public void processDownloadRequest(LogFileDownloadRequest query, LogFileDownloadResponse response){
		// The file name from the request is appended to the base path as is, and the containment
		// check below decides whether it may be read.
		String fileToUpload = baseDir.getAbsolutePath() + File.separator + query.getValue(LogFileDownloadRequest.KEY_FILE_NAME);
		String portionId = query.getValue(LogFileDownloadRequest.KEY_PORTION_ID);
		log.info("Received request to download file : " + fileToUpload + ". Portion id = " + portionId);
		
		// A missing, empty or non-numeric portion id means portion 0, the start of the file.
		int portion = 0;
		if ((portionId != null) & (! "".equals(portionId))){
			try {
				portion = Integer.parseInt(portionId);
			} catch (NumberFormatException nfe){
				portion = 0;
			}
		}
		File fileRead = new File (fileToUpload);
		HashMap<String,byte[]> responseMap = new HashMap<String,byte[]>();
		byte[] portionBytes = new byte[portionLimit];
		BufferedInputStream  in = null;
		try {
			// Checked before the file is opened, so nothing outside the base directory is read.
			if (!isInsideBaseDir(fileRead)) {
				throw new FileNotFoundException(fileToUpload);
			}
			in =
		      new BufferedInputStream(new FileInputStream(fileRead), portionLimit);
			int fileLength = (int) fileRead.length();
			// Example with a 32768-byte limit: portion 2 starts at offset 65536. For a 70000-byte
			// file the read returns 4464 bytes, the reply gives 3 as the next portion, and file
			// read is true because 65536 + 32768 >= 70000.
			int offset = portion*portionLimit;
			in.skip(offset);
			int numRead = in.read(portionBytes, 0, portionBytes.length);
			// End of stream gives -1, which is reported as zero bytes read.
			if (numRead == -1)
				numRead = 0;
			portion++;
			// A short read is trimmed, so the data entry holds only the bytes actually read.
			if (numRead < portionLimit){
				byte[] tmparr = new byte[numRead];
				System.arraycopy(portionBytes,0,tmparr,0,numRead);
				portionBytes = tmparr;
			}
			
			// Numbers are sent as decimal text encoded with the platform default charset.
			responseMap.put(LogFileDownloadResponse.KEY_NEXT_PORTION_ID, ("" + portion).getBytes());
			responseMap.put(LogFileDownloadResponse.KEY_FILE_DATA, portionBytes);
			responseMap.put(LogFileDownloadResponse.KEY_FILE_DATA_READ, ("" + numRead).getBytes());
			// True when this portion reaches or passes the end of the file, which tells the caller
			// to stop requesting.
			if (offset+portionLimit >= fileLength){
				responseMap.put(LogFileDownloadResponse.KEY_FILE_READ, "true".getBytes());
			} else {
				responseMap.put(LogFileDownloadResponse.KEY_FILE_READ, "false".getBytes());
			}
		} catch (FileNotFoundException e) {
			// Each failure puts a short message under KEY_ERROR, and the response is still set
			// below.
			responseMap.put(LogFileDownloadResponse.KEY_ERROR, "File not found".getBytes());
			log.error("File not found during download request",e);
		} catch (IOException e) {
			responseMap.put(LogFileDownloadResponse.KEY_ERROR, "IO Exception".getBytes());
			log.error("IOException caught while processing download request",e);
		} catch (Throwable t) {
			responseMap.put(LogFileDownloadResponse.KEY_ERROR, "Unexpected Exception".getBytes());
			log.error("Unexpected exception caught while processing download request",t);
		} finally {
			try {
				// A failure while closing is only logged.
				if (in != null) in.close();
			} catch (IOException e) {
				log.error("IOException caught while processing download request",e);
			}
		}
		response.setDownloadResponse(responseMap);
		
	}
	
	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links, so a name such as
	 * ../x cannot escape the base directory. The trailing separator stops a sibling directory
	 * whose name starts with the base name, such as logs2 beside logs, from passing. It also
	 * rejects the base directory itself.
	 */
	private boolean isInsideBaseDir(File f) throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}
	
	@SuppressWarnings("unused")
	private int getNumBytes(File f){
		int len = 0;
		try {
		    byte[] data = new byte[(int)f.length()];
		    InputStream inStream = new FileInputStream(f);

		    int offset = 0;
		    int numRead = 0;
		    while ((offset < data.length) && ((numRead = inStream.read(data, offset, data.length-offset)) >= 0)){
		    	offset += numRead;
		    }
			if (offset < data.length){
				throw new IOException("Could not completely read file "+f.getName());
			}
			inStream.close();
			len = data.length;
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return len;
	}
    
	
}
