/*
 * Row model for a key-value list. The three-argument constructor leaves hint null, and the
 * no-argument one leaves every field except resId null.
 */
package com.welmedex.costs.app.Entity.Pojo;

/**
 * One list row: a key, its value or hint, and an optional image resource (0 means none).
 */
public class KeyValue {

    private String key;
    private String value;
    /**
     * Boxed, so a null passed to the constructor or to setResId replaces the 0 default, and
     * getResId can then return null.
     */
    private Integer resId = 0;
    private String hint;

    public KeyValue() {
    }

    public KeyValue(String key, String value, Integer resId) {
        this.key = key;
        this.value = value;
        this.resId = resId;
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

    public Integer getResId() {
        return resId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
