package com.telrinia.utils.tcp.server.handlers;

/**
 * Stand-in for the maker's utility library com.telrinia.utils, which no registry serves.
 * Thrown by a handler for a query it cannot answer; the server sends it back to the client.
 */
public class InvalidRequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
