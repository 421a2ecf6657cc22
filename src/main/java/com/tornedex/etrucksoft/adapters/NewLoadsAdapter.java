/*
 * Fills each load row with its dispatch number, status label and colour, pickup and delivery
 * places and dates, and miles. For roles 14 and 17 it also shows the amount and an accept/reject
 * mark, and a tap opens the load's detail screen. Rows come from the public loads list, which the
 * caller fills. Whether a row hides its locations depends on the logged-in role read from
 * preferences and on the BOL flags of the item after it in the list (position + 1), which bind
 * copies into instance fields. The tap handler repeats that lookup to send a previousLoadBOL
 * extra, and it ignores taps that come too close together.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

public class NewLoadsAdapter extends RecyclerView.Adapter<NewLoadsAdapter.LoadsHolderView> {

    public ArrayList<TripLoad> loads = new ArrayList<TripLoad>();
    private Activity activity;
    private int currentPosition;
    private String type;
    /**
     * Overwritten on each bind with the BOL flags of the item at position + 1, or of the row
     * itself when it is last.
     */
    private int isBOLReceivedForPreviousLoad, isBOLAvilableForPreviousLoad, role_Id;
    private TripLoad tripLoad;
    /**
     * uptimeMillis of the latest tap on any row; all rows share it, so a tap on one row can block
     * a quick tap on another.
     */
    private long mLastClickTime; // for mulitiple click event
    /**
     * Taps within this many milliseconds of the previous tap are ignored.
     */
    private static final long MIN_CLICK_INTERVAL = 800; //for mulitiple click event

    public NewLoadsAdapter(Activity activity, int currentPosition, String type) {
        this.activity = activity;
        this.currentPosition = currentPosition;
        this.type = type;
    }

    /**
     * Create a new instance of View holder
     */
    @Override
    @NonNull
    public LoadsHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_loadsrowitem, parent, false);
        return new LoadsHolderView(itemView);
    }

    public class LoadsHolderView extends RecyclerView.ViewHolder {

        public TextView loadIdText, originText, destinationText, startDateText, endDateText, statusText, milesText, totalAmountText;
        public RelativeLayout statusBackground;
        public LinearLayout itemLayout;
        public ImageView acceptRejectImage;

        public LoadsHolderView(View view) {
            super(view);

            loadIdText = (TextView) view.findViewById(R.id.load_id_text);
            originText = (TextView) view.findViewById(R.id.load_origin_text);
            destinationText = (TextView) view.findViewById(R.id.load_destination_text);
            startDateText = (TextView) view.findViewById(R.id.load_start_date);
            endDateText = (TextView) view.findViewById(R.id.load_end_date);
            statusText = (TextView) view.findViewById(R.id.load_status);
            milesText = (TextView) view.findViewById(R.id.load_miles);
            totalAmountText = (TextView) view.findViewById(R.id.owner_amtotal);
            statusBackground = (RelativeLayout) view.findViewById(R.id.back_status);
            itemLayout = (LinearLayout) view.findViewById(R.id.lay_item_back);
            acceptRejectImage = (ImageView) view.findViewById(R.id.acprej_img);

        }
    }

    /**
     * Bind the data at each position
     */
    @Override
    public void onBindViewHolder(@NonNull final LoadsHolderView holder, final int position) {

        role_Id = PreferenceUtil.fetchPrefInt(activity, "login_details", "role_id");

        // With 3 loads, binding position 0 reads item 1, and position 2, the last, reads itself.
        // The last row's values never change the hiding check below, because that check excludes
        // the last row.
        if (loads.size() > position + 1) {
            isBOLAvilableForPreviousLoad = loads.get(position + 1).getIsBOLRequired();
            isBOLReceivedForPreviousLoad = loads.get(position + 1).getIsBOLReceived();
        } else if (loads.size() - 1 == position) {
            isBOLAvilableForPreviousLoad = loads.get(position).getIsBOLRequired();
            isBOLReceivedForPreviousLoad = loads.get(position).getIsBOLReceived();
        }

        if (!TextUtils.isEmpty(loads.get(position).getDispatchNumber())) {
            holder.loadIdText.setText(loads.get(position).getDispatchNumber());
        }
        holder.loadIdText.setBackground(activity.getResources().getDrawable(R.drawable.assigned_loads_ring));
        try {
            // A status whose label is "Invoiced" is shown as "Delivered"; other labels pass
            // through unchanged.
            holder.statusText.setText((Util.getStatus(loads.get(position).getDispatchStatus()).equals("Invoiced") ? "Delivered" : Util.getStatus(loads.get(position).getDispatchStatus())));
            holder.statusBackground.setBackgroundDrawable(activity.getResources().getDrawable(getBackground(loads.get(position).getDispatchStatus())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.statusText.setText("");
            holder.statusBackground.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        }

        // Locations are hidden only for role 4, only for rows that are not last, and only when the
        // next item needs a BOL (1) not yet received (0) and this load's status is neither 5 nor
        // 11. Every other case shows them, which also restores rows reused from a hidden one.
        if (role_Id == 4 && (loads.size() - 1) != position && isBOLAvilableForPreviousLoad == 1 && isBOLReceivedForPreviousLoad == 0 && loads.get(position).getDispatchStatus() != 5 && loads.get(position).getDispatchStatus() != 11) {
            holder.originText.setVisibility(View.GONE);
            holder.destinationText.setVisibility(View.GONE);

        } else {
            holder.originText.setVisibility(View.VISIBLE);
            holder.destinationText.setVisibility(View.VISIBLE);
        }

        // Empty or null places are set to "" so a reused row never keeps another load's text.
        if (!TextUtils.isEmpty(loads.get(position).getPickupLocation())) {
            holder.originText.setText(loads.get(position).getPickupLocation());
        } else {
            holder.originText.setText("");
        }
        if (!TextUtils.isEmpty(loads.get(position).getDeliveryLocation())) {
            holder.destinationText.setText(loads.get(position).getDeliveryLocation());
        } else {
            holder.destinationText.setText("");
        }

        if (!TextUtils.isEmpty(loads.get(position).getPickupDate())) {

            // Dates are read as "yyyy-MM-dd HH:mm:ss". A midnight time is shown as month and day
            // only; any other time adds "hh:mm a", so 14:30:00 appears as 02:30 PM. A value with
            // no space has no index 1 and throws here.
            if (((loads.get(position).getPickupDate()).split(" ")[1]).equalsIgnoreCase("00:00:00")) {
                holder.startDateText.setText(Util.convertDateFormat(loads.get(position).getPickupDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd "));
            } else {
                holder.startDateText.setText(Util.convertDateFormat(loads.get(position).getPickupDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
            }

        } else {
            holder.startDateText.setText("");
        }

        if (!TextUtils.isEmpty(loads.get(position).getDeliveryDate())) {

            // Same midnight rule as the pickup date.
            if (((loads.get(position).getDeliveryDate()).split(" ")[1]).equalsIgnoreCase("00:00:00")) {

                holder.endDateText.setText(Util.convertDateFormat(loads.get(position).getDeliveryDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd "));

            } else {
                holder.endDateText.setText(Util.convertDateFormat(loads.get(position).getDeliveryDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
            }
        } else {
            holder.endDateText.setText("");
        }


        holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        // Always two decimals, e.g. 12.5 becomes "12.50"; String.format uses the default locale,
        // so the decimal mark can differ.
        holder.milesText.setText(String.format("%.2f", loads.get(position).getLoadedMiles()));

        int loginRoleId = PreferenceUtil.fetchPrefInt(activity, "login_details", "role_id");
        // The amount and the accept/reject mark are set only for roles 14 and 17; for other roles
        // these views are left as they are.
        if (loginRoleId == 14 || loginRoleId == 17) {
            holder.totalAmountText.setVisibility(View.VISIBLE);
            // getTotalAmount goes through Double.valueOf before formatting and gets a "$ " prefix.
            holder.totalAmountText.setText("$ " + Util.getFormatPrice(Double.valueOf(loads.get(position).getTotalAmount())));
            // Accepted wins over rejected when both flags are 1; with neither flag set, the mark
            // is hidden.
            if (loads.get(position).getIsAccepted() == 1) {
                holder.acceptRejectImage.setBackground(activity.getResources().getDrawable(R.drawable.accept));
                holder.acceptRejectImage.setVisibility(View.VISIBLE);
            } else if (loads.get(position).getIsRejected() == 1) {
                holder.acceptRejectImage.setBackground(activity.getResources().getDrawable(R.drawable.reject));
                holder.acceptRejectImage.setVisibility(View.VISIBLE);
            } else {
                holder.acceptRejectImage.setVisibility(View.GONE);
            }
        }
        // Click on the item of the row, to get the selected item.

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // uptimeMillis does not follow wall-clock changes. The time is stored before the
                // check, so a steady run of fast taps stays blocked. For example, taps at 1000,
                // 1500 and 2400 ms give gaps of 500 (ignored) and 900 (opens).
                long currentTime = SystemClock.uptimeMillis();
                long elapsedTime = currentTime - mLastClickTime;
                mLastClickTime = currentTime;
                if (elapsedTime <= MIN_CLICK_INTERVAL)
                    return;
                Intent intent = new Intent(activity, NewLoadDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripLoad", loads.get(position));
                // previousLoadBOL is the next item's received flag when that item needs a BOL, and
                // 1 otherwise; the last row always sends 1. For example, a next item with required
                // 1 and received 0 sends 0.
                if (loads.size() > position + 1) {
                    intent.putExtra("previousLoadBOL", (loads.get(position + 1).getIsBOLRequired() == 1 ? loads.get(position + 1).getIsBOLReceived() : 1));
                } else if (loads.size() - 1 == position) {
                    intent.putExtra("previousLoadBOL", 1);
                }
                intent.putExtra("itemPosition", position);
                intent.putExtra("fromFragmentPosition", currentPosition);
                intent.putExtra("type", type);
                intent.putExtra("from", "main");
                // Util.LOAD_TYPE is a shared static, set to this adapter's type before the detail
                // screen starts.
                Util.LOAD_TYPE = type;
                // Request code 1002 lets the calling activity pick out this screen's result.
                activity.startActivityForResult(intent, 1002);
            }
        });

    }

    @Override
    public int getItemCount() {
        return loads.size();
    }

    /**
     * Refreshes the whole list rather than one position.
     */
    public void update(TripLoad model, int pos) {
        notifyDataSetChanged();
    }

    /**
     * Maps a dispatch status code to its row background. Several codes share a drawable: 1, 4, 6,
     * 7 and 9 use loads_assigned, and 5, 8 and 11 use loads_loading. Any code not listed gives a
     * transparent background.
     */
    private int getBackground(int status) {
        switch (status) {
            case 1:
                return R.drawable.loads_assigned;
            case 3:
                return R.drawable.loads_on_road;
            case 5:
                return R.drawable.loads_loading;
            case 9:
                return R.drawable.loads_assigned;
            case 2:
                return R.drawable.loads_dispatched;
            case 8:
                return R.drawable.loads_loading;
            case 11:
                return R.drawable.loads_loading;
            case 15:
                return R.drawable.loads_claim;
            case 4:
                return R.drawable.loads_assigned;
            case 10:
                return R.drawable.loads_inyard;
            case 6:
            case 7:
                return R.drawable.loads_assigned;
            default:
                return android.R.color.transparent;
        }
    }
}
