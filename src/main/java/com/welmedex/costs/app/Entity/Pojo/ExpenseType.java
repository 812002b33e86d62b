/*
 * Serializable, so a type can be passed in an Intent or Bundle; its fields are read and written
 * only through the accessors.
 */
package com.welmedex.costs.app.Entity.Pojo;

import java.io.Serializable;
import java.util.UUID;

/**
 * 支出类型. sel marks the type chosen in the type popup; it is local state only.
 */
public class ExpenseType implements Serializable {

    /**
     * 类型ID
     */
    private UUID expenseTypeId;
    /**
     * 类型名称
     */
    private String name;
    /**
     * 图标地址
     */
    private String iconUrl;

    /**
     * Defaults to false, and only setIsSel changes it.
     */
    private boolean sel;

    public UUID getExpenseTypeId() {
        return expenseTypeId;
    }

    public void setExpenseTypeId(UUID expenseTypeId) {
        this.expenseTypeId = expenseTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isSel() {
        return sel;
    }

    public void setIsSel(boolean sel) {
        this.sel = sel;
    }
}
