/*
 * Response for the file info query that adds only key constants for a matching-files entry and an
 * error entry.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.tcp.server.domain.QueryResponseData;

public class LogFileInfoResponse extends QueryResponseData {

  private static final long serialVersionUID = 1L;

  // keys for the response object
  public static final String KEY_MATCHING_FILES = "matchingFiles";
  public static final String KEY_ERROR = "error";
}
