package com.telrinia.ta.lca;

import com.telrinia.ta.lc.LogCollectorStandIn;
import com.telrinia.ta.lca.support.LCAFileUtils;
import com.telrinia.utils.tcp.server.domain.QueryInputData;
import com.telrinia.utils.tcp.server.domain.QueryResponseData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The folders and port of the agent that src/test/resources/lca.properties sets up.
 */
public class TestLogs {
	public static final File ROOT = new File("target/test-lca");
	public static final File LOGS = new File(ROOT, "logs");
	public static final File STATUS = new File(ROOT, "status");

	/**
	 * Empties the logs and status folders.
	 */
	public static void reset() {
		LCAFileUtils.removeDir(ROOT);
		LOGS.mkdirs();
		STATUS.mkdirs();
	}

	/**
	 * Writes a log file into the logs folder.
	 */
	public static File write(String name, String content) throws IOException {
		File file = new File(LOGS, name);
		Files.write(file.toPath(), content.getBytes());
		return file;
	}

	/**
	 * Sends a query with the given key, value pairs to the test agent.
	 */
	public static QueryResponseData send(QueryInputData query, String... keyValues) throws Exception {
		for (int i = 0; i < keyValues.length; i += 2) {
			query.setValue(keyValues[i], keyValues[i + 1]);
		}
		return LogCollectorStandIn.send("localhost", 5556, query);
	}
}
