package com.tornedex.etrucksoft.activities;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.tornedex.etrucksoft.utils.Util;

import java.util.Calendar;

/**
 * Time half of the arrived-date picker for one stop. It runs only after the date listener has
 * filled the shared array read here as dateText.
 */
public class ArrivedTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	public final ArrivedDateClickListener clickListener;
	public final String[] timeText;
	public final String[] dateText;

	/**
	 * timeText receives the time text. dateText holds the "yyyy-MM-dd" text from ArrivedDateSetListener.
	 */
	public ArrivedTimeSetListener(ArrivedDateClickListener clickListener, String[] timeText, String[] dateText) {
		this.clickListener = clickListener;
		this.timeText = timeText;
		this.dateText = dateText;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Pads hour and minute to two digits, so hour 9 and minute 5 give "09:05".
		if (hourOfDay < 10) {
			if (minute < 10) {
				this.timeText[0] = "0" + hourOfDay + ":0" + minute;
			} else {
				this.timeText[0] = "0" + hourOfDay + ":" + minute;
			}
		} else if (minute < 10) {
			this.timeText[0] = hourOfDay + ":0" + minute;
		} else {
			this.timeText[0] = hourOfDay + ":" + minute;
		}
		// seconds are taken from the current time
		int seconds = Calendar.getInstance().get(Calendar.SECOND);
		if (seconds < 10) {
			this.timeText[0] = this.timeText[0] + ":0" + seconds;
		} else {
			this.timeText[0] = this.timeText[0] + ":" + seconds;
		}
		// The joined value follows "yyyy-MM-dd HH:mm:ss". The view shows it in 12-hour form, while
		// the stop keeps the 24-hour string.
		this.clickListener.dateView.setText(Util.convertDateFormat(this.dateText[0] + " " + this.timeText[0], "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
		NewLoadDetailsActivity.getTripLoad(this.clickListener.activity)
				.getStopDetails().get(this.clickListener.stopIndex)
				.setArrivedDate(this.dateText[0] + " " + this.timeText[0]);
		// Runs only after the new arrived date is stored on the stop.
		NewLoadDetailsActivity.changeStatusForStop(this.clickListener.activity, this.clickListener.stop);
	}
}
