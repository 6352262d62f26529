package com.telrinia.ta.lca;

import com.telrinia.ta.lc.domain.LogFileDownloadRequest;
import com.telrinia.ta.lc.domain.LogFileDownloadResponse;

/**
 * Interface that enables retrieval of log files
 *
 */
public interface AgentFileProvider {

	/**
	 * This method takes the supplied request and returns the requested file
	 * @param request
	 * @param response
	 * @throws LogCollectorAgentException
	 */
	void processDownloadRequest(LogFileDownloadRequest request, LogFileDownloadResponse response)
	throws LogCollectorAgentException;
}
