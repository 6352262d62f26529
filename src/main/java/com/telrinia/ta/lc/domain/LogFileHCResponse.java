/*
 * Response for the TA_AGENT_HC query that adds only the status and error key constants for its
 * entries.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.tcp.server.domain.QueryResponseData;

public class LogFileHCResponse extends QueryResponseData {

  private static final long serialVersionUID = 1L;

  // keys for the response map
  public static final String KEY_STATUS = "status";
  public static final String KEY_ERROR = "error";
}
