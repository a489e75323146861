/*
 * Declares a public class with no fields or methods.
 */
package com.welnovik.util;

public class PingPlusPlusPaymentUtil {
}
