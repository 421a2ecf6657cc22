package com.tornedex.etrucksoft.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.tornedex.etrucksoft.utils.Util;

/**
 * Call when date set
 */

public class ExpensesActivity$2 implements DatePickerDialog.OnDateSetListener {
    public final ExpensesActivity activity;

    public ExpensesActivity$2(ExpensesActivity expensesActivity) {
        this.activity = expensesActivity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        this.activity.paidDate = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
        this.activity.expense_date.setText(Util.convertDateFormat(this.activity.paidDate, "yyyy-MM-dd", "dd MMM yyyy"));
    }
}
