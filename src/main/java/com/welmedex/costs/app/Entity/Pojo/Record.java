package com.welmedex.costs.app.Entity.Pojo;

/**
 * One input row of the record list: a key, the input hint and two icon resources.
 */
public class Record {

    private String key;
    private String hint;
    private int icon1;
    private int icon2;

    public String getKey() {
        return key;
    }

    public String getHint() {
        return hint;
    }

    public int getIcon1() {
        return icon1;
    }

    public int getIcon2() {
        return icon2;
    }
}
