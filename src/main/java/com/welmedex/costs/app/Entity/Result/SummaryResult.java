/*
 * Result whose data list holds Summary rows and is empty, not null, by default.
 */
package com.welmedex.costs.app.Entity.Result;

import com.welmedex.costs.app.Entity.Pojo.Summary;

import java.util.ArrayList;
import java.util.List;

public class SummaryResult extends Result {
    public List<Summary> data = new ArrayList<Summary>();
}
