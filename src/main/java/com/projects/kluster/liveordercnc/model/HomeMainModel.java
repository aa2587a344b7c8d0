/*
 * Holds a class name, an int resource id and two labels for one entry, all set once by the
 * constructor.
 */
package com.projects.kluster.liveordercnc.model;

public class HomeMainModel {
    private String className,label,label2;
    private int resourceId;

    /**
     * There are no setters, so these four values are fixed after construction. Both labels are
     * Strings, so swapping them at a call site still compiles and simply shows the wrong text.
     */
    public HomeMainModel(String className, int resourceId, String label,String label2) {
        this.className = className;
        this.resourceId = resourceId;
        this.label = label;
        this.label2 = label2;
    }

    /**
     * Returns the name of the screen class this entry opens.
     */
    public String getClassName() {
        return className;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel2() {
        return label2;
    }
}
