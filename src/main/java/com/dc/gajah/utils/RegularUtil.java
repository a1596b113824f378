package com.dc.gajah.utils;

public class RegularUtil {

    /**
     * An Indonesian mobile number without its +62: digits only, starting with 8, 8 to 13 long.
     */
    public static boolean isPhone(String str) {
        return str != null && str.matches("8\\d{7,12}");
    }
}
