package com.dalvelor.lingceed.entity;

/**
 * One entry of time-zone-select.json: the zone code and its display label.
 */
public class TimeZoneBean implements AppType {

    /**
     * The key is the zone code and the value is its label; both stay null until set.
     */
    private String key;
    private String value;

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
