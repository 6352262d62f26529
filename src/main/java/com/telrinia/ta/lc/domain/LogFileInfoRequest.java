/*
 * Request tagged with the file info query id, with a mode key constant and two mode value
 * constants, current and backlog.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;

public class LogFileInfoRequest extends QueryInputData {

  private static final long serialVersionUID = 1L;

  public static final String CURRENT_MODE = "current";
  public static final String BACKLOG_MODE = "backlog";

  public static final String KEY_MODE = "mode";

  public QueryId getQueryId() {
    return QueryId.TA_AGENT_FILE_INFO;
  }
}
