/*
 * Stand-in for ksoap2's PropertyInfo: a property's name, value and type.
 */
package org.ksoap2.serialization;

/**
 * Stores the type, but unlike ksoap2 offers no getType to read it back.
 */
public class PropertyInfo {
    private String name;
    private Object value;
    private Object type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
