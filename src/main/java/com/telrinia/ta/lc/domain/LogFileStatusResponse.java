/*
 * Response for the file status query, with key constants for status and error entries and two
 * status value constants, success and failed.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.tcp.server.domain.QueryResponseData;

public class LogFileStatusResponse extends QueryResponseData {

  private static final long serialVersionUID = 1L;

  // keys for the response map
  public static final String KEY_FILE_STATUS = "status";
  public static final String KEY_ERROR = "error";

  public static final String SUCCESS = "success";
  public static final String FAILED = "failed";
}
