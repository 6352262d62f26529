/*
 * Checks StatusFileUtils, which keeps one file per log type, named type_status.txt in the status
 * folder, recording the last transferred file. updateStatusFile writes one comma-separated line:
 * type, absolute path, modification time and Success. isValidToTransfer is expected to be true for
 * a time later than the recorded one, and whenever there is no record.
 */
package com.telrinia.ta.lca.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrinia.ta.lca.TestLogs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StatusFileUtilsTest {

	@Test
	public void recordsTheLastTransferPerLogType() throws Exception {
		TestLogs.reset();
		assertTrue("no status file yet", StatusFileUtils.isValidToTransfer(0, "impression"));

		File file = TestLogs.write("impression-log.txt.2012-02-02-06", "six");
		// The modification time in milliseconds becomes the third field of the status line and the
		// reference for later checks.
		file.setLastModified(1328162400000L);
		StatusFileUtils.updateStatusFile(file, "impression");
		assertEquals("impression," + file.getAbsolutePath() + ",1328162400000,Success",
				new String(Files.readAllBytes(new File(TestLogs.STATUS, "impression_status.txt").toPath())));

		// Only a strictly later time passes: one millisecond after the recorded time is true,
		// while the same time or one millisecond earlier is false.
		assertTrue(StatusFileUtils.isValidToTransfer(1328162400001L, "impression"));
		assertFalse(StatusFileUtils.isValidToTransfer(1328162400000L, "impression"));
		assertFalse(StatusFileUtils.isValidToTransfer(1328162399999L, "impression"));
		// Each type has its own status file, so recording an impression transfer does not restrict
		// click-thru.
		assertTrue("another log type", StatusFileUtils.isValidToTransfer(0, "click-thru"));
	}

	@Test
	public void readsTheTimeOfAPathWithACommaAndAnEmptyFile() throws Exception {
		TestLogs.reset();
		// The comma in this folder name ends up inside the path field, so splitting the line at
		// every comma from the left would misplace the time. The checks below still expect the
		// recorded time.
		new File(TestLogs.LOGS, "a,b").mkdirs();
		File file = TestLogs.write("a,b/impression-log.txt.2012-02-02-06", "six");
		file.setLastModified(1328162400000L);
		StatusFileUtils.updateStatusFile(file, "impression");
		assertTrue(StatusFileUtils.isValidToTransfer(1328162400001L, "impression"));
		assertFalse(StatusFileUtils.isValidToTransfer(1328162400000L, "impression"));

		// An emptied status file counts as no record, so any time, even 0, passes.
		Files.write(new File(TestLogs.STATUS, "impression_status.txt").toPath(), new byte[0]);
		assertTrue("an empty status file records no transfer", StatusFileUtils.isValidToTransfer(0, "impression"));
	}
}
