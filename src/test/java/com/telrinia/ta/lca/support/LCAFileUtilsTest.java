/*
 * Tests the file helpers in LCAFileUtils on a fresh log file written before each test: the two
 * copy methods, the checksum, and the removal of files and folders. Each copy is compared byte for
 * byte with its source. The checksum is compared with java.util.zip.CRC32 run over the same bytes.
 */
package com.telrinia.ta.lca.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telrinia.ta.lca.TestLogs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Test;

public class LCAFileUtilsTest {
	private File source;

	@Before
	public void writeSource() throws IOException {
		TestLogs.reset();
		source = TestLogs.write("impression-log.txt.2012-02-02-06", "some log lines\n");
	}

	private static byte[] read(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void copiesFiles() throws IOException {
		File copy = new File(TestLogs.ROOT, "copy");
		LCAFileUtils.copyFile(source, copy);
		assertArrayEquals(read(source), read(copy));

		// The target name contains a space, and the copy is still expected to match the source.
		File unixCopy = new File(TestLogs.ROOT, "unix copy");
		LCAFileUtils.copyFileUnix(source, unixCopy);
		assertArrayEquals(read(source), read(unixCopy));

		try {
			// A missing source must raise IOException, with a message that contains "Copy failed"
			// and the missing file's name.
			LCAFileUtils.copyFileUnix(new File(TestLogs.LOGS, "missing"), copy);
			fail("a copy of a missing file");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Copy failed") && e.getMessage().contains("missing"));
		}
	}

	@Test
	public void checksumIsTheCrc32OfTheContent() throws IOException {
		CRC32 crc = new CRC32();
		crc.update(read(source));
		assertEquals(crc.getValue(), LCAFileUtils.getChecksum(source));
		// A missing file gives -1. CRC32.getValue is never negative, since it lies between 0 and
		// 2^32 - 1, so -1 cannot be mistaken for a real checksum.
		assertEquals(-1, LCAFileUtils.getChecksum(new File(TestLogs.LOGS, "missing")));
	}

	@Test
	public void removesFilesAndFolders() throws IOException {
		File sub = new File(TestLogs.LOGS, "sub");
		sub.mkdir();
		Files.write(new File(sub, "inner").toPath(), "x".getBytes());

		// With false, removeFiles deletes the plain files in the folder but does not descend into
		// sub, so inner survives.
		LCAFileUtils.removeFiles(TestLogs.LOGS, false);
		assertFalse(source.exists());
		assertTrue("not recursive", new File(sub, "inner").exists());

		// removeDir deletes the folder together with everything under it, sub included.
		LCAFileUtils.removeDir(TestLogs.LOGS);
		assertFalse(TestLogs.LOGS.exists());
	}
}
