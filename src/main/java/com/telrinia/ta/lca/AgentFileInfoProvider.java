package com.telrinia.ta.lca;

import java.io.File;
import java.util.List;

/**
 * Interface that allows retrieval of Log file information
 *
 */
public interface AgentFileInfoProvider {
	/**
	 * Get the current list of available log files with its attributes 
	 * @return
	 * @throws LogCollectorAgentException
	 */
	List<File> getCurrentInfo() throws LogCollectorAgentException;
}
