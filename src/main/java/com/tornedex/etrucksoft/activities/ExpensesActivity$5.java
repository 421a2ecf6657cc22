package com.tornedex.etrucksoft.activities;

import android.content.DialogInterface;
import android.view.View;

/**
 * Clears the current attachment and marks the file image as changed
 */

public class ExpensesActivity$5 implements DialogInterface.OnClickListener {
    public final ExpensesActivity activity;

    public ExpensesActivity$5(ExpensesActivity expensesActivity) {
        this.activity = expensesActivity;
    }

    /**
     * When editing an existing local file, the file is deleted and the attachment cleared only if
     * deletion succeeds. Otherwise the attachment is just cleared. When editing, FileImage is
     * recorded as changed and fileImage ends empty once the attachment is cleared.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.attachmentFile != null && this.activity.attachmentFile.exists() && this.activity.modify) {
            if (this.activity.attachmentFile.delete()) {
                this.activity.updatedFields.add("FileImage");
                ExpensesActivity expensesActivity = this.activity;
                expensesActivity.changeCount++;
                expensesActivity = this.activity;
                this.activity.fileName = null;
                expensesActivity.attachmentFile = null;
                this.activity.fileImage = null;
                this.activity.attachment_btn.setVisibility(View.VISIBLE);
                this.activity.document_ll.setVisibility(View.INVISIBLE);
            }
        } else {
            this.activity.fileName = "";
            this.activity.attachmentFile = null;
            this.activity.fileImage = "";
            this.activity.attachment_btn.setVisibility(View.VISIBLE);
            this.activity.document_ll.setVisibility(View.INVISIBLE);
        }
        if (this.activity.modify && this.activity.attachmentFile == null) {
            this.activity.updatedFields.add("FileImage");
            ExpensesActivity expensesActivity2 = this.activity;
            expensesActivity2.changeCount++;
            this.activity.fileImage = "";
        }
    }
}
