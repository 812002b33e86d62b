package com.welmedex.costs.app.Custom;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog; month is zero-based, as in DatePickerDialog.
 */
public class DateDlg extends DatePickerDialog {

    public DateDlg(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }
}
