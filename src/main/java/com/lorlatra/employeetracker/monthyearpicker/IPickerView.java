/*
 * Declares what a month-and-year picker view must offer: two NumberPicker spinners, setters for
 * their values, month labels, and an update hook keyed by PickerField.
 */
package com.lorlatra.employeetracker.monthyearpicker;

import android.widget.NumberPicker;

import java.util.Calendar;

public interface IPickerView {
    void yearSetValue(int value);

    void monthSetValue(int value);

    void setOnValueChanged(NumberPicker.OnValueChangeListener listener);

    void setNumberOfMonth(int month);

    void setShortMonth(String[] shortMonth);

    void dateUpdate(PickerField field, int fieldValue, int maxValue, Calendar calendar);

    NumberPicker getYearSpinner();

    NumberPicker getMonthSpinner();
}
