package com.telrinia.utils.tcp.server.domain;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

/**
 * Stand-in for the maker's utility library com.telrinia.utils, which no registry serves.
 * The answer to a query: details by key. It writes and reads its own form, so that a subclass
 * can send other data by overriding writeExternal and readExternal.
 */
public class QueryResponseData implements Externalizable {
	private static final long serialVersionUID = 1L;

	private HashMap<String, String> details = new HashMap<String, String>();

	public void addDetails(String key, String value) {
		details.put(key, value);
	}

	public HashMap<String, String> getDetails() {
		return details;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(details);
	}

	@SuppressWarnings("unchecked")
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		details = (HashMap<String, String>) in.readObject();
	}
}
