package com.welmedex.costs.app.Entity.Pojo;

import java.util.Date;

/**
 * Date range sent as the body of the expense list, summary and date queries.
 */
public class ExpenseCriteria {

    private Date fromDate;
    private Date toDate;

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
}
