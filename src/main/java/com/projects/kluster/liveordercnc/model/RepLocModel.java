/*
 * Pairs two text values, LOC_NAME and RL_REPLOC, with plain accessors. Both start null and nothing
 * links them.
 */
package com.projects.kluster.liveordercnc.model;

public class RepLocModel {
    private String LOC_NAME,RL_REPLOC;

    public String getRL_REPLOC() {
        return RL_REPLOC;
    }

    public void setRL_REPLOC(String RL_REPLOC) {
        this.RL_REPLOC = RL_REPLOC;
    }

    public String getLOC_NAME() {
        return LOC_NAME;
    }

    public void setLOC_NAME(String LOC_NAME) {
        this.LOC_NAME = LOC_NAME;
    }
}
