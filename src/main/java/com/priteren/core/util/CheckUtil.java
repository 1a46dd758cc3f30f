package com.priteren.core.util;

public class CheckUtil {

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isMobileNumber(String number) {
        return number.matches("1\\d{10}");
    }
}
