package com.lorlatra.employeetracker.monthyearpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Shows a MonthYearPickerDialog starting at the given month (0-11) and year. The listener is not
 * kept across re-creation of the fragment.
 */
public class MonthYearPickerDialogFragment extends DialogFragment {

    private static final String ARG_MONTH = "month";
    private static final String ARG_YEAR = "year";
    private static final String ARG_TITLE = "title";
    private static final String ARG_FORMAT = "format";

    private MonthYearPickerDialog.OnDateSetListener onDateSetListener;

    public static MonthYearPickerDialogFragment getInstance(int month, int year, String title, MonthFormat format) {
        Bundle args = new Bundle();
        args.putInt(ARG_MONTH, month);
        args.putInt(ARG_YEAR, year);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_FORMAT, (format == null ? MonthFormat.LONG : format).name());
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Calendar today = Calendar.getInstance();
        int month = args.getInt(ARG_MONTH, -1);
        int year = args.getInt(ARG_YEAR, -1);
        if (month < 0 || month > 11) {
            month = today.get(Calendar.MONTH);
        }
        if (year < MonthYearPickerView.MIN_YEAR) {
            year = today.get(Calendar.YEAR);
        }
        MonthFormat format = MonthFormat.valueOf(args.getString(ARG_FORMAT, MonthFormat.LONG.name()));

        MonthYearPickerDialog dialog = new MonthYearPickerDialog(requireContext(), year, month, format,
                (y, m) -> {
                    if (onDateSetListener != null) {
                        onDateSetListener.onDateSet(y, m);
                    }
                });
        String title = args.getString(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        return dialog;
    }
}
