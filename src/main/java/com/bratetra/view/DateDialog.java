/*
 * Shows a date picker opened on today's date. When the user confirms, it finds the post fragment
 * by its tag and writes the picked date into that fragment's field.
 */
package com.bratetra.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.bratetra.fragment.Fragment_LostPost;

import java.util.Calendar;

/**
 * 选择事件发生日期，选定后写入发布界面（Fragment_LostPost，tag "lost_post_detail"）的时间栏，格式 yyyy-M-d。
 */
public class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is 0-based, and DatePickerDialog takes the month in that same form.
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Fragment_LostPost post = (Fragment_LostPost) getActivity()
				.getSupportFragmentManager().findFragmentByTag("lost_post_detail");
		// The month arrives 0-based, so it is increased by 1: year 2015, month 2, day 5 yields the
		// text 2015-3-5. The fragment must be attached under this tag when the date is set.
		post.happenTiem.setText(year + "-" + (month + 1) + "-" + day);
	}
}
