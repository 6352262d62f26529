/*
 * Answers file-info queries by listing the files that AgentStatusProviderImpl reports, describing
 * each one and returning the list as XStream XML. The two generic query methods create the
 * response and narrow the types. processRequest builds the entries, and getCurrentInfo is its only
 * source of files. Failures are logged and leave the response without the file list rather than
 * reaching the caller.
 */
package com.telrinia.ta.lca.impl.handlers;

import com.thoughtworks.xstream.XStream;
import com.telrinia.ta.lc.domain.LogFileInfo;
import com.telrinia.ta.lc.domain.LogFileInfoList;
import com.telrinia.ta.lc.domain.LogFileInfoRequest;
import com.telrinia.ta.lc.domain.LogFileInfoResponse;
import com.telrinia.ta.lca.AgentFileInfoProvider;
import com.telrinia.ta.lca.AgentStatusProvider;
import com.telrinia.ta.lca.LogCollectorAgentException;
import com.telrinia.ta.lca.support.LCAFileUtils;
import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;
import com.telrinia.utils.tcp.server.domain.QueryResponseData;
import com.telrinia.utils.tcp.server.handlers.InvalidRequestException;
import com.telrinia.utils.tcp.server.handlers.RequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation of the AgentFileInfoProvider interface. Information regarding all the
 * currently available log files on the agent can be retrieved here.
 *
 */
public class AgentFileInfoProviderImpl implements AgentFileInfoProvider, RequestHandler {
	private static final Logger log = Logger.getLogger(AgentFileInfoProviderImpl.class);
	
	/**
	 * Tells the TCP server which query id this handler serves.
	 */
	public QueryId[] getSupportedIds() {
		return new QueryId[] {QueryId.TA_AGENT_FILE_INFO};
	}
	
    public QueryResponseData query(QueryInputData input) throws InvalidRequestException {
        LogFileInfoResponse response = new LogFileInfoResponse();
        query(input, response);
        return response;
    }

    /**
     * A request or response of the wrong type surfaces as InvalidRequestException instead of a
     * ClassCastException.
     */
    public void query(QueryInputData input, QueryResponseData response) throws InvalidRequestException 
    {
        try 
        {
            query((LogFileInfoRequest)input, (LogFileInfoResponse)response);
        }
        catch (ClassCastException ex) 
        {
            throw new InvalidRequestException("Only type LogFileInfoRequest supported.", ex);
        }
    }
    
    public void query(LogFileInfoRequest input, LogFileInfoResponse response){
    	processRequest(input,response);
    }

    private void processRequest(LogFileInfoRequest query, LogFileInfoResponse response){
		try {
			log.info("Received request for file info");
			List<LogFileInfo> fileInfoList = new ArrayList<LogFileInfo>();
			List<File> logFiles = getCurrentInfo();
			// A null list yields an empty LogFileInfoList and a logged count of zero.
			if (logFiles != null){
				for (File file : logFiles){
					LogFileInfo fInfo = new LogFileInfo();
					fInfo.setName(file.getName());
					// The type, date and hour are all parsed from the file name, while the
					// checksum comes from LCAFileUtils working on the File itself.
					fInfo.setType(LCAFileUtils.getLogTypeFromName(file.getName()));
					LogFileInfo.setLogDateandHourFromName(fInfo);
					fInfo.setCheckSum(LCAFileUtils.getChecksum(file));
					fileInfoList.add(fInfo);
				}
			}
			LogFileInfoList infoList = new LogFileInfoList();
			infoList.setFileInfoList(fileInfoList);
			// A new XStream is built for each request, and the XML string goes under
			// KEY_MATCHING_FILES.
			XStream xstream = new XStream();
			try {
				String xmlInfo = xstream.toXML(infoList);
				response.addDetails(LogFileInfoResponse.KEY_MATCHING_FILES, xmlInfo);
				log.info("Sending response for agent file info. Number of files = " + (logFiles != null? logFiles.size() : 0));
				log.debug(xmlInfo);
			} catch (Exception e){
				// If serialization fails, the error is logged and the response carries no file
				// list.
				log.error("Unexpected expected caught during Xstream serialization",e);
			}
		} catch (LogCollectorAgentException e) {
			// A failure to get the file list is only logged, and the caller still receives the
			// response without the file list.
			log.error("Exception caught during getting agent file info",e);
		}
    	
    }
    
    
	/**
	 * Reads from the shared AgentStatusProviderImpl instance, so this handler reports the list
	 * that the status provider returns.
	 */
	public List<File> getCurrentInfo() throws LogCollectorAgentException {
		AgentStatusProvider agentStatusProvider = AgentStatusProviderImpl.getInstance();
		return agentStatusProvider.getLogFiles();
	}
}
