package com.dalvelor.lingceed.entity;

/**
 * One entry of language-select.json: the language key and its display name.
 */
public class LanguageBean implements AppType {

    /**
     * Matched against PersonalInformationBean.mothertongue; value is only for display.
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
