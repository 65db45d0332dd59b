/*
 * Checks that amount strings become Indian-style words, with lakh and crore groups, paise and a
 * fallback for bad input.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;

import com.lorlatra.employeetracker.util.Currency;

import org.junit.Test;

/** The pay slip's net pay in words: Indian grouping (thousand, lakh, crore) and paise. */
public class CurrencyTest {

    @Test
    public void amountsInWordsWithLakhsCroresAndPaise() {
        // Commas in the input are accepted. 123456 splits into 1 lakh, 23 thousand and 456, and
        // .50 gives fifty paise.
        assertEquals("One Lakh Twenty Three Thousand Four Hundred Fifty Six Rupees and Fifty Paise",
                Currency.convertToIndianCurrency("1,23,456.50"));
        assertEquals("Nine Crore Eighty Seven Lakh Sixty Five Thousand Four Hundred Thirty Two Rupees and Ten Paise",
                Currency.convertToIndianCurrency("98765432.1"));
        // Amounts of 100 crore or more are read as a hundreds number followed by Crore.
        assertEquals("One Hundred Fifty Crore Rupees", Currency.convertToIndianCurrency("1500000000"));
        // Zero groups are skipped, and a final one still takes the plural Rupees.
        assertEquals("Twenty Crore One Rupees", Currency.convertToIndianCurrency("20,00,00,001"));
        // The third decimal is rounded: .015 gives two paise. A total of one rupee takes the
        // singular.
        assertEquals("One Rupee and Two Paise", Currency.convertToIndianCurrency("1.015"));
        assertEquals("Five Paise", Currency.convertToIndianCurrency("0.05"));
        // Text that is not a number gives an empty string, not an exception.
        assertEquals("", Currency.convertToIndianCurrency("N/A"));
    }
}
