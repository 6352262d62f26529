/*
 * Mutable record for one agent: its id, the server it runs on, its collector server, a status
 * string, the result and time of its last ping, and a numeric id. It only holds values through
 * getters and setters, with no checks and no links between fields.
 */
package com.telrinia.ta.lc.domain;

import java.util.Date;

public class AgentInfo {
    private String agentId;
    private String serverName;
    private String collectorServerName;
    private String status;
    private boolean lastPingStatus;
    private Date lastPingTime;
    private int id;

    public AgentInfo() {}

    /**
     * Sets only the three identifying fields, so status and ping time stay null, the ping flag
     * false and id 0 until set.
     */
    public AgentInfo(String agentId, String serverName, String collectorServerName) {
        this.agentId = agentId;
        this.serverName = serverName;
        this.collectorServerName = collectorServerName;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public boolean isLastPingStatus() {
        return lastPingStatus;
    }

    public void setLastPingStatus(boolean lastPingStatus) {
        this.lastPingStatus = lastPingStatus;
    }

    public Date getLastPingTime() {
        return lastPingTime;
    }

    public void setLastPingTime(Date lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Joins only the three identifying fields with colons, e.g. agent a1 on s1 with collector
        // c1 gives a1:s1:c1.
        return agentId + ":" + serverName + ":" +  collectorServerName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCollectorServerName() {
        return collectorServerName;
    }

    public void setCollectorServerName(String collectorServerName) {
        this.collectorServerName = collectorServerName;
    }
}
