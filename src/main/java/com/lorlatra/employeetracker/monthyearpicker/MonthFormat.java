/*
 * Two month display styles a picker can use: SHORT or LONG.
 */
package com.lorlatra.employeetracker.monthyearpicker;

public enum MonthFormat {
    SHORT,
    LONG,
}
