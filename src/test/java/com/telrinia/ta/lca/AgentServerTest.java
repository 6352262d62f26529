package com.telrinia.ta.lca;

import static com.telrinia.ta.lca.TestLogs.send;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telrinia.ta.lc.domain.LogFileInfoRequest;

import java.net.ConnectException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The agent as Initializer starts it, queried over a socket.
 */
public class AgentServerTest {

	@Before
	public void startAgent() throws LCAException {
		TestLogs.reset();
		Initializer.startup();
	}

	@After
	public void stopAgent() {
		Initializer.shutdown();
	}

	@Test
	public void answersQueriesUntilShutdown() throws Exception {
		TestLogs.write("impression-log.txt.2012-02-02-06", "a");
		String files = send(new LogFileInfoRequest()).getDetails().get("matchingFiles");
		assertTrue(files, files.contains("<name>impression-log.txt.2012-02-02-06</name>"));

		Initializer.shutdown();
		try {
			send(new LogFileInfoRequest());
			fail("the agent still answers");
		} catch (ConnectException expected) {
		}
	}
}
