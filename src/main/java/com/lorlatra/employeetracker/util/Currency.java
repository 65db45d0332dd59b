package com.lorlatra.employeetracker.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts in words in the Indian numbering system (thousand, lakh, crore), e.g. "123456.50" gives
 * "One Lakh Twenty Three Thousand Four Hundred Fifty Six Rupees and Fifty Paise".
 */
public class Currency {

    private static final String[] UNITS = {"Zero", "One", "Two", "Three", "Four", "Five", "Six",
            "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen",
            "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
            "Seventy", "Eighty", "Ninety"};

    private Currency() {
    }

    /**
     * Grouping commas, spaces and a rupee sign are ignored; the amount is rounded to whole paise,
     * and zero paise are left out. Text that holds no number gives "".
     */
    public static String convertToIndianCurrency(String amount) {
        if (amount == null) {
            return "";
        }
        BigDecimal value;
        try {
            value = new BigDecimal(amount.replaceAll("[,\\s\u20b9]", "").replaceFirst("^(?i)(rs\\.?|inr)", ""))
                    .setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return "";
        }
        String sign = value.signum() < 0 ? "Minus " : "";
        value = value.abs();
        long rupees = value.longValue();
        int paise = value.subtract(BigDecimal.valueOf(rupees)).movePointRight(2).intValue();

        if (rupees == 0 && paise > 0) {
            return sign + paiseWords(paise);
        }
        String words = sign + words(rupees) + (rupees == 1 ? " Rupee" : " Rupees");
        if (paise > 0) {
            words += " and " + paiseWords(paise);
        }
        return words;
    }

    private static String paiseWords(int paise) {
        return words(paise) + (paise == 1 ? " Paisa" : " Paise");
    }

    private static String words(long n) {
        if (n == 0) {
            return UNITS[0];
        }
        StringBuilder sb = new StringBuilder();
        if (n >= 10_000_000L) {
            sb.append(words(n / 10_000_000L)).append(" Crore");
            n %= 10_000_000L;
        }
        append(sb, (int) (n / 100_000), " Lakh");
        append(sb, (int) (n / 1_000 % 100), " Thousand");
        append(sb, (int) (n / 100 % 10), " Hundred");
        append(sb, (int) (n % 100), "");
        return sb.toString();
    }

    /** Appends a number below 100 and its scale word, unless the number is 0. */
    private static void append(StringBuilder sb, int n, String scale) {
        if (n == 0) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(' ');
        }
        if (n < 20) {
            sb.append(UNITS[n]);
        } else {
            sb.append(TENS[n / 10]);
            if (n % 10 != 0) {
                sb.append(' ').append(UNITS[n % 10]);
            }
        }
        sb.append(scale);
    }
}
