/*
 * Handles a tap on a stop's loaded/unloaded date field with the same date-then-time picker chain
 * as the arrived-date field, wired to LoadedOrUnloadedDateSetListener and
 * LoadedOrUnloadedTimeSetListener. A new pair of one-element String arrays per click carries the
 * picked date and time between the two listeners. The date picker starts at the stop's stored
 * loaded/unloaded date when the field has text and that value parses, and at today otherwise. A
 * failed access check shows a toast instead.
 */
package com.tornedex.etrucksoft.activities;

import android.app.DatePickerDialog;
import android.graphics.Color;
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
 * Click handler for a stop's loaded/unloaded date. timeView is read only by the date listener,
 * to decide whether to preset the time.
 */
public class LoadedOrUnloadedDateClickListener implements View.OnClickListener {
	public final NewLoadDetailsActivity activity;
	public final TextView dateView;
	public final StopDetail stop;
	public final int stopIndex;
	public final TextView timeView;

	public LoadedOrUnloadedDateClickListener(NewLoadDetailsActivity activity,
			TextView dateView, int stopIndex, StopDetail stop,
			TextView timeView) {
		this.activity = activity;
		this.dateView = dateView;
		this.stopIndex = stopIndex;
		this.stop = stop;
		this.timeView = timeView;
	}

	@Override
	public void onClick(View v) {
		// The picker is blocked only when the role id is 17 or 14, isAccepted is not 1 and the
		// dispatch status is 2, all at once.
		if ((NewLoadDetailsActivity.getRoleId(this.activity) != 17 && NewLoadDetailsActivity.getRoleId(this.activity) != 14)
				|| NewLoadDetailsActivity.getTripLoad(this.activity).getIsAccepted() == 1
				|| NewLoadDetailsActivity.getTripLoad(this.activity).getDispatchStatus() != 2) {
			String[] dateText = new String[1];
			String[] timeText = new String[1];
			// dateText is both the date listener's output and the time listener's dateText, so the
			// chosen date becomes the date part of the stored value.
			LoadedOrUnloadedTimeSetListener time_listener_from = new LoadedOrUnloadedTimeSetListener(this, timeText, dateText);
			LoadedOrUnloadedDateSetListener date_listener_from = new LoadedOrUnloadedDateSetListener(this, dateText, time_listener_from);
			if (!TextUtils.isEmpty(this.dateView.getText().toString())) {
				Calendar calendar = Calendar.getInstance();
				// DateFormat.parse(String) stops after the pattern and ignores trailing text, so a
				// stored "yyyy-MM-dd HH:mm:ss" value still yields its date part here.
				SimpleDateFormat date=new SimpleDateFormat("yyyy-MM-dd");
				try {
					calendar.setTime(date.parse(NewLoadDetailsActivity.getTripLoad(this.activity)
							.getStopDetails().get(this.stopIndex).getLoadedORUnLoadedDate()));
					// MONTH is zero-based, which matches the zero-based month DatePickerDialog
					// expects.
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog datePickerDialog_from = new DatePickerDialog(this.activity, R.style.DatePickerTheme, date_listener_from, year, month, day);
					datePickerDialog_from.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					datePickerDialog_from.setTitle("Select Date");
					datePickerDialog_from.show();
					return;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
				Calendar rightNow = Calendar.getInstance();
				int year = rightNow.get(Calendar.YEAR);
				int month = rightNow.get(Calendar.MONTH);
				int day = rightNow.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog datePickerDialog_from = new DatePickerDialog(this.activity, R.style.DatePickerTheme, date_listener_from, year, month, day);
				datePickerDialog_from.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				datePickerDialog_from.setTitle("Select Date");
				datePickerDialog_from.show();

			return;
		}
		// Reached only when the access check above rejects the click.
		Toast.makeText(this.activity, R.string.alert_to_accept,
				Toast.LENGTH_SHORT).show();
	}
}
