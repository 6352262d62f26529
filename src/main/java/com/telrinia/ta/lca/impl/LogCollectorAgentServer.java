/*
 * Adapts TcpServer to the start and stop calls that Initializer makes, passing every constructor
 * argument through unchanged.
 */
package com.telrinia.ta.lca.impl;

import com.telrinia.utils.tcp.server.TcpServer;

public class LogCollectorAgentServer extends TcpServer {

	public LogCollectorAgentServer(int poolSize, int port, int timeout, String queryHandlers){
		 super( poolSize, port , timeout, queryHandlers);
	}

	public void start(){
		 runServer();
	}

	public void stop(){
		 shutdown();
	}
	

}
