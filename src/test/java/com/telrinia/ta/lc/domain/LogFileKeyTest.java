/*
 * Checks how names of the form type-log.txt. followed by a date and hour are parsed. LogFileKey
 * splits such a name into date, hour, base name and an agent-qualified name. LogFileInfo fills its
 * date and hour from its own name. LogFileInfoList survives an XStream round trip under its
 * annotated aliases. Each test builds its objects directly, with no files or server.
 */
package com.telrinia.ta.lc.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.thoughtworks.xstream.XStream;

import java.text.SimpleDateFormat;
import java.util.Collections;

import org.junit.Test;

public class LogFileKeyTest {

	@Test
	public void keyIsReadFromTheFileName() throws Exception {
		// A leading directory must not change the key: the bare name and the path form are
		// expected to yield the same fields.
		for (String name : new String[] { "impression-log.txt.2012-02-02-05", "/logs/impression-log.txt.2012-02-02-05" }) {
			LogFileKey key = LogFileKey.createKeyFromFileName("node01", name);
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2012-02-02"), key.getDate());
			assertEquals(5, key.getHour());
			assertEquals("impression-log.txt", key.getFileName());
			assertEquals("node01", key.getAgentName());
			// The log file name is the agent name, a dot, and the file name without its directory.
			assertEquals("node01.impression-log.txt.2012-02-02-05", key.getLogFileName());
		}
		// A name with no dated suffix, and a null name, give null rather than an exception.
		assertNull(LogFileKey.createKeyFromFileName("node01", "notes"));
		assertNull(LogFileKey.createKeyFromFileName("node01", null));
	}

	@Test
	public void fileInfoTakesDateAndHourFromTheName() throws Exception {
		LogFileInfo info = new LogFileInfo();
		info.setName("impression-log.txt.2012-02-02-17");
		// This static method writes into the object passed in, so the name must be set first. The
		// date it stores includes the hour, unlike the key's date in the first test, which is the
		// day alone.
		LogFileInfo.setLogDateandHourFromName(info);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd-HH").parse("2012-02-02-17"), info.getDate());
		assertEquals(17, info.getHour());
	}

	@Test
	public void fileInfoListReadsBackUnderItsAliases() throws Exception {
		LogFileInfo info = new LogFileInfo();
		info.setName("impression-log.txt.2012-02-02-17");
		LogFileInfoList list = new LogFileInfoList();
		list.setFileInfoList(Collections.singletonList(info));
		XStream xstream = new XStream();
		// processAnnotations registers the aliases declared on the two classes. allowTypes adds
		// them to XStream's type permissions; fromXML can reject types that are not permitted.
		xstream.processAnnotations(new Class[] { LogFileInfoList.class, LogFileInfo.class });
		xstream.allowTypes(new Class[] { LogFileInfoList.class, LogFileInfo.class });

		LogFileInfoList read = (LogFileInfoList) xstream.fromXML(xstream.toXML(list));
		assertEquals("impression-log.txt.2012-02-02-17", read.getFileInfoList().get(0).getName());
	}
}
