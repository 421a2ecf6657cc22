/*
 * Fills a ListView-style list with accept/reject log entries, one pop_accept_reject_log_item row
 * each. getView inflates a row only when no recycled view is given and caches its three TextViews
 * in a ViewHolder stored as the view's tag. Later calls reuse those views and rewrite the reason,
 * status colour and reformatted time for the current entry.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.models.AcceptRejectLog;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

public class CustomAcceptRejectLogArrayAdapter extends ArrayAdapter<AcceptRejectLog> {
    public Context context;

    public CustomAcceptRejectLogArrayAdapter(Activity context, ArrayList<AcceptRejectLog> objects) {
        // The resource id 0 is never used for inflation, because getView builds every row itself.
        super(context, 0, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AcceptRejectLog logObject = getItem(position);

        ViewHolder viewHolder;
        // The first use of a row inflates it and stores the holder in the tag; reused rows read
        // the holder back and skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.pop_accept_reject_log_item,
                    parent, false);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_log_status);
            viewHolder.dateTimeText = (TextView) convertView.findViewById(R.id.tv_log_date_time);
            viewHolder.reasonText = (TextView) convertView.findViewById(R.id.tv_log_reason);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A reason that is null or empty hides the line with GONE, so it takes no space in the
        // row.
        if (logObject.getReason() != null && logObject.getReason().length() > 0) {
            viewHolder.reasonText.setText(logObject.getReason());
            viewHolder.reasonText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.reasonText.setVisibility(View.GONE);
        }
        // This check runs after the reason check, so an accepted entry hides its reason even when
        // it has one. Only "accepted" and "rejected", in any letter case, set the status text and
        // its colour.
        if (logObject.getStatus().equalsIgnoreCase("accepted")) {
            viewHolder.statusText.setText(logObject.getStatus());
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.green));
            viewHolder.reasonText.setVisibility(View.GONE);
        } else if (logObject.getStatus().equalsIgnoreCase("rejected")) {
            viewHolder.statusText.setText(logObject.getStatus());
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.red));
        }
        // The stored time uses "yyyy-MM-dd HH:mm:ss" and is shown as month abbreviation, day, and
        // 12-hour time with AM/PM.
        viewHolder.dateTimeText.setText(Util.convertDateFormat(logObject.getLogDateTime(),"yyyy-MM-dd HH:mm:ss","MMM dd hh:mm a"));

        return convertView;
    }

    public static class ViewHolder {
        public TextView statusText, dateTimeText,reasonText;

        private ViewHolder() {}
    }
}
