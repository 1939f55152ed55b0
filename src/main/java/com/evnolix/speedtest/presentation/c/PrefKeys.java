/*
 * Holds the shared-preferences file name and two notification-setting keys, read through Companion
 * getters so every caller uses the same strings.
 */
package com.evnolix.speedtest.presentation.c;

public final class PrefKeys {
    public static final Companion Companion = new Companion();

    /**
     * Changing any of these strings points readers at a different file or key, so values saved
     * under the old name are no longer found.
     */
    private static String defaultPrefsName = "default_shared_preferences";
    private static String notificationEnabledKey = "notification_enabled";
    private static String persistentNotificationKey = "persistent_notification";

    public static final class Companion {
        private Companion() {
        }

        public final String getDefaultPrefsName() {
            return defaultPrefsName;
        }

        public final String getNotificationEnabledKey() {
            return notificationEnabledKey;
        }

        public final String getPersistentNotificationKey() {
            return persistentNotificationKey;
        }
    }
}
