/*
 * Returns today's date as a two-digit day, an abbreviated month name and a four-digit year joined
 * by hyphens, using the default locale and time zone.
 */
package com.evnolix.speedtest.presentation.c;

import java.text.SimpleDateFormat;

public final class DateFormatter {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final String getCurrentDate() {
            long timestamp = System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
            return formatter.format(timestamp);
        }
    }
}
