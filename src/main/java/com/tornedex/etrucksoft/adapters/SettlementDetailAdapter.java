/*
 * Renders a settlement's details in a RecyclerView using two row layouts: a load card and a
 * generic titled section. getItemViewType maps each rowItems element to a type code by its runtime
 * class, and onCreateViewHolder picks the layout from that code. onBindViewHolder then either
 * fills a load card or builds a section's lines from the adapter's own list for that type, not
 * from the row element. Every shown value passes through text, money or date, so a missing or
 * "null" string prints as a blank cell. Holders are recycled, so each bind clears its line
 * containers and inflates fresh lines.
 */
package com.tornedex.etrucksoft.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.models.Advances;
import com.tornedex.etrucksoft.models.DLItems;
import com.tornedex.etrucksoft.models.FuelLogs;
import com.tornedex.etrucksoft.models.Loads;
import com.tornedex.etrucksoft.models.Maintenances;
import com.tornedex.etrucksoft.models.Reimbersement;
import com.tornedex.etrucksoft.models.StopDetails;
import com.tornedex.etrucksoft.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rows of a settlement's details. Each Loads element of rowItems is a load row; a blank Advances,
 * Reimbersement, Maintenances or FuelLogs element stands for the whole matching list, and the
 * deductions map is the owner-operator's deductions by name. The lists are shared with
 * SettlementDetailPage, which refills them before notifyDataSetChanged.
 */
public class SettlementDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. Only TYPE_LOAD gets its own layout; every other code shares the section
     * layout and is told apart by the switch in onBindViewHolder.
     */
    private static final int TYPE_LOAD = 0;
    private static final int TYPE_ADVANCES = 1;
    private static final int TYPE_REIMBURSEMENTS = 2;
    private static final int TYPE_MAINTENANCES = 3;
    private static final int TYPE_FUEL_LOGS = 4;
    private static final int TYPE_DEDUCTIONS = 5;

    /**
     * Read by position, and its size is the item count. For a section row only the element's class
     * is used, never its fields.
     */
    private List<Object> rowItems;
    private List<Reimbersement> reimbursements;
    private List<Advances> advances;
    /**
     * May be null, in which case the deductions section shows just its title and no lines.
     */
    private HashMap<String, Double> ownerDeductions;
    private List<Maintenances> maintenances;
    private List<FuelLogs> fuelLogs;

    public SettlementDetailAdapter(List<Object> rowItems, List<Reimbersement> reimbursements, List<Advances> advances,
                                   HashMap<String, Double> ownerDeductions, List<Maintenances> maintenances, List<FuelLogs> fuelLogs) {
        this.rowItems = rowItems;
        this.reimbursements = reimbursements;
        this.advances = advances;
        this.ownerDeductions = ownerDeductions;
        this.maintenances = maintenances;
        this.fuelLogs = fuelLogs;
    }

    /**
     * Only swaps the reference and calls no notify method, so rows already bound keep their old
     * lines until the caller asks the adapter to rebind them.
     */
    public void setOwnerOperatorDeductions(HashMap<String, Double> ownerDeductions) {
        this.ownerDeductions = ownerDeductions;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is not an instance of any listed class, so it falls through to
        // TYPE_DEDUCTIONS.
        Object item = rowItems.get(position);
        if (item instanceof Loads) {
            return TYPE_LOAD;
        } else if (item instanceof Advances) {
            return TYPE_ADVANCES;
        } else if (item instanceof Reimbersement) {
            return TYPE_REIMBURSEMENTS;
        } else if (item instanceof Maintenances) {
            return TYPE_MAINTENANCES;
        } else if (item instanceof FuelLogs) {
            return TYPE_FUEL_LOGS;
        }
        // Any object that is none of the five classes becomes the deductions row.
        return TYPE_DEDUCTIONS;
    }

    @Override
    public int getItemCount() {
        return rowItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every non-load type gets a SectionHolder, which the cast in onBindViewHolder depends on.
        if (viewType == TYPE_LOAD) {
            return new LoadHolder(inflater.inflate(R.layout.settlement_detail_load, parent, false));
        }
        return new SectionHolder(inflater.inflate(R.layout.settlement_detail_section, parent, false));
    }

    public class LoadHolder extends RecyclerView.ViewHolder {

        public TextView doNumberText, pickUpText, startLocationText, endLocationText, amountText, totalAmountText, driverAmountText, dispatchFeeText;
        public LinearLayout stopsLayout, itemsLayout;

        public LoadHolder(View view) {
            super(view);
            doNumberText = view.findViewById(R.id.tv_sd_do_number);
            pickUpText = view.findViewById(R.id.tv_sd_pickup);
            startLocationText = view.findViewById(R.id.tv_sd_start_location);
            endLocationText = view.findViewById(R.id.tv_sd_end_location);
            stopsLayout = view.findViewById(R.id.lay_sd_stops);
            itemsLayout = view.findViewById(R.id.lay_sd_items);
            amountText = view.findViewById(R.id.tv_sd_amount);
            totalAmountText = view.findViewById(R.id.tv_sd_total_amount);
            driverAmountText = view.findViewById(R.id.tv_sd_driver_amount);
            dispatchFeeText = view.findViewById(R.id.tv_sd_dispatch_fee);
        }
    }

    public class SectionHolder extends RecyclerView.ViewHolder {

        public TextView titleText, totalText;
        public LinearLayout linesLayout;

        public SectionHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_sd_section_title);
            linesLayout = view.findViewById(R.id.lay_sd_section_lines);
            totalText = view.findViewById(R.id.tv_sd_section_total);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast to Loads holds because only TYPE_LOAD rows receive a LoadHolder.
        if (viewHolder instanceof LoadHolder) {
            bindLoad((LoadHolder) viewHolder, (Loads) rowItems.get(position));
            return;
        }
        SectionHolder holder = (SectionHolder) viewHolder;
        // Removes lines left by an earlier bind of this recycled holder; without it, lines would
        // pile up on every scroll.
        holder.linesLayout.removeAllViews();
        // Only the advances case sets this, so every other section hides its total view.
        String total = "";
        switch (getItemViewType(position)) {
            case TYPE_ADVANCES:
                holder.titleText.setText("Advances");
                // The first line is a column header, and the data lines follow in list order.
                addLine(holder.linesLayout, "Notes", "Paid date", "Payment", "Amount");
                for (Advances advance : advances) {
                    addLine(holder.linesLayout, advance.getNotes(), date(advance.getPaidDate()),
                            text(advance.getPaymentType()) + " " + text(advance.getCheckNumber()), money(advance.getAdvanceAmount()));
                }
                // The section total is the total field of the first advance, not a sum of the
                // amounts; an empty list leaves the total hidden.
                if (!advances.isEmpty()) {
                    total = money(advances.get(0).getTotalAdvanceAmount());
                }
                break;
            case TYPE_REIMBURSEMENTS:
                holder.titleText.setText("Reimbursements");
                addLine(holder.linesLayout, "Description", "Quantity", "Rate", "Amount");
                for (Reimbersement reimbersement : reimbursements) {
                    addLine(holder.linesLayout, text(reimbersement.getDescription()) + " " + date(reimbersement.getExpensesDate()),
                            reimbersement.getQuantity(), money(reimbersement.getRatePer()), money(reimbersement.getAmount()));
                }
                break;
            case TYPE_MAINTENANCES:
                holder.titleText.setText("Maintenances");
                addLine(holder.linesLayout, "Category", "Date", "Truck", "Amount");
                for (Maintenances maintenance : maintenances) {
                    addLine(holder.linesLayout, maintenance.getCategory(), date(maintenance.getMaintenanceDate()),
                            maintenance.getTruckNumber(), money(maintenance.getAmount()));
                }
                break;
            case TYPE_FUEL_LOGS:
                holder.titleText.setText("Fuel Logs");
                addLine(holder.linesLayout, "City", "Date", "Truck", "Amount");
                for (FuelLogs fuelLog : fuelLogs) {
                    addLine(holder.linesLayout, text(fuelLog.getCity()) + ", " + text(fuelLog.getState()), date(fuelLog.getFilledDate()),
                            fuelLog.getTruckNumber(), money(fuelLog.getTotalAmount()));
                }
                break;
            default:
                holder.titleText.setText("Deductions");
                if (ownerDeductions != null) {
                    // Sorted by name, so the order does not depend on the map's.
                    for (Map.Entry<String, Double> deduction : new TreeMap<>(ownerDeductions).entrySet()) {
                        // The Double goes through String.valueOf, so a null value becomes "null"
                        // and shows blank; a value of 12.5 prints as $12.50.
                        addLine(holder.linesLayout, deduction.getKey(), "", "", money(String.valueOf(deduction.getValue())));
                    }
                }
                break;
        }
        // A total of "250" shows as "Total: $250.00"; an empty total clears the text and hides the
        // view.
        holder.totalText.setText(TextUtils.isEmpty(total) ? "" : "Total: " + total);
        holder.totalText.setVisibility(TextUtils.isEmpty(total) ? View.GONE : View.VISIBLE);
    }

    private void bindLoad(LoadHolder holder, Loads load) {
        holder.doNumberText.setText("DO# " + text(load.getDONumber()));
        holder.pickUpText.setText("Pick up: " + date(load.getPickUpDate()) + " " + text(load.getPickUpTime()));
        holder.startLocationText.setText("From: " + text(load.getStartLocation()));
        holder.endLocationText.setText("To: " + text(load.getEndLocation()));

        // Cleared for the same recycling reason as the section lines. A load with null stops shows
        // no stop lines.
        holder.stopsLayout.removeAllViews();
        if (load.getStopDetails() != null) {
            for (StopDetails stop : load.getStopDetails()) {
                addLine(holder.stopsLayout, stop.getStopType(), stop.getLocation(), date(stop.getFromDate()), "");
            }
        }
        holder.itemsLayout.removeAllViews();
        // The header line is added only when there is at least one item, so an empty or null list
        // leaves the container empty.
        if (load.getDLItems() != null && !load.getDLItems().isEmpty()) {
            addLine(holder.itemsLayout, "Description", "Units", "Rate", "Amount");
            for (DLItems item : load.getDLItems()) {
                addLine(holder.itemsLayout, item.getDescription(), item.getUnits(), money(item.getPer()), money(item.getAmount()));
            }
        }
        holder.amountText.setText("Amount: " + money(load.getAmount()));
        holder.totalAmountText.setText("Total: " + money(load.getTotalAmount()));
        holder.driverAmountText.setText("Driver amount: " + money(load.getDriverAmount()));
        // The dispatch fee is turned into a string first so it goes through the same money
        // formatting as the other amounts.
        holder.dispatchFeeText.setText("Dispatch fee: " + money(String.valueOf(load.getDispatchFee())));
    }

    /**
     * Inflates one four-column row and appends it to parent. Each cell passes through text, so
     * null or "null" shows as blank; stop lines leave the last cell empty.
     */
    private void addLine(LinearLayout parent, String description, String units, String rate, String amount) {
        View line = LayoutInflater.from(parent.getContext()).inflate(R.layout.settlement_detail_line, parent, false);
        ((TextView) line.findViewById(R.id.tv_sd_line_description)).setText(text(description));
        ((TextView) line.findViewById(R.id.tv_sd_line_units)).setText(text(units));
        ((TextView) line.findViewById(R.id.tv_sd_line_rate)).setText(text(rate));
        ((TextView) line.findViewById(R.id.tv_sd_line_amount)).setText(text(amount));
        parent.addView(line);
    }

    /**
     * A value the server left out, or that the offline copy keeps as the text "null", shows as
     * nothing.
     */
    private static String text(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) ? "" : value;
    }

    // Two decimals, as the server sends them: the offline copy keeps decimal columns as numbers (100.00 reads back as 100).
    private static String money(String value) {
        // "100" gives "$100.00" and "12.5" gives "$12.50", while blank or "null" gives "" without
        // parsing. Any other non-numeric text makes Double.parseDouble throw
        // NumberFormatException.
        return text(value).isEmpty() ? "" : "$" + String.format(Locale.US, "%.2f", Double.parseDouble(value));
    }

    private static String date(String value) {
        // Reformats a "yyyy-MM-dd" value into "MMM dd, yyyy" form. Blank or "null" returns ""
        // without calling Util.
        return text(value).isEmpty() ? "" : Util.convertDateFormat(value, "yyyy-MM-dd", "MMM dd, yyyy");
    }
}
