package com.welnovik.util;

/**
 * Input checks.
 */
public class VerifyUtil {

    /** A mainland mobile number: 11 digits, 1 then 3 to 9. */
    public static boolean isMobilePhoneNumber(String phone) {
        // The pattern must match the whole string: "13800138000" passes, while "+8613800138000" or
        // a number with spaces fails. Null gives false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
