/*
 * Declares a final class whose private constructor blocks instantiation from other classes.
 */
package com.king.kingsdk;

public final class UnusedStub {
  private UnusedStub() {
  }
}
