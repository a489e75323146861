/*
 * Computes 10 raised to the digit count of a float's integer part, e.g. 345.6 gives 1000.
 */
package com.welnovik.util;

public class DiditUtil {
    /**
     * @return 10的n次方，n为输入值整数部分的位数
     */
    public static double getMaxInteger(float price) {
        int intPrice = (int) price;
        String priceString = intPrice + "";
        // The cast truncates toward zero, and a minus sign counts as a digit, so -5.0 gives 100.
        int digit = priceString.length();
        double maxInteger = Math.pow(10, digit);

        return maxInteger;
    }
}
