/*
 * Exercises AgentStatusProviderImpl against the status file configured for tests, status.txt in
 * the status folder. A new provider is built after each reset, and building it seeds the status
 * file. confirm sends a status request for one file name and returns the response details. The
 * tests check the seeding, when a confirmation is refused because older files are pending, and
 * where a bare configured file name ends up.
 */
package com.telrinia.ta.lca.impl.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrinia.ta.lc.domain.LogFileStatusRequest;
import com.telrinia.ta.lc.domain.LogFileStatusResponse;
import com.telrinia.ta.lca.TestLogs;
import com.telrinia.ta.lca.support.AppProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class AgentStatusProviderImplTest {
	private static final File STATUS_FILE = new File(TestLogs.STATUS, "status.txt");

	private AgentStatusProviderImpl provider;

	@Before
	public void newProvider() throws Exception {
		TestLogs.reset();
		provider = new AgentStatusProviderImpl();
	}

	private Map<String, String> confirm(String fileName) {
		LogFileStatusRequest request = new LogFileStatusRequest();
		request.setValue("fileName", fileName);
		LogFileStatusResponse response = new LogFileStatusResponse();
		provider.query(request, response);
		return response.getDetails();
	}

	@Test
	public void startDateSeedsEachLogType() throws Exception {
		List<String> lines = Files.readAllLines(STATUS_FILE.toPath());
		// Ten lines, one per configured log type, each holding the type, a tab, and that type's
		// file name at the start hour -05.
		assertEquals(10, lines.size());
		assertTrue(lines.toString(), lines.contains("impression\timpression-log.txt.2012-02-02-05"));
		assertTrue(lines.toString(), lines.contains("udb-pdp\tudb-pdp-log.txt.2012-02-02-05"));
	}

	@Test
	public void updateIsRejectedWhileOlderFilesArePending() throws Exception {
		TestLogs.write("impression-log.txt.2012-02-02-06", "six");
		TestLogs.write("impression-log.txt.2012-02-02-08", "eight");

		// Pending -06 is two hours older than -08, so the update fails, and the provider still
		// lists both files.
		Map<String, String> rejected = confirm("impression-log.txt.2012-02-02-08");
		assertEquals("failed", rejected.get("status"));
		assertTrue(rejected.get("error"), rejected.get("error").contains("older files"));
		assertEquals(2, provider.getLogFiles().size());

		// -06 is only one hour older than -07, so this succeeds. -08 is then the hour after the
		// last confirmed file and succeeds too, leaving nothing pending.
		assertEquals("pending files at most an hour older", "success",
				confirm("impression-log.txt.2012-02-02-07").get("status"));
		assertEquals("the next hour", "success", confirm("impression-log.txt.2012-02-02-08").get("status"));
		assertTrue(provider.checkAllLogFilesCollected());
	}

	@Test
	public void bareStatusFileNameLiesInTheWorkingDirectory() throws Exception {
		// The configured status file is changed through reflection on the private properties field
		// of the AppProperties singleton, which affects every reader of it until restored.
		Field field = AppProperties.class.getDeclaredField("properties");
		field.setAccessible(true);
		Properties properties = (Properties) field.get(AppProperties.getInstance());
		File bare = new File("agent-status-test.txt");
		properties.setProperty("lc.agent.status.file", bare.getName());
		try {
			// A name with no directory is resolved against the working directory, and constructing
			// the provider creates the file there.
			new AgentStatusProviderImpl();
			assertTrue(bare.exists());
		} finally {
			// Restoring in finally keeps later tests on the test status file even if the assertion
			// fails.
			properties.setProperty("lc.agent.status.file", STATUS_FILE.getPath());
			bare.delete();
			// the shared instance goes back to the configured status file
			new AgentStatusProviderImpl();
		}
	}
}
