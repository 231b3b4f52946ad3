/*
 * Holds one country record as three text fields with plain getters and setters; nothing is checked
 * or converted, so each field stays null until its own setter runs.
 */
package com.dalvelor.lingceed.entity;

/**
 * One entry of country-region.json.
 */
public class CountryBean implements AppType {

    private String key;
    /**
     * Display name.
     */
    private String country;
    /**
     * Telephone area code.
     */
    private String code;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
