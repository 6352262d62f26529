package com.telrinia.ta.lca.support;

import com.telrinia.ta.lca.Initializer;
import com.telrinia.ta.lca.LCAException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet class that starts the agent on init and shuts it down on destroy.
 * 
 */
public class InitServlet extends HttpServlet {
	/**
	 * Serial Version Identifier
	 */
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(InitServlet.class);

	/**
	 * Does the work of starting the program
	 */
	public void init() throws ServletException {
		try {
			Initializer.startup();
		} catch (LCAException e) {
			// Wrapping in ServletException keeps the servlet out of service when startup fails.
			throw new ServletException(e);	
		}		
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
		throws IOException, ServletException {
	}
	
	public void destroy() {
		// Any failure during shutdown is swallowed so it does not propagate to the container on
		// undeploy.
		try {
			Initializer.shutdown();
		} catch (Throwable t) {
			// Do nothing
		}
	}
}
