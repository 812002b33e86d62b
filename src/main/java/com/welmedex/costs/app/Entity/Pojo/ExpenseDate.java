/*
 * Wraps a single Date; ExpenseDateResult carries a list of these objects.
 */
package com.welmedex.costs.app.Entity.Pojo;

import java.util.Date;

public class ExpenseDate {

    Date date;              // 日期

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
