/*
 * Request tagged with the TA_AGENT_HC query id, with one key constant, mode, for the value it
 * carries.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;

public class LogFileHCRequest extends QueryInputData {

  private static final long serialVersionUID = 1L;

  public static final String KEY_MODE = "mode";
  
  public QueryId getQueryId() {
    return QueryId.TA_AGENT_HC;
  }
}
