/*
 * Drives HealthCheckServlet with Mockito mocks. check stubs the mode parameter, captures the body
 * written through the response's writer, and verifies the no-cache header and the plain-text
 * content type on every call. GET and POST are expected to answer alike. Without a mode the answer
 * is success; with mode "all" it is success only while the logs folder exists and holds nothing
 * left to collect.
 */
package com.telrinia.ta.lca.support;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.telrinia.ta.lca.TestLogs;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class HealthCheckServletTest {

	private static String check(String mode, boolean post) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter("mode")).thenReturn(mode);
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter body = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(body));
		if (post) {
			new HealthCheckServlet().doPost(request, response);
		} else {
			new HealthCheckServlet().doGet(request, response);
		}
		verify(response).setHeader("Cache-Control", "no-cache, no-store");
		verify(response).setContentType("text/plain");
		return body.toString();
	}

	@Test
	public void answersSuccessOnlyWhenNothingIsLeftToCollectInAMode() throws Exception {
		TestLogs.reset();
		File file = TestLogs.write("impression-log.txt.2012-02-02-06", "six");
		// Without a mode the check succeeds even though a file is pending.
		assertEquals("success", check(null, false));
		assertEquals("success", check(null, true));
		assertEquals("failed", check("all", false));

		file.delete();
		assertEquals("success", check("all", true));

		LCAFileUtils.removeDir(TestLogs.LOGS);
		// With the logs folder removed, mode "all" answers failed rather than treating the missing
		// folder as empty.
		assertEquals("failed", check("all", false));
	}
}
