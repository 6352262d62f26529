package com.telrinia.utils.tcp.server.handlers;

import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;
import com.telrinia.utils.tcp.server.domain.QueryResponseData;

/**
 * Stand-in for the maker's utility library com.telrinia.utils, which no registry serves.
 * A handler that a TcpServer loads by name and registers for each of its ids.
 */
public interface RequestHandler {
	/**
	 * @return the query ids this handler answers
	 */
	QueryId[] getSupportedIds();

	/**
	 * Answers the query with a new response.
	 */
	QueryResponseData query(QueryInputData input) throws InvalidRequestException;

	/**
	 * Answers the query into the given response.
	 */
	void query(QueryInputData input, QueryResponseData response) throws InvalidRequestException;
}
