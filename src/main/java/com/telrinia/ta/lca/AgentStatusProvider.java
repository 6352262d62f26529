package com.telrinia.ta.lca;

import java.io.File;
import java.util.List;

/**
 * Interface for obtaining the current status of the local agent.
 *
 */
public interface AgentStatusProvider {
	/**
	 * Get the current list of available log files in the agent 
	 * @return
	 * @throws LogCollectorAgentException
	 */
	List<File> getLogFiles() throws LogCollectorAgentException;
	
	/**
	 * Remove state tracked for log files in the agent
	 * @throws LogCollectorAgentException
	 */
	void clearStatus() throws LogCollectorAgentException;
	
	/**
	 * Register the successful collection of the log file
	 * @param fileName
	 * @throws LogCollectorAgentException
	 */
	void registerSuccessfulCollection(String fileName) throws LogCollectorAgentException;

	/**
	 * Initialize the agent status module
	 * @throws LogCollectorAgentException
	 */
	void initStatus() throws LogCollectorAgentException;
	
	/**
	 * Check if there are pending log files in the current list.
	 * @return - true if there are no log files pending to be collected
	 * @throws LogCollectorAgentException
	 */
	boolean checkAllLogFilesCollected() throws LogCollectorAgentException;
}
