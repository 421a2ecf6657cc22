/*
 * Lists expenses in a RecyclerView and handles deleting and opening them. Each row shows a 1-based
 * number, category, paid date, amount and a reimbursement icon. A delete icon appears only on
 * unreimbursed expenses created by the logged-in user. After the user confirms, an expense with a
 * server id is deleted through the API, and its database row and local receipt file are removed
 * once the call succeeds. An expense without a server id is deleted from the local database only.
 * Both paths remove the item from expenseList and notify the adapter. Tapping a row opens
 * ExpensesActivity in modify mode. One progress dialog field is shared across the API call and is
 * reset after each response.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.ExpensesActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.DelDocument;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseHolderView> {
    /**
     * Starts empty and is filled by callers; it is the adapter's only data source, and the delete
     * paths remove entries from it by position.
     */
    public ArrayList<Expense> expenseList = new ArrayList<>();
    public ETruckingSoftDb db;
    private Activity activity;
    private ProgressDialog progressDialog;

    public ExpenseAdapter(Activity activity) {
        this.activity = activity;
        // The database handle is fetched once here and used by the delete paths and the row-click
        // check.
        db = ETruckingSoftDb.getDbInstance(activity);
    }



    /**
     * The dialog is opened before the request is queued, and both callbacks close it before doing
     * anything else, so it never outlives the call.
     */
    private void deleteExpenseApiCall(final Expense expense, final int position) {
        createProgressDialog();
        DelDocument delDocument = new DelDocument();
        delDocument.id = expense.getId();
        // The auth header is the word "bearer" plus the token saved at login.
        String strToken = "bearer " + PreferenceUtil.fetchPrefString(activity, "login_details", "token");
        Retrofit2Client.getInstance().getExploreService().deleteExpenses(strToken, delDocument).enqueue(new Callback<Expense>() {
            @Override
            public void onFailure(Call<Expense> call, Throwable t) {
                // On failure the dialog is closed and the failure shown, and the list and database
                // stay unchanged.
                closeProgressDialog();
                Toast.makeText(activity, "Failed To Remove", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<Expense> call, Response<Expense> response) {
                closeProgressDialog();
                if (response.isSuccessful()) {
                    Expense resExpense = response.body();
                    // The database row is found by the column id in the response body, matched
                    // against the ID column, unlike the local path, which matches COLUMN_ID.
                    db.deleteExpenseData(resExpense.getColumnid(), ETruckingSoftDb.ID);
                    if(resExpense.getFileImage()!=null&&!TextUtils.isEmpty(resExpense.getFileImage())) {
                        String filePath=resExpense.getFileImage();
                        // Only the last path segment is kept: "uploads/a/receipt.jpg" gives
                        // "receipt.jpg", which is deleted from Tornedex/expenses under external
                        // storage.
                        String[] fileNameArray=filePath.split("/");
                        String fileName= fileNameArray[fileNameArray.length-1];
                        Util.deletefile(Environment.getExternalStorageDirectory().toString() + "/Tornedex/expenses/"+fileName);
                    }
                    // After removal, the range-changed call rebinds the rows that shifted up.
                    // Those rows need it because their number label and click listeners hold the
                    // old position. Removing index 1 of 4 relabels the former rows 3 and 4 as 2
                    // and 3.
                    expenseList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, expenseList.size());
                    Toast.makeText(activity, " Removed ", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



    private void closeProgressDialog() {
        // Setting the field to null lets the next createProgressDialog build a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void createProgressDialog() {
        // A dialog is only created when none is open, so repeated calls do not stack dialogs; it
        // cannot be cancelled, which blocks further taps until the response arrives.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("removing...Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    @Override
    public ExpenseHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_expenses_rowitem,parent,false);
        return new ExpenseHolderView(view);
    }

    @Override
    public void onBindViewHolder(ExpenseHolderView holder, final int position) {
        final Expense expense = expenseList.get(position);
        // Row labels are 1-based: position 0 shows "1".
        holder.loadIdView.setText(String.valueOf(position+1));

        // Every field is set in both branches so a recycled row never keeps a previous expense's
        // text.
        if(!TextUtils.isEmpty(expense.getCategory())) {
            holder.descriptionView.setText(expense.getCategory());
        }else
        {
            holder.descriptionView.setText("");
        }

        if(!TextUtils.isEmpty(expense.getPaidDate())) {
            // The paid date is stored as "yyyy-MM-dd" and displayed as month abbreviation, day and
            // year.
            holder.payDateView.setText(Util.convertDateFormat(expense.getPaidDate(),"yyyy-MM-dd","MMM dd, yyyy"));
        }else
        {
            holder.payDateView.setText("");
        }

        if(!TextUtils.isEmpty(expense.getAmount())) {
            String amount = "$ " + expense.getAmount();
            holder.amountView.setText(amount);
        }else
        {
            holder.amountView.setText("");
        }


        // Red marks an expense that needs reimbursement and has not received it, and blue marks
        // one that has. When no reimbursement is needed, the icon is INVISIBLE, so it keeps its
        // space in the row.
        if (!expense.getIsReimbursed() && expense.getNeedReimbursement()) {
            holder.reimbursedIcon.setVisibility(View.VISIBLE);
            holder.reimbursedIcon.setImageResource(R.drawable.checking_red);

        } else if (expense.getIsReimbursed() && expense.getNeedReimbursement()) {
            holder.reimbursedIcon.setVisibility(View.VISIBLE);
            holder.reimbursedIcon.setImageResource(R.drawable.checking_blue);
        } else {
            holder.reimbursedIcon.setVisibility(View.INVISIBLE);
        }

        // The creator id must match the "id" saved at login, and a reimbursed expense can never be
        // deleted here.
        if (!TextUtils.isEmpty(expense.getCreatedUserId()) && expense.getCreatedUserId().equals(PreferenceUtil.fetchPrefString(activity, "login_details", "id")) && !expense.getIsReimbursed() ) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.deleteIcon.setVisibility(View.GONE);
        }

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.alertDialogShow(activity, "Sure! Want to Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved on the server: delete through the API; local only: delete from the database
                        if (!TextUtils.isEmpty(expenseList.get(position).getId())) {
                            if (Util.isNetworkAvailable(activity)) {
                                // Without a network connection a toast is shown and nothing is
                                // deleted.
                                deleteExpenseApiCall(expenseList.get(position), position);
                            } else {
                                Toast.makeText(activity,activity.getResources().getString(R.string.internet_connectivity_error),Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // The list and file change, and the removal is told, only when the
                            // database reports a deleted row.
                            if (db.deleteExpenseData(expenseList.get(position).getColumnid(), ETruckingSoftDb.COLUMN_ID) > 0) {
                                // The file path is read before the item is removed from the list,
                                // since the position is reused for the removal right after.
                                String filePath=expenseList.get(position).getFileImage();
                                if(filePath!=null&&!TextUtils.isEmpty(filePath)) {
                                    String[] fileNameArray=filePath.split("/");
                                    String fileName= fileNameArray[fileNameArray.length-1];
                                    Util.deletefile(Environment.getExternalStorageDirectory().toString() + "/Tornedex/expenses/"+fileName);
                                }
                                expenseList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, expenseList.size());
                                Toast.makeText(activity, " Removed ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor opens when the device is online or when cached expense descriptions
                // exist in the database; otherwise a no_description message is shown. The intent
                // carries the expense and the "modify" flag.
                if (Util.isNetworkAvailable(activity) || db.getExpenseDescription().size() > 0) {
                    Intent intent = new Intent(activity, ExpensesActivity.class);
                    intent.putExtra("modify", true);
                    intent.putExtra("expense", expenseList.get(position));
                    activity.startActivity(intent);
                }else
                {
                    Toast.makeText(activity,R.string.no_description,Toast.LENGTH_SHORT).show();
                }
            }

        });


    }

    @Override
    public int getItemCount() {
        return expenseList.size();
    }

    /**
     * Holds the six row views looked up once when the row is created, so each bind only sets their
     * contents.
     */
    public class ExpenseHolderView extends RecyclerView.ViewHolder {
        public TextView loadIdView, descriptionView, payDateView, amountView;
        public ImageView reimbursedIcon, deleteIcon;

        public ExpenseHolderView(View itemView) {
            super(itemView);
            loadIdView = (TextView) itemView.findViewById(R.id.tv_load_id);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            payDateView = (TextView) itemView.findViewById(R.id.tv_pay_date);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            reimbursedIcon = (ImageView) itemView.findViewById(R.id.iv_reimbursed);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
