/*
 * Reads and writes the two notification flags in the default preferences file through a static
 * Companion object. The file is looked up again by name on every call.
 */
package com.evnolix.speedtest.data.repository.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnolix.speedtest.presentation.c.PrefKeys;

/**
 * The two notification settings, kept in PrefKeys' preferences file. The first flag turns the
 * usage notification on (default on); the second makes it persistent (default off).
 */
public final class PreferenceStore {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * A single helper, so every accessor uses the same file name and mode.
         */
        private SharedPreferences preferences(Context context) {
            // This is the same file name ActivityValueSettings uses, so these flags sit beside the
            // server update time.
            return context.getSharedPreferences(PrefKeys.Companion.getDefaultPrefsName(), Context.MODE_PRIVATE);
        }

        public final boolean getNotificationEnabled(Context context) {
            return preferences(context).getBoolean(PrefKeys.Companion.getNotificationEnabledKey(), true);
        }

        public final void setNotificationEnabled(Context context, boolean enabled) {
            // apply() writes in the background: a get made straight afterwards sees the new value
            // from memory, but the disk write may lag behind it.
            preferences(context).edit().putBoolean(PrefKeys.Companion.getNotificationEnabledKey(), enabled).apply();
        }

        public final boolean getPersistentNotification(Context context) {
            return preferences(context).getBoolean(PrefKeys.Companion.getPersistentNotificationKey(), false);
        }

        public final void setPersistentNotification(Context context, boolean persistent) {
            preferences(context).edit().putBoolean(PrefKeys.Companion.getPersistentNotificationKey(), persistent).apply();
        }
    }
}
