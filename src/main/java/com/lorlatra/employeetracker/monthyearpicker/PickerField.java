/*
 * Names the picker field, YEAR or MONTH, that dateUpdate acts on.
 */
package com.lorlatra.employeetracker.monthyearpicker;

public enum PickerField {
    YEAR,
    MONTH,
}
