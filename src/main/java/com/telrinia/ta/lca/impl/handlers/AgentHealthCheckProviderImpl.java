/*
 * Answers health-check queries with true or false from doHealthCheck, using the same query
 * dispatch and type narrowing as the other handlers. Without a mode the agent is always reported
 * healthy. With a mode, the answer is whether the status provider sees all log files collected.
 */
package com.telrinia.ta.lca.impl.handlers;

import com.telrinia.ta.lc.domain.LogFileHCRequest;
import com.telrinia.ta.lc.domain.LogFileHCResponse;
import com.telrinia.ta.lca.AgentHealthCheckProvider;
import com.telrinia.ta.lca.AgentStatusProvider;
import com.telrinia.ta.lca.LogCollectorAgentException;
import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;
import com.telrinia.utils.tcp.server.domain.QueryResponseData;
import com.telrinia.utils.tcp.server.handlers.InvalidRequestException;
import com.telrinia.utils.tcp.server.handlers.RequestHandler;

public class AgentHealthCheckProviderImpl implements AgentHealthCheckProvider, RequestHandler {

	public QueryId[] getSupportedIds() {
		return new QueryId[] {QueryId.TA_AGENT_HC};
	}
	
    public QueryResponseData query(QueryInputData input) throws InvalidRequestException {
        LogFileHCResponse response = new LogFileHCResponse();
        query(input, response);
        return response;
    }

    public void query(QueryInputData input, QueryResponseData response) throws InvalidRequestException 
    {
        try 
        {
            query((LogFileHCRequest)input, (LogFileHCResponse)response);
        }
        catch (ClassCastException ex) 
        {
            throw new InvalidRequestException("Only type LogFileStatusRequest supported.", ex);
        }
    }
    
    public void query(LogFileHCRequest input, LogFileHCResponse response){
    	processRequest(input,response);
    }
  
    
    private void processRequest(LogFileHCRequest query, LogFileHCResponse response){
    	try {
	    	String mode = query.getValue(LogFileHCRequest.KEY_MODE);
	    	// The status goes out as the string true or false; a LogCollectorAgentException sets
	    	// KEY_ERROR instead, with no status.
	    	response.addDetails(LogFileHCResponse.KEY_STATUS,doHealthCheck(mode)? "true" : "false");
    	} catch (LogCollectorAgentException lEx){
    		response.addDetails(LogFileHCResponse.KEY_ERROR,"error in health check");
    	}
    }
    
	public boolean doHealthCheck(String mode) throws LogCollectorAgentException {
		// Any non-empty mode gives the same check, and its value is not otherwise read.
		if ( (mode == null) || "".equals(mode) ){
			return true;
		}
		// Uses the shared status instance, so the result follows the collections registered there.
		AgentStatusProvider impl = AgentStatusProviderImpl.getInstance();
		return impl.checkAllLogFilesCollected();
	}
}
