package com.telrinia.ta.lca.support;

import com.telrinia.ta.lca.AgentHealthCheckProvider;
import com.telrinia.ta.lca.impl.handlers.AgentHealthCheckProviderImpl;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet class for performing a health check.
 * Writes "success" as plain text when the agent's health check passes, and "failed"
 * when it fails or throws. Failures are logged as fatal errors so the problem
 * can be diagnosed from the log file.
 *
 */

public class HealthCheckServlet extends HttpServlet {
	private static Logger log = Logger.getLogger(HealthCheckServlet.class);
	private static final String RESPONSE_SUCCESS = "success";
	private static final String RESPONSE_FAILURE = "failed";

	private void setResponseHeaders(HttpServletResponse response) {
		// guaranties that proxies on the way will not cache returned values.
		response.setHeader("Cache-Control", "no-cache, no-store");
	}

	public void init() throws ServletException {
	}
	
	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {

	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// GET and POST are handled identically.
		doService(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doService(request, response);
	}

	/**
	 * Process the actual request.
	 *
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	protected void doService(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		log.debug("performing health check");
		// An absent parameter yields null, which is passed to the provider unchanged.
		String mode = request.getParameter("mode");
		
		// A new provider is built for every request, so no check state is shared between calls.
		AgentHealthCheckProvider impl = new AgentHealthCheckProviderImpl();
		String responseText = RESPONSE_SUCCESS;
		// Headers and content type are set before getWriter and flushBuffer, because header
		// changes are ignored once the response is committed.
		setResponseHeaders(response);		
		response.setContentType("text/plain");
		// Catching Throwable means any error still produces a "failed" body. The HTTP status is
		// never changed, so monitors must read the body text rather than the status code.
		try {
			if (!impl.doHealthCheck(mode)) {
				responseText = RESPONSE_FAILURE;
			} else {
				responseText = RESPONSE_SUCCESS;
			}
		} catch (Throwable ex) {
			responseText = RESPONSE_FAILURE;
			log.fatal(ex.getMessage(), ex);
			log.fatal("health check failed");
		}
		
		// Write the response
		PrintWriter writer = response.getWriter();
		writer.write(responseText);
		response.flushBuffer();
		
		
		log.debug("finished health check. status is :" + responseText);
	}
}
