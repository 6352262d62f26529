package com.telrinia.ta.lca;

/**
 * Interface for checking health status of the Log Collector Agent
 *
 */
public interface AgentHealthCheckProvider {
	/**
	 * Perform health checks for the agent
	 * @return
	 * @throws LogCollectorAgentException
	 */
	public boolean doHealthCheck(String mode) throws LogCollectorAgentException;
}
