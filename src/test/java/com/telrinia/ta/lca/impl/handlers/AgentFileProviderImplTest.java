/*
 * Calls AgentFileProviderImpl directly, with no server, to check the last portion of a download
 * and the error answer for a missing file or a name outside the logs folder. The download helper
 * fills a request and an empty response, and returns the byte-array map the handler wrote into it.
 */
package com.telrinia.ta.lca.impl.handlers;

import static org.junit.Assert.assertEquals;

import com.telrinia.ta.lc.domain.LogFileDownloadRequest;
import com.telrinia.ta.lc.domain.LogFileDownloadResponse;
import com.telrinia.ta.lca.TestLogs;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class AgentFileProviderImplTest {

	private static Map<String, byte[]> download(String fileName, String portionId) {
		LogFileDownloadRequest request = new LogFileDownloadRequest();
		request.setValue("fileName", fileName);
		request.setValue("portionId", portionId);
		LogFileDownloadResponse response = new LogFileDownloadResponse();
		new AgentFileProviderImpl().query(request, response);
		return response.getDownloadResponse();
	}

	private static String text(Map<String, byte[]> answer, String key) {
		return new String(answer.get(key));
	}

	@Test
	public void lastPortionAndFilesOutsideTheLogsFolder() throws Exception {
		TestLogs.reset();
		// Twenty bytes in portions of ten: portion 0 leaves fileRead false, and portion 1 returns
		// the last ten bytes.
		TestLogs.write("impression-log.txt.2012-02-02-06", "twenty bytes exactly");
		// This file sits in the parent of the logs folder and can only be named through a relative
		// path containing "..".
		Files.write(new File(TestLogs.ROOT, "secret.txt").toPath(), "outside".getBytes());

		assertEquals("false", text(download("impression-log.txt.2012-02-02-06", "0"), "fileRead"));
		Map<String, byte[]> last = download("impression-log.txt.2012-02-02-06", "1");
		assertEquals("es exactly", text(last, "data"));
		assertEquals("10", text(last, "numRead"));
		// nextPortionId is the requested id plus one even on the last portion; a caller has to
		// stop on fileRead being true.
		assertEquals("2", text(last, "nextPortionId"));
		assertEquals("true", text(last, "fileRead"));

		// A name that climbs out of the logs folder gets the same error text as a name with no
		// file behind it.
		assertEquals("File not found", text(download("../secret.txt", "0"), "error"));
		assertEquals("File not found", text(download("impression-log.txt.2012-02-02-07", "0"), "error"));
	}
}
