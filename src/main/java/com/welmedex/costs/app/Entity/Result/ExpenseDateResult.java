/*
 * Result whose data list holds ExpenseDate entries and is empty, not null, by default.
 */
package com.welmedex.costs.app.Entity.Result;

import com.welmedex.costs.app.Entity.Pojo.ExpenseDate;

import java.util.ArrayList;
import java.util.List;

public class ExpenseDateResult extends Result {
    public List<ExpenseDate> data = new ArrayList<ExpenseDate>();
}
