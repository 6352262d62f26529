/*
 * Runs the agent end to end. Before each test the test folders are cleared and Initializer starts
 * the agent; each test then sends serialized queries to it over a local socket through
 * TestLogs.send. The tests cover the health check, the info listing of uncollected files,
 * portioned downloads, a status confirmation that persists across a restart, and the health-check
 * mode that waits for the backlog. Some tests call Initializer.shutdown themselves and stopAgent
 * calls it again, so a second shutdown must not throw.
 */
package com.telrinia.ta.lca;

import static com.telrinia.ta.lca.TestLogs.send;
import static com.telrinia.ta.lca.TestLogs.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telrinia.ta.lc.domain.LogFileDownloadRequest;
import com.telrinia.ta.lc.domain.LogFileDownloadResponse;
import com.telrinia.ta.lc.domain.LogFileHCRequest;
import com.telrinia.ta.lc.domain.LogFileInfoRequest;
import com.telrinia.ta.lc.domain.LogFileStatusRequest;
import com.telrinia.ta.lca.support.LCAFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The agent as Initializer starts it, queried over a socket as the log collector does.
 */
public class AgentServerTest {

	@Before
	public void startAgent() throws LCAException {
		// The folders are emptied before startup, so each test starts with no log files and no
		// status records left by earlier tests.
		TestLogs.reset();
		Initializer.startup();
	}

	@After
	public void stopAgent() {
		Initializer.shutdown();
	}

	private static String info() throws Exception {
		// matchingFiles carries the whole listing as one XML string, which the tests search for
		// name, type, hour and checkSum elements.
		return send(new LogFileInfoRequest()).getDetails().get("matchingFiles");
	}

	@Test
	public void answersQueriesUntilShutdown() throws Exception {
		assertEquals("true", send(new LogFileHCRequest()).getDetails().get("status"));

		// Once the agent is down, nothing accepts on the port, so the connection itself fails with
		// ConnectException instead of returning an error answer.
		Initializer.shutdown();
		try {
			send(new LogFileHCRequest());
			fail("the agent still answers");
		} catch (ConnectException expected) {
		}
	}

	@Test
	public void infoListsTheBacklogOldestFirst() throws Exception {
		File file = write("impression-log.txt.2012-02-02-07", "seven");
		write("impression-log.txt.2012-02-02-06", "six");
		write("impression-log.txt.2012-02-02-05", "the start hour");
		// The status file is seeded with each type's -05 file, so only later hours count as
		// backlog: -05, the earlier hour 23 and the non-log name must all be left out.
		write("impression-log.txt.2012-02-01-23", "before the start");
		write("notes.txt", "no log");

		String files = info();
		int six = files.indexOf("<name>impression-log.txt.2012-02-02-06</name>");
		int seven = files.indexOf("<name>impression-log.txt.2012-02-02-07</name>");
		// indexOf returns -1 when a name is absent, so six > 0 checks that the -06 name is present
		// and seven > six checks oldest-first order.
		assertTrue(files, six > 0 && seven > six);
		// Matching on the '<' that follows each suffix ties the check to the end of a name
		// element.
		assertFalse(files, files.contains("-05<") || files.contains("-23<") || files.contains("notes"));
		// The type is the part of the name before -log, the hour is read from the name, and the
		// checksum must equal LCAFileUtils.getChecksum of the written file.
		assertTrue(files, files.contains("<type>impression</type>") && files.contains("<hour>7</hour>")
				&& files.contains("<checkSum>" + LCAFileUtils.getChecksum(file) + "</checkSum>"));
	}

	@Test
	public void downloadReadsTheFileInPortions() throws Exception {
		// The content is 25 bytes and portions are ten bytes, as the provider test shows. Portions
		// 0, 1 and 2 return 10, 10 and 5 bytes, so nextPortionId ends at 3.
		write("impression-log.txt.2012-02-02-06", "a file of twenty-five b.\n");
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		String portion = "0";
		Map<String, byte[]> answer;
		// Each nextPortionId is fed back as the next portionId until fileRead is no longer
		// "false". Every value arrives as a byte array, hence the String conversions.
		do {
			answer = ((LogFileDownloadResponse) send(new LogFileDownloadRequest(),
					"fileName", "impression-log.txt.2012-02-02-06", "portionId", portion)).getDownloadResponse();
			read.write(answer.get("data"));
			portion = new String(answer.get("nextPortionId"));
		} while ("false".equals(new String(answer.get("fileRead"))));
		assertEquals("a file of twenty-five b.\n", read.toString());
		assertEquals("3", portion);
	}

	@Test
	public void statusConfirmationOutlivesARestart() throws Exception {
		write("impression-log.txt.2012-02-02-06", "six");
		write("impression-log.txt.2012-02-02-07", "seven");
		// Confirming -06 records it as collected, so it drops out of the info listing.
		assertEquals("success", send(new LogFileStatusRequest(), "fileName", "impression-log.txt.2012-02-02-06")
				.getDetails().get("status"));
		assertFalse(info().contains("-06<"));

		// The restart shows that the confirmation was written to the status file, not just held in
		// memory; -07 remains pending.
		Initializer.shutdown();
		Initializer.startup();
		String files = info();
		assertTrue(files, !files.contains("-06<") && files.contains("-07<"));
	}

	@Test
	public void healthCheckWithModeWaitsForTheBacklog() throws Exception {
		File file = write("impression-log.txt.2012-02-02-06", "six");
		assertEquals("true", send(new LogFileHCRequest()).getDetails().get("status"));
		// Without a mode the check answers true despite the pending file. With mode "all" it stays
		// false until no uncollected file remains, which deleting the file brings about.
		assertEquals("false", send(new LogFileHCRequest(), "mode", "all").getDetails().get("status"));
		file.delete();
		assertEquals("true", send(new LogFileHCRequest(), "mode", "all").getDetails().get("status"));
	}
}
