package com.dc.gajah.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class SecurityUtil {

    /**
     * Lowercase hex of the MD5 of the string's UTF-8 bytes.
     */
    public static String md5(String str) {
        return DigestUtils.md5Hex(str);
    }
}
