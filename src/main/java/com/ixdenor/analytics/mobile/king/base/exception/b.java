/*
 * A checked exception type with no members beyond the implicit constructor.
 */
package com.ixdenor.analytics.mobile.king.base.exception;

public class b extends Exception {
}
