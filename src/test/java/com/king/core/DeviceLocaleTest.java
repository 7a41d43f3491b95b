/*
 * Checks that DeviceLocale reports the default locale's language and country, and falls back to
 * "en" and "US" for Locale.ROOT, which has neither. The finally block restores the JVM default so
 * other tests keep their locale.
 */
package com.king.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class DeviceLocaleTest {
    @Test
    public void answersTheDefaultLocaleOrTheFallbacks() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("fr", "CA"));
            assertEquals("fr", DeviceLocale.getLanguageCode());
            assertEquals("CA", DeviceLocale.getCountryCode());
            Locale.setDefault(Locale.ROOT);
            assertEquals("en", DeviceLocale.getLanguageCode());
            assertEquals("US", DeviceLocale.getCountryCode());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
