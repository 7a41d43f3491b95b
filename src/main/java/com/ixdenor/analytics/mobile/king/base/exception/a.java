/*
 * Holds one static method that accepts an exception and does nothing.
 */
package com.ixdenor.analytics.mobile.king.base.exception;

public final class a {
    public static void a(Exception exception) {
    }
}
