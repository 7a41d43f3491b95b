/*
 * Holds one static method whose empty body ignores its argument.
 */
package com.ixdenor.analytics.mobile.king.base.asserts;

public final class a {
    public static void a(Object value) {
    }
}
