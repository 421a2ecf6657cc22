/*
 * Lists settlements, one row each with number, paid date, total pay, pay period and payment type,
 * and opens SettlementDetailPage for the tapped row. Rows come from the public loads list, which
 * the constructor starts empty for the caller to fill. Every text view is set on each bind, to ""
 * when its value is missing, so reused rows never show another settlement's data.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.SettlementDetailPage;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.LoadsHolderView> {
    /**
     * Read by both bind and the row count; created empty in the constructor.
     */
    public ArrayList<GetSettlementLoadResponse> loads;
    private Activity activity;
    private int currentPosition;
    private String type;

    public SettlementAdapter(Activity activity, ArrayList<GetSettlementLoadResponse> loads) {
        this.loads = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public LoadsHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_paid_loads_rowitem, parent, false);
        return new LoadsHolderView(itemView);
    }

    public class LoadsHolderView extends RecyclerView.ViewHolder {

        public TextView loadIdText, paidDateText, totalPayText, payPeriodText, payModeText;

        public LoadsHolderView(View view) {
            super(view);
            loadIdText = (TextView) view.findViewById(R.id.tv_load_id);
            paidDateText = (TextView) view.findViewById(R.id.tv_settlement_paid_date);
            totalPayText = (TextView) view.findViewById(R.id.tv_total_pay);
            payPeriodText = (TextView) view.findViewById(R.id.tv_pay_period);
            payModeText = (TextView) view.findViewById(R.id.tv_pay_mode);
        }


    }

    /**
     * Bind the data at each position
     */
    @Override
    public void onBindViewHolder(LoadsHolderView holder, final int position) {


        GetSettlementLoadResponse loadResponse = loads.get(position);

        if (!TextUtils.isEmpty(loadResponse.getSettlementNumber())) {
            holder.loadIdText.setText(loadResponse.getSettlementNumber());
        } else {
            holder.loadIdText.setText("");
        }
        if (!TextUtils.isEmpty(loadResponse.getPaidDate())) {
            // The paid date is parsed as "yyyy-MM-dd" and shown with month name, day and year.
            holder.paidDateText.setText(Util.convertDateFormat(loadResponse.getPaidDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        } else {
            holder.paidDateText.setText("");
        }

        if (!TextUtils.isEmpty(loadResponse.getAmount())) {
            StringBuilder dolar =
                    new StringBuilder("$").append(loadResponse.getAmount());
            // afterDolar is 0, so the indexes below are 0 and 1. For example, "-12.50" builds
            // "$-12.50", which swaps to "-$12.50"; chars[0] is then '-', so that text is shown.
            // "40" swaps to "4$0"; chars[0] is '4', so "$40" is shown. The loop sets the same text
            // on every pass.
            int afterDolar = 0;
            // Swap the "$" and a leading "-" so negative amounts read as "-$..."
            char[] chars = dolar.toString().toCharArray();
            char temp1 = chars[afterDolar + 0];
            chars[0] = chars[afterDolar + 1];
            chars[1] = temp1;
            String swaped = new String(chars);
            for (int i = 0; i < chars.length; i++) {
                if (chars[afterDolar + 0] == '-') {
                    holder.totalPayText.setText(swaped);
                } else {
                    holder.totalPayText.setText(dolar.toString());
                }
            }
        } else {
            holder.totalPayText.setText("");
        }

        // A pay period shows only when both dates are non-empty and neither equals the zero
        // timestamp; both are formatted "MM/dd" and joined by " - ".
        if (loadResponse.getPayStartDate() != null && loadResponse.getPayEndDate() != null && !TextUtils.isEmpty(loadResponse.getPayStartDate()) && !TextUtils.isEmpty(loadResponse.getPayEndDate()) && !"0000-00-00 00:00:00".equals(loadResponse.getPayStartDate()) && !"0000-00-00 00:00:00".equals(loadResponse.getPayEndDate())) {
            String text = Util.convertDateFormat(loadResponse.getPayStartDate(), "yyyy-MM-dd", "MM/dd") + " - " + Util.convertDateFormat(loadResponse.getPayEndDate(), "yyyy-MM-dd", "MM/dd");
            holder.payPeriodText.setText(text);
        } else {
            holder.payPeriodText.setText("");
        }

        if (!TextUtils.isEmpty(loadResponse.getPaymentType())) {
            holder.payModeText.setText(loadResponse.getPaymentType());
        } else {
            holder.payModeText.setText("");
        }


        // Click on the item of the row, to get the selected item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the item at the position captured when the row was bound. Both extras are
                // strings built with "" +, so a null number arrives as "null".
                GetSettlementLoadResponse loadResponse = loads.get(position);
                Intent intent = new Intent(activity, SettlementDetailPage.class);
                intent.putExtra("SettlementId", "" + loadResponse.getSettlementId());
                intent.putExtra("SettlementNumber", "" + loadResponse.getSettlementNumber());
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return loads.size();
    }


}
