/*
 * Log collector request with no fields of its own; unlike the other requests it returns a null
 * query id.
 */
package com.telrinia.ta.lc.domain;

import com.telrinia.utils.tcp.server.domain.QueryId;
import com.telrinia.utils.tcp.server.domain.QueryInputData;

public class LogCollectorRequest extends QueryInputData{

    private static final long serialVersionUID = 1L;

    @Override
    public QueryId getQueryId() {
        return null;
    }
}
