package com.tornedex.etrucksoft.activities;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.models.StopDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Click handler for a stop's loaded/unloaded date. val$timeView is read only by the date listener,
 * to decide whether to preset the time.
 */
public class LoadedOrUnloadedDateClickListener implements View.OnClickListener {
	public final NewLoadDetailsActivity this$0;
	public final TextView val$dateView;
	public final StopDetail val$stop;
	public final int val$stopIndex;
	public final TextView val$timeView;

	/**
	 * Argument order is date view, stop index, stop, then time view.
	 */
	public LoadedOrUnloadedDateClickListener(NewLoadDetailsActivity activity,
			TextView textView, int i, StopDetail stop,
			TextView textView2) {
		this.this$0 = activity;
		this.val$dateView = textView;
		this.val$stopIndex = i;
		this.val$stop = stop;
		this.val$timeView = textView2;
	}

	@Override
	public void onClick(View v) {
		// Pickers are blocked only when the role id is 17 or 14, the load is not accepted and the
		// dispatch status is 2. That case shows the alert_to_accept toast.
		if ((NewLoadDetailsActivity.getRoleId(this.this$0) != 17 && NewLoadDetailsActivity.getRoleId(this.this$0) != 14)
				|| NewLoadDetailsActivity.getTripLoad(this.this$0).getIsAccepted() == 1
				|| NewLoadDetailsActivity.getTripLoad(this.this$0).getDispatchStatus() != 2) {
			String[] strArr = new String[1];
			String[] strArr2 = new String[1];
			// strArr is both the date listener's output and the time listener's val$time, so the
			// chosen date becomes the date part of the stored value.
			LoadedOrUnloadedTimeSetListener time_listener_from = new LoadedOrUnloadedTimeSetListener(this, strArr2, strArr);
			LoadedOrUnloadedDateSetListener date_listener_from = new LoadedOrUnloadedDateSetListener(this, strArr, time_listener_from);
			if (!TextUtils.isEmpty(this.val$dateView.getText().toString())) {
				Calendar calendar = Calendar.getInstance();
				// "yyyy-MM-dd" reads only the leading date of the stored "yyyy-MM-dd HH:mm:ss"
				// value, because parse(String) need not consume the whole text.
				SimpleDateFormat date=new SimpleDateFormat("yyyy-MM-dd");
				try {
					calendar.setTime(date.parse(((StopDetail) NewLoadDetailsActivity.getTripLoad(this.this$0)
							.getStopDetails().get(this.val$stopIndex)).getLoadedORUnLoadedDate()));
					// Fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, which matches
					// the zero-based month DatePickerDialog expects.
					int year = calendar.get(1);
					int month = calendar.get(2);
					int day = calendar.get(5);
					DatePickerDialog datePickerDialog_from = new DatePickerDialog(this.this$0, R.style.DatePickerTheme, date_listener_from, year, month, day);
					datePickerDialog_from.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					datePickerDialog_from.setTitle("Select Date");
					datePickerDialog_from.show();
					return;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
				Calendar rightNow = Calendar.getInstance();
				int year = rightNow.get(1);
				int month = rightNow.get(2);
				int day = rightNow.get(5);
				DatePickerDialog datePickerDialog_from = new DatePickerDialog(this.this$0, R.style.DatePickerTheme, date_listener_from, year, month, day);
				datePickerDialog_from.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				datePickerDialog_from.setTitle("Select Date");
				datePickerDialog_from.show();

			return;
		}
		Toast.makeText(this.this$0, R.string.alert_to_accept,
				Toast.LENGTH_SHORT).show();
	}
}
