package com.lorlatra.employeetracker.monthyearpicker;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

/**
 * An AlertDialog holding a MonthYearPickerView. OK reports the year and month (0-11) the spinners
 * show to the listener; Cancel only closes.
 */
public class MonthYearPickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear);
    }

    private static final int YEARS_AHEAD = 10;

    public MonthYearPickerDialog(Context context, int year, int month, MonthFormat format, OnDateSetListener listener) {
        super(context);
        MonthYearPickerView pickerView = new MonthYearPickerView(context, format);
        Calendar start = Calendar.getInstance();
        int maxYear = Math.max(year, start.get(Calendar.YEAR) + YEARS_AHEAD);
        start.clear();
        pickerView.dateUpdate(PickerField.YEAR, year, maxYear, start);
        pickerView.dateUpdate(PickerField.MONTH, month, 11, start);
        setView(pickerView);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (listener != null) {
                listener.onDateSet(pickerView.getYearSpinner().getValue(), pickerView.getMonthSpinner().getValue());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> cancel());
    }
}
