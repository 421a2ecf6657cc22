/*
 * Handles a tap on a stop's arrived-date field by opening a date picker, which chains into a time
 * picker through ArrivedDateSetListener and ArrivedTimeSetListener. Each click makes fresh
 * one-element String arrays that the two listeners share as mutable holders, so the date picked
 * first becomes the date part of the value the time listener stores. The picker opens at the
 * stop's stored arrived date when the field shows text and that value parses, and at today
 * otherwise. When the access check fails, a toast is shown instead.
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

public class ArrivedDateClickListener implements View.OnClickListener {
	public final NewLoadDetailsActivity activity;
	public final TextView dateView;
	public final StopDetail stop;
	public final int stopIndex;

	public ArrivedDateClickListener(NewLoadDetailsActivity activity,
			TextView dateView, int stopIndex, StopDetail stop) {
		this.activity = activity;
		this.dateView = dateView;
		this.stopIndex = stopIndex;
		this.stop = stop;
	}

	@Override
	public void onClick(View v) {
		// The picker is refused only when all three hold at once: the role id is 17 or 14,
		// isAccepted is not 1, and the dispatch status is 2. Any other combination opens it.
		if ((NewLoadDetailsActivity.getRoleId(this.activity) != 17 && NewLoadDetailsActivity.getRoleId(this.activity) != 14)
				|| NewLoadDetailsActivity.getTripLoad(this.activity).getIsAccepted() == 1
				|| NewLoadDetailsActivity.getTripLoad(this.activity).getDispatchStatus() != 2) {
			String[] dateText = new String[1];
			String[] timeText = new String[1];
			// dateText is both the date listener's output and the time listener's dateText. This is
			// why the date chosen first becomes the date part of the stored value.
			ArrivedTimeSetListener time_listener_from = new ArrivedTimeSetListener(this, timeText, dateText);
			ArrivedDateSetListener date_listener_from = new ArrivedDateSetListener(this, dateText, time_listener_from);
			// The view text only decides whether to preset. The preset value itself is read from
			// the stop model at stopIndex, not parsed from the view.
			if (!TextUtils.isEmpty(this.dateView.getText().toString())) {
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat date=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				try {
					calendar.setTime(date.parse(NewLoadDetailsActivity.getTripLoad(this.activity)
							.getStopDetails().get(this.stopIndex).getArrivedDate()));
					// MONTH is zero-based, and DatePickerDialog also takes a zero-based month, so it
					// passes through unchanged.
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
		Toast.makeText(this.activity, R.string.alert_to_accept,
				Toast.LENGTH_SHORT).show();
	}
}
