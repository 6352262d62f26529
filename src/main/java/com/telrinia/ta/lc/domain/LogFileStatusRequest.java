/*
 * Request tagged with the file status query id, with one key constant, fileName, for the file it
 * asks about.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;

public class LogFileStatusRequest extends QueryInputData {

  private static final long serialVersionUID = 1L;

  public static final String KEY_FILE_NAME = "fileName";

  public QueryId getQueryId() {
    return QueryId.TA_AGENT_FILE_STATUS;
  }
}
