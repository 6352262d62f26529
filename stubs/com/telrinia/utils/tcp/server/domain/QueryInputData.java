package com.telrinia.utils.tcp.server.domain;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stand-in for the maker's utility library com.telrinia.utils, which no registry serves.
 * A query sent to a TcpServer: its id and its values by key.
 */
public abstract class QueryInputData implements Serializable {
	private static final long serialVersionUID = 1L;

	private HashMap<String, String> values = new HashMap<String, String>();

	/**
	 * The id under which the server looks up the handler for this query.
	 */
	public abstract QueryId getQueryId();

	/**
	 * @return the value set for the key, or null
	 */
	public String getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}
}
