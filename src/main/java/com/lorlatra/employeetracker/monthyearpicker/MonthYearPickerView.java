package com.lorlatra.employeetracker.monthyearpicker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * A month spinner (values 0-11, shown as month names) beside a year spinner, built in code.
 */
public class MonthYearPickerView extends LinearLayout implements IPickerView {

    static final int MIN_YEAR = 1900;

    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private String[] monthNames;

    public MonthYearPickerView(Context context, MonthFormat format) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        monthSpinner = new NumberPicker(context);
        monthSpinner.setMinValue(0);
        monthSpinner.setMaxValue(11);
        yearSpinner = new NumberPicker(context);
        yearSpinner.setMinValue(MIN_YEAR);
        yearSpinner.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        yearSpinner.setWrapSelectorWheel(false);

        DateFormatSymbols symbols = DateFormatSymbols.getInstance();
        setShortMonth(format == MonthFormat.SHORT ? symbols.getShortMonths() : symbols.getMonths());

        int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);
        addView(monthSpinner, params);
        addView(yearSpinner, new LayoutParams(params));
    }

    @Override
    public void yearSetValue(int value) {
        yearSpinner.setMinValue(Math.min(value, yearSpinner.getMinValue()));
        yearSpinner.setMaxValue(Math.max(value, yearSpinner.getMaxValue()));
        yearSpinner.setValue(value);
    }

    @Override
    public void monthSetValue(int value) {
        monthSpinner.setValue(value);
    }

    @Override
    public void setOnValueChanged(NumberPicker.OnValueChangeListener listener) {
        monthSpinner.setOnValueChangedListener(listener);
        yearSpinner.setOnValueChangedListener(listener);
    }

    /**
     * Limits the month spinner to the first {@code month} months (1-12).
     */
    @Override
    public void setNumberOfMonth(int month) {
        int count = Math.max(1, Math.min(12, month));
        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMaxValue(count - 1);
        monthSpinner.setDisplayedValues(Arrays.copyOf(monthNames, count));
    }

    /**
     * The names the month spinner shows, January first; only the first twelve are used.
     */
    @Override
    public void setShortMonth(String[] shortMonth) {
        monthNames = Arrays.copyOf(shortMonth, 12);
        setNumberOfMonth(monthSpinner.getMaxValue() + 1);
    }

    /**
     * Sets the spinner of {@code field} to {@code fieldValue} with {@code maxValue} as its largest
     * value, and records the value in {@code calendar}.
     */
    @Override
    public void dateUpdate(PickerField field, int fieldValue, int maxValue, Calendar calendar) {
        switch (field) {
            case YEAR:
                yearSpinner.setMaxValue(Math.max(maxValue, yearSpinner.getMinValue()));
                yearSetValue(fieldValue);
                calendar.set(Calendar.YEAR, yearSpinner.getValue());
                break;
            case MONTH:
                setNumberOfMonth(maxValue + 1);
                monthSetValue(fieldValue);
                calendar.set(Calendar.MONTH, monthSpinner.getValue());
                break;
        }
    }

    @Override
    public NumberPicker getYearSpinner() {
        return yearSpinner;
    }

    @Override
    public NumberPicker getMonthSpinner() {
        return monthSpinner;
    }
}
