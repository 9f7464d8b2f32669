/*
 * A stored string pair; the no-argument constructor leaves key and value null until the setters
 * fill them, while the two-argument form sets both at once.
 */
package com.miletor.medilio.model;

public class KeyValue extends Entity {

    private String key;

    private String value;

    public KeyValue() {
        super();
    }

    public KeyValue(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
