package com.priteren.core.util;

public class BitUtils {

    /**
     * Bit n of b (0 is the lowest) as 0 or 1.
     */
    public static int getBit(byte b, int n) {
        return (b >> n) & 1;
    }
}
