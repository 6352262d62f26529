/*
 * Starts and stops the agent's TCP server from configuration. startup reads the port, pool size,
 * timeout and handler class list, builds a LogCollectorAgentServer and runs it on a thread of its
 * own. shutdown interrupts that thread and then stops the server. Both methods work through the
 * two static fields, so the class tracks one server at a time, and a second startup replaces the
 * references held for the first.
 */
package com.telrinia.ta.lca;

import com.telrinia.ta.lca.impl.LogCollectorAgentServer;
import com.telrinia.ta.lca.support.AppProperties;

import org.apache.log4j.Logger;

/**
 * Class that initializes the LCA agent
 * 
 *
 */
public class Initializer {
    private static final Logger log = Logger.getLogger(Initializer.class);
	
	/**
	 * Set only by initializeAgentModule; while it is null, shutdown skips the interrupt.
	 */
	private static Thread agentServerThread = null;
	private static LogCollectorAgentServer agentServer = null;
	
	/**
	 * Start up the LCA Server module within LCA.
	 */
	public static void startup() throws LCAException {

		log.info("Starting Agent.");

		try {
			initializeAgentModule();
		} catch (LCAException e) {
			// Wraps again, so callers get a new LCAException whose cause is the one raised during
			// initialization.
			throw new LCAException(e);
		}
		log.info("Initialized Agent..");
	}

	/**
	 * Shutdown LCA Server.
	 */
	public static void shutdown() {
		log.info("Shutting Down Agent instance...");

		try {
			// Any failure here, including an LCAException from stopping the server, is discarded,
			// so the completion message is always logged.
			shutDownAgentModule();
		} catch (Throwable lcaE) {
		}
		log.info("Successfully Shut down Agent instance");
	}

	private static void initializeAgentModule() throws LCAException {
		try {
			String queryHandlers;
			int port = 0;
			int poolSize = 0;
			int timeout = 0;
			try {
				// Integer.parseInt throws NumberFormatException for null as well as for
				// non-numeric text, so a missing value and a malformed value both end at the
				// default.
				port = Integer.parseInt(AppProperties.getInstance().get("lc.agent.port"));
			} catch (NumberFormatException nfe) {
				log.warn("Invalid or missing config for Agent port - default to 5555");
				port = 5555;
			}

			try {
				poolSize = Integer.parseInt(AppProperties.getInstance().get("lc.agent.poolsize"));
			} catch (NumberFormatException nfe) {
				log.warn("Invalid or missing config for Agent pool size - default to 10");
				poolSize = 10;
			}

			try {
				timeout = Integer.parseInt(AppProperties.getInstance().get("lc.agent.timeout"));
			} catch (NumberFormatException nfe) {
				log.warn("Invalid or missing config for Agent timeout - default to 5 secs");
				// The default is 5000, which the log message presents as five seconds.
				timeout = 5000;
			}
			queryHandlers = AppProperties.getInstance().get("lc.agent.handlers");
			// a missing value falls back to the default handlers, as the numbers above do
			if (queryHandlers == null) {
				// Comma-separated class names, one for each handler in the impl.handlers package.
				queryHandlers = "com.telrinia.ta.lca.impl.handlers.AgentFileInfoProviderImpl,com.telrinia.ta.lca.impl.handlers.AgentFileProviderImpl," +
				"com.telrinia.ta.lca.impl.handlers.AgentHealthCheckProviderImpl,com.telrinia.ta.lca.impl.handlers.AgentStatusProviderImpl";
			}

			log.info("Starting log collector agent server");
			log.info("poolSize = " + poolSize);
			log.info("port = " + port);
			log.info("queryHandlers = " + queryHandlers);
			log.info("timeout = " + timeout);
			agentServer = new LogCollectorAgentServer(poolSize, port, timeout,
					queryHandlers);
			// The server runs on a named thread, so startup returns right after start() without
			// waiting for it, and the listening message below is logged at that point.
			agentServerThread = new Thread("AgentServerThread") {
				public void run() {
					agentServer.start();
				}
			};
			agentServerThread.start();
			log.info("Log Collector Agent Server listening at port : " + port);
		} catch (Throwable t) {

			// Every failure, including unchecked ones, becomes one LCAException with this message.
			throw new LCAException("Could not start the Log Collector Agent server", t);
		}
	}
	
	private static void shutDownAgentModule() throws LCAException {
		try {
			if (agentServerThread != null) {
				// The thread is interrupted before the server is stopped.
				agentServerThread.interrupt();	
			}
			if (agentServer != null)
				agentServer.stop();
		} catch (Exception e) {
			throw new LCAException(
					"Could not shutdown the agent server", e);
		}
	}
}
