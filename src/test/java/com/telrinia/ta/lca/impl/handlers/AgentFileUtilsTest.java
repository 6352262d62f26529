/*
 * Checks the static helpers of AgentFileUtils that order log files by the date and hour in their
 * names, ignoring the type in front. In the cases shown, compareLogFiles returns -1, 0 or 1,
 * sortFiles orders files oldest first by the same key, and diffLogFileDates gives the difference
 * in hours.
 */
package com.telrinia.ta.lca.impl.handlers;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AgentFileUtilsTest {

	@Test
	public void comparesAndSortsByTheHourInTheName() {
		// Only the dated suffix counts: hour 23 of one day sorts before hour 00 of the next,
		// whatever the types.
		assertEquals(-1, AgentFileUtils.compareLogFiles("impression-log.txt.2009-03-24-23", "click-log.txt.2009-03-25-00"));
		assertEquals(1, AgentFileUtils.compareLogFiles("impression-log.txt.2009-03-25-00", "impression-log.txt.2009-03-24-23"));
		assertEquals(0, AgentFileUtils.compareLogFiles("a-log.txt.2009-03-25-00", "b-log.txt.2009-03-25-00"));
		// A suffix that does not parse compares as equal instead of throwing.
		assertEquals("unreadable", 0, AgentFileUtils.compareLogFiles("impression-log.txt.xxxx", "impression-log.txt.2009-03-25-00"));

		List<File> sorted = AgentFileUtils.sortFiles(new File[] { new File("x-log.txt.2009-03-26-00"),
				new File("x-log.txt.2009-03-24-23"), new File("y-log.txt.2009-03-25-10") });
		assertEquals(Arrays.asList(new File("x-log.txt.2009-03-24-23"), new File("y-log.txt.2009-03-25-10"),
				new File("x-log.txt.2009-03-26-00")), sorted);
	}

	@Test
	public void diffIsTheHoursBetweenTwoNames() {
		assertEquals(1, AgentFileUtils.diffLogFileDates("impression-log.txt.2009-03-25-00", "impression-log.txt.2009-03-24-23"));
		// The result is the first name minus the second, in hours: hour 00 against hour 02 of the
		// following day is -(24 + 2) = -26.
		assertEquals(-26, AgentFileUtils.diffLogFileDates("impression-log.txt.2009-03-24-00", "impression-log.txt.2009-03-25-02"));
		// An unreadable name yields -1 rather than an exception.
		assertEquals("unreadable", -1, AgentFileUtils.diffLogFileDates("impression-log.txt.xxxx", "impression-log.txt.2009-03-25-00"));
	}
}
