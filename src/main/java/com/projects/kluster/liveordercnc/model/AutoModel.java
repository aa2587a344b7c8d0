package com.projects.kluster.liveordercnc.model;

/**
 * One autocomplete suggestion from the service: the name shown and the code it stands for.
 */
public class AutoModel {
    /**
     * Both fields are null until set, and the getters return them as stored.
     */
    private String Name, Code;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
