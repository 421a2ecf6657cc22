package com.tornedex.etrucksoft.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.models.StopDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date half of the arrived-date picker. Choosing a date always leads on to the time picker, which
 * completes the stored value.
 */
public class ArrivedDateSetListener implements DatePickerDialog.OnDateSetListener {
	public final ArrivedDateClickListener this$1;
	public final String[] val$date;
	public final TimePickerDialog.OnTimeSetListener val$onTimeSetListener;

	public ArrivedDateSetListener(ArrivedDateClickListener this$1, String[] strArr, TimePickerDialog.OnTimeSetListener onTimeSetListener) {
		this.this$1 = this$1;
		this.val$date = strArr;
		this.val$onTimeSetListener = onTimeSetListener;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
		// selectedMonth is zero-based, so values below 9 are months 1 to 9 and need a leading
		// zero. selectedMonth 8 gives "-09", and day 4 gives "-04".
		if (selectedMonth < 9) {
			if (selectedDay < 10) {
				this.val$date[0] = new StringBuilder(String.valueOf(String.valueOf(selectedYear)))
						.append("-0").append(String.valueOf(selectedMonth + 1)).append("-0").append(String.valueOf(selectedDay)).toString();
			} else {
				this.val$date[0] = new StringBuilder(String.valueOf(String.valueOf(selectedYear)))
						.append("-0").append(String.valueOf(selectedMonth + 1)).append("-").append(String.valueOf(selectedDay)).toString();
			}
		} else if (selectedDay < 10) {
			this.val$date[0] = new StringBuilder(String.valueOf(String.valueOf(selectedYear)))
					.append("-").append(String.valueOf(selectedMonth + 1)).append("-0").append(String.valueOf(selectedDay)).toString();
		} else {
			this.val$date[0] = new StringBuilder(String.valueOf(String.valueOf(selectedYear)))
					.append("-").append(String.valueOf(selectedMonth + 1)).append("-").append(String.valueOf(selectedDay)).toString();
		}
		// The stored arrived date presets the time only when the view already shows a value. A
		// ParseException falls through to the current time.
		if (!TextUtils.isEmpty(this.this$1.val$dateView.getText().toString())) {
			Calendar calendar1 = Calendar.getInstance();
			SimpleDateFormat date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				calendar1.setTime(date.parse(((StopDetail) NewLoadDetailsActivity.getTripLoad(this.this$1.this$0)
						.getStopDetails().get(this.this$1.val$stopIndex)).getArrivedDate()));
				// Calendar fields 12, 10 and 9 are MINUTE, 12-hour HOUR (0 to 11) and AM_PM. HOUR
				// 3 with AM_PM 1 gives 15.
				int minute = calendar1.get(12);
				int hour = calendar1.get(10);
				// PM hours to 24-hour form
				if (1 == calendar1.get(9)) {
					hour += 12;
				}
				// The false argument shows the picker in 12-hour mode, while the hour passed runs
				// 0 to 23.
				TimePickerDialog timePickerDialog = new TimePickerDialog(this.this$1.this$0, R.style.DatePickerTheme, this.val$onTimeSetListener, hour, minute, false);
				// Color 0 is fully transparent, so only the themed dialog content is drawn.
				timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				timePickerDialog.setTitle("Select Time");
				timePickerDialog.show();
				// Returning keeps the fallback below from opening a second time picker.
				return;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar rightNow = Calendar.getInstance();
		int hour = rightNow.get(10);
		int minute = rightNow.get(12);
		if (1 == rightNow.get(9)) {
			hour += 12;
		}
		TimePickerDialog timePickerDialog = new TimePickerDialog(this.this$1.this$0, R.style.DatePickerTheme, this.val$onTimeSetListener, hour, minute, false);
		timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		timePickerDialog.setTitle("Select Time");
		timePickerDialog.show();
	}
}
