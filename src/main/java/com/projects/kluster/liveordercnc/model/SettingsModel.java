/*
 * Read-only holder for a resource id, a numeric id and two labels, all fixed by the constructor
 * and returned unchanged by the getters.
 */
package com.projects.kluster.liveordercnc.model;

public class SettingsModel {
    private int resourceId;
    private String label;
    private  String label2;

    private int id;


    /**
     * Argument order is resourceId, label, id, then label2.
     */
    public SettingsModel(int resourceId, String label,int id, String label2) {
        this.resourceId = resourceId;
        this.label = label;
        this.id=id;
        this.label2 = label2;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public String getLabel2() {
        return label2;
    }
}
