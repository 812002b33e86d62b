package com.welmedex.costs.app.Entity.Pojo;

import java.util.Date;

/**
 * Date range sent as the body of the expense list, summary and date queries.
 */
public class ExpenseCriteria {

    private Date fromDate;
    private Date toDate;

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
}
