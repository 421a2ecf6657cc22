/*
 * Receives the picked date and writes it as zero-padded "yyyy-MM-dd" text into the array shared
 * with the time listener. It then opens a time picker whose callback is that listener. The time
 * picker starts at the hour and minute of the stop's stored arrived date when the click listener's
 * date view has text and the value parses, and at the current time otherwise.
 */
package com.tornedex.etrucksoft.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.tornedex.etrucksoft.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ArrivedDateSetListener implements DatePickerDialog.OnDateSetListener {
	public final ArrivedDateClickListener clickListener;
	public final String[] dateText;
	public final TimePickerDialog.OnTimeSetListener onTimeSetListener;

	public ArrivedDateSetListener(ArrivedDateClickListener clickListener, String[] dateText, TimePickerDialog.OnTimeSetListener onTimeSetListener) {
		this.clickListener = clickListener;
		this.dateText = dateText;
		this.onTimeSetListener = onTimeSetListener;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
		// selectedMonth is zero-based, so index 8 and below become months 1 to 9 and need a
		// leading zero. Index 2 with day 5 gives "-03-05", while index 10 with day 21 gives
		// "-11-21".
		if (selectedMonth < 9) {
			if (selectedDay < 10) {
				this.dateText[0] = selectedYear + "-0" + (selectedMonth + 1) + "-0" + selectedDay;
			} else {
				this.dateText[0] = selectedYear + "-0" + (selectedMonth + 1) + "-" + selectedDay;
			}
		} else if (selectedDay < 10) {
			this.dateText[0] = selectedYear + "-" + (selectedMonth + 1) + "-0" + selectedDay;
		} else {
			this.dateText[0] = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
		}
		// This checks the same date view the click listener checked, while the time itself comes
		// from the stop model.
		if (!TextUtils.isEmpty(this.clickListener.dateView.getText().toString())) {
			Calendar calendar1 = Calendar.getInstance();
			SimpleDateFormat date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				calendar1.setTime(date.parse(NewLoadDetailsActivity.getTripLoad(this.clickListener.activity)
						.getStopDetails().get(this.clickListener.stopIndex).getArrivedDate()));
				// HOUR runs 0 to 11, so HOUR 3 in the PM gives 15.
				int minute = calendar1.get(Calendar.MINUTE);
				int hour = calendar1.get(Calendar.HOUR);
				// PM hours to 24-hour form
				if (Calendar.PM == calendar1.get(Calendar.AM_PM)) {
					hour += 12;
				}
				// The last argument false shows a 12-hour clock, but the hour passed in is still 0
				// to 23.
				TimePickerDialog timePickerDialog = new TimePickerDialog(this.clickListener.activity, R.style.DatePickerTheme, this.onTimeSetListener, hour, minute, false);
				// A transparent window, so only the themed dialog content is drawn.
				timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				timePickerDialog.setTitle("Select Time");
				timePickerDialog.show();
				return;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar rightNow = Calendar.getInstance();
		int hour = rightNow.get(Calendar.HOUR);
		int minute = rightNow.get(Calendar.MINUTE);
		if (Calendar.PM == rightNow.get(Calendar.AM_PM)) {
			hour += 12;
		}
		TimePickerDialog timePickerDialog = new TimePickerDialog(this.clickListener.activity, R.style.DatePickerTheme, this.onTimeSetListener, hour, minute, false);
		timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		timePickerDialog.setTitle("Select Time");
		timePickerDialog.show();
	}
}
