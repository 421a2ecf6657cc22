package com.tornedex.etrucksoft.activities;

import android.content.DialogInterface;

/**
 * Dismisses the dialog
 **/

public class ExpensesActivity$6 implements DialogInterface.OnClickListener {

    public ExpensesActivity$6(ExpensesActivity expensesActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
