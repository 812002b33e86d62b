/*
 * One row of a per-category summary, holding the category, its amount, its share and a display
 * color. Reading the share rounds it through ArithUtils, while the stored value keeps full
 * precision.
 */
package com.welmedex.costs.app.Entity.Pojo;

import com.welmedex.costs.app.Custom.ArithUtils;

import java.util.UUID;

public class Summary {
    private ExpenseType expenseType;
    /**
     * 用户ID
     */
    private UUID memberId;
    /**
     * 支出/收入类型ID
     */
    private UUID expenseTypeId;
    /**
     * 支出/收入名称
     */
    private String expenseTypeName;
    /**
     * 所占比例
     */
    private Double percent;
    /**
     * 金额
     */
    private Double amount;

    /**
     * Stays 0 until setColor is called; nothing in this class picks a color.
     */
    private int color;

    public ExpenseType getExpenseType() {
        return expenseType;
    }

    public String getExpenseTypeName() {
        return expenseTypeName;
    }

    public UUID getExpenseTypeId() {
        return expenseTypeId;
    }

    public Double getAmount() {
        return amount;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Rounds on every read to five places, so a stored 0.333333 reads back as 0.33333 and
     * setPercent keeps the exact value.
     */
    public Double getPercent() {
        return ArithUtils.round(percent, 5);
    }

    public void setPercent(Double percent) {
        this.percent = percent;
    }

    public void setExpenseTypeName(String expenseTypeName) {
        this.expenseTypeName = expenseTypeName;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setExpenseType(ExpenseType expenseType) {
        this.expenseType = expenseType;
    }


}
