/*
 * Reports the default locale's language and country codes, falling back to "en" and "US" when the
 * locale leaves them empty.
 */
package com.king.core;

import java.util.Locale;

public class DeviceLocale {

    public static String getLanguageCode() {
        String result = Locale.getDefault().getLanguage();
        if(result.isEmpty()) {
            result = "en";
        }

        return result;
    }

    public static String getCountryCode() {
        String result = Locale.getDefault().getCountry();
        if(result.isEmpty()) {
            result = "US";
        }

        return result;
    }
}
