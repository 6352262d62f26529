package com.telrinia.utils.tcp.server;

import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;
import com.telrinia.utils.tcp.server.domain.QueryResponseData;
import com.telrinia.utils.tcp.server.handlers.InvalidRequestException;
import com.telrinia.utils.tcp.server.handlers.RequestHandler;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.apache.log4j.Logger;

/**
 * Stand-in for the maker's utility library com.telrinia.utils, which no registry serves.
 * A TCP server that answers one query a connection: it reads a QueryInputData with Java object
 * serialization and writes back the QueryResponseData of the handler registered for its id, or
 * the InvalidRequestException that stopped it.
 */
public class TcpServer {
	private static final Logger log = Logger.getLogger(TcpServer.class);

	private final Map<QueryId, RequestHandler> handlers = new EnumMap<QueryId, RequestHandler>(QueryId.class);
	private final ServerSocket serverSocket;
	private final ExecutorService pool;
	private final int timeout;
	private volatile Thread runner;

	/**
	 * Loads each handler named in the comma-separated queryHandlers by its no-argument
	 * constructor, registers it for its ids and binds the port.
	 * @throws IllegalStateException if a handler cannot be loaded or the port cannot be bound
	 */
	public TcpServer(int poolSize, int port, int timeout, String queryHandlers) {
		this.timeout = timeout;
		try {
			for (String name : queryHandlers.split(",")) {
				RequestHandler handler = (RequestHandler) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
				for (QueryId id : handler.getSupportedIds()) {
					handlers.put(id, handler);
				}
			}
			serverSocket = new ServerSocket(port);
		} catch (Exception e) {
			throw new IllegalStateException("Could not start the server on port " + port, e);
		}
		pool = Executors.newFixedThreadPool(poolSize);
	}

	/**
	 * Accepts connections and serves each on the pool, until shutdown.
	 */
	public void runServer() {
		runner = Thread.currentThread();
		while (!serverSocket.isClosed()) {
			Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					log.error("Could not accept a connection", e);
				}
				continue;
			}
			try {
				pool.execute(() -> serve(socket));
			} catch (RejectedExecutionException e) {
				log.warn("Server shut down; connection dropped");
				close(socket);
			}
		}
	}

	/**
	 * Closes the listening socket and the pool, and waits for runServer to return: the port is
	 * released only once no thread is accepting on it.
	 */
	public void shutdown() {
		close(serverSocket);
		pool.shutdown();
		Thread running = runner;
		if (running != null && running != Thread.currentThread()) {
			try {
				running.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static void close(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			log.warn("Could not close a socket", e);
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(timeout);
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			Object answer;
			try {
				answer = answer((QueryInputData) in.readObject());
			} catch (InvalidRequestException e) {
				answer = e;
			}
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.writeObject(answer);
			out.flush();
		} catch (Exception e) {
			log.error("Could not serve a query", e);
		}
	}

	private QueryResponseData answer(QueryInputData input) throws InvalidRequestException {
		RequestHandler handler = handlers.get(input.getQueryId());
		if (handler == null) {
			throw new InvalidRequestException("No handler for query id " + input.getQueryId(), null);
		}
		return handler.query(input);
	}
}
