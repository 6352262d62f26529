package com.telrinia.utils.tcp.server.domain;

/**
 * Stand-in for the maker's utility library com.telrinia.utils, which no registry serves.
 * The kinds of query a TcpServer hands to its registered handlers.
 */
public enum QueryId {
	TA_AGENT_FILE_INFO,
	TA_AGENT_FILE_DOWNLOAD,
	TA_AGENT_FILE_STATUS,
	TA_AGENT_HC
}
