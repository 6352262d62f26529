package com.telrinia.ta.lc;

import com.telrinia.ta.lc.domain.LogFileDownloadRequest;
import com.telrinia.ta.lc.domain.LogFileDownloadResponse;
import com.telrinia.ta.lc.domain.LogFileHCRequest;
import com.telrinia.ta.lc.domain.LogFileInfoRequest;
import com.telrinia.ta.lc.domain.LogFileStatusRequest;
import com.telrinia.utils.tcp.server.domain.QueryInputData;
import com.telrinia.utils.tcp.server.domain.QueryResponseData;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Map;

/**
 * Stand-in for the remote log collector, the program that sends queries to the agent.
 * Usage: HOST PORT info|download|status|hc [key=value ...]
 * It sends the query with those values and prints each detail of the answer, or the error the
 * agent sent back.
 */
public class LogCollectorStandIn {

	public static void main(String[] args) throws Exception {
		QueryInputData query = args.length < 3 ? null : createQuery(args[2]);
		if (query == null) {
			System.err.println("usage: HOST PORT info|download|status|hc [key=value ...]");
			System.exit(2);
		}
		for (int i = 3; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			query.setValue(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		QueryResponseData response;
		try {
			response = send(args[0], Integer.parseInt(args[1]), query);
		} catch (Exception e) {
			System.out.println("error: " + e.getMessage());
			return;
		}
		Map<String, ?> details = response instanceof LogFileDownloadResponse
				? ((LogFileDownloadResponse) response).getDownloadResponse() : response.getDetails();
		for (Map.Entry<String, ?> detail : details.entrySet()) {
			Object value = detail.getValue();
			System.out.println(detail.getKey() + ": " + (value instanceof byte[] ? new String((byte[]) value) : value));
		}
	}

	static QueryInputData createQuery(String name) {
		switch (name) {
		case "info": return new LogFileInfoRequest();
		case "download": return new LogFileDownloadRequest();
		case "status": return new LogFileStatusRequest();
		case "hc": return new LogFileHCRequest();
		default: return null;
		}
	}

	/**
	 * Sends one query to the agent and reads its answer.
	 * @throws Exception the exception that the agent sent back, or a failure to reach it
	 */
	public static QueryResponseData send(String host, int port, QueryInputData query) throws Exception {
		try (Socket socket = new Socket(host, port)) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(query);
			out.flush();
			Object answer = new ObjectInputStream(socket.getInputStream()).readObject();
			if (answer instanceof Exception) {
				throw (Exception) answer;
			}
			return (QueryResponseData) answer;
		}
	}
}
