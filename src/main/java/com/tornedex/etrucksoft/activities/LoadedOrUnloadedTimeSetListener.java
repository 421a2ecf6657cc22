package com.tornedex.etrucksoft.activities;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.utils.Util;

import java.util.Calendar;

/**
 * Time half of the loaded/unloaded date picker for one stop. It runs only after the date listener
 * has filled the shared array read here as val$time.
 */
public class LoadedOrUnloadedTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	public final LoadedOrUnloadedDateClickListener this$1;
	public final String[] val$date;
	public final String[] val$time;

	/**
	 * strArr becomes val$date and receives the time text. strArr2 becomes val$time and holds the
	 * "yyyy-MM-dd" text from LoadedOrUnloadedDateSetListener.
	 */
	public LoadedOrUnloadedTimeSetListener(LoadedOrUnloadedDateClickListener this$1, String[] strArr, String[] strArr2) {
		this.this$1 = this$1;
		this.val$date = strArr;
		this.val$time = strArr2;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Pads hour and minute to two digits, so hour 9 and minute 5 give "09:05".
		if (hourOfDay < 10) {
			if (minute < 10) {
				this.val$date[0] = new StringBuilder(String.valueOf("0")).append(String.valueOf(hourOfDay)).append(":0").append(String.valueOf(minute)).toString();
			} else {
				this.val$date[0] = new StringBuilder(String.valueOf("0")).append(String.valueOf(hourOfDay)).append(":").append(String.valueOf(minute)).toString();
			}
		} else if (minute < 10) {
			this.val$date[0] = new StringBuilder(String.valueOf(String.valueOf(hourOfDay))).append(":0").append(String.valueOf(minute)).toString();
		} else {
			this.val$date[0] = new StringBuilder(String.valueOf(String.valueOf(hourOfDay))).append(":").append(String.valueOf(minute)).toString();
		}
		// seconds are taken from the current time
		int seconds = Calendar.getInstance().get(13);
		String[] strArr;
		if (seconds < 10) {
			strArr = this.val$date;
			strArr[0] = new StringBuilder(String.valueOf(this.val$date[0])).append(":0").append(String.valueOf(seconds)).toString();
		} else {
			strArr = this.val$date;
			strArr[0] = new StringBuilder(String.valueOf(this.val$date[0])).append(":").append(String.valueOf(seconds)).toString();
		}
		// The joined value follows "yyyy-MM-dd HH:mm:ss". The date view shows it in 12-hour form,
		// while setLoadedORUnLoadedDate keeps the 24-hour string.
		this.this$1.val$dateView.setText(Util.convertDateFormat(new StringBuilder(String.valueOf(this.val$time[0]))
				.append(" ").append(this.val$date[0]).toString(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
		((StopDetail) NewLoadDetailsActivity.getTripLoad(this.this$1.this$0).getStopDetails().get(this.this$1.val$stopIndex))
				.setLoadedORUnLoadedDate(new StringBuilder(String.valueOf(this.val$time[0])).append(" ").append(this.val$date[0]).toString());
		NewLoadDetailsActivity.changeStatusForStop(this.this$1.this$0, this.this$1.val$stop);
	}
}
