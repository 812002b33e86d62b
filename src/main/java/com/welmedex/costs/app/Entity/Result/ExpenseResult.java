/*
 * Result carrying one Expense in a private field named data, which is reached through getExpense
 * and setExpense.
 */
package com.welmedex.costs.app.Entity.Result;

import com.welmedex.costs.app.Entity.Pojo.Expense;

public class ExpenseResult extends Result {

    private Expense data;

    public Expense getExpense() {
        return data;
    }

    public void setExpense(Expense expense) {
        this.data = expense;
    }
}
