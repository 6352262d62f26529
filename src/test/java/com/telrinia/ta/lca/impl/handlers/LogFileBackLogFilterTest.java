/*
 * Checks LogFileBackLogFilter, built from name patterns and a map from log type to the last
 * confirmed file of that type. The cases expect a name to pass when a pattern matches the whole
 * name and the file is later than its type's confirmed file, or its type has none.
 */
package com.telrinia.ta.lca.impl.handlers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class LogFileBackLogFilterTest {

	@Test
	public void acceptsFilesOfThePatternsLaterThanTheLastConfirmedOfTheirType() {
		HashMap<String, String> status = new HashMap<String, String>();
		status.put("impression", "impression-log.txt.2012-02-02-05");
		// The patterns are regular expressions. The product-impression case fails although its
		// tail would match, so a pattern must match the whole name.
		LogFileBackLogFilter filter = new LogFileBackLogFilter(
				Arrays.asList("impression-log.txt.*", "click-thru-log.txt.*", ".*-stats.txt"), status);
		File dir = new File(".");

		assertTrue(filter.accept(dir, "impression-log.txt.2012-02-02-06"));
		assertFalse("the last confirmed file", filter.accept(dir, "impression-log.txt.2012-02-02-05"));
		assertFalse("older than the last confirmed", filter.accept(dir, "impression-log.txt.2012-02-01-23"));
		assertTrue("a type with none confirmed", filter.accept(dir, "click-thru-log.txt.2011-01-01-00"));
		assertFalse("a pattern matches the whole name", filter.accept(dir, "product-impression-log.txt.2012-02-02-06"));
		assertFalse("no pattern", filter.accept(dir, "purchase-log.txt.2012-02-02-06"));
		// This name matches the stats pattern but carries no log type, so it is rejected.
		assertFalse("a name without a type", filter.accept(dir, "daily-stats.txt"));
	}
}
