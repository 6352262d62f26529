/*
 * Log collector response that adds nothing to the shared query response base class.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.tcp.server.domain.QueryResponseData;

public class LogCollectorResponse extends QueryResponseData {

    private static final long serialVersionUID = 1L;
}
