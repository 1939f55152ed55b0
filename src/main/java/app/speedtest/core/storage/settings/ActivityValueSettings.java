/*
 * Stores the server list's last update time as a long in the app's default preferences file. A
 * refresh is reported as due once a full day has passed.
 */
package app.speedtest.core.storage.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evnolix.speedtest.presentation.c.PrefKeys;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the last update time in the app's preferences. The list is due when it was never saved
 * or was saved a day or more ago.
 */
public final class ActivityValueSettings implements ValueSettings {
    private static final String LAST_UPDATE_KEY = "servers_last_update";
    private static final long UPDATE_PERIOD = TimeUnit.DAYS.toMillis(1);

    private final SharedPreferences preferences;

    public ActivityValueSettings(Activity activity) {
        preferences = activity.getSharedPreferences(PrefKeys.Companion.getDefaultPrefsName(), Context.MODE_PRIVATE);
    }

    @Override
    public boolean isUpdateRequired() {
        long lastUpdate = preferences.getLong(LAST_UPDATE_KEY, 0L);
        // A missing key reads as 0, which forces an update. For example, saved at 1000 ms and
        // checked at 86401000 ms gives a difference of exactly 86400000, one day, so the list is
        // due.
        return lastUpdate == 0L || System.currentTimeMillis() - lastUpdate >= UPDATE_PERIOD;
    }

    @Override
    public void setLastUpdateTime(long time) {
        preferences.edit().putLong(LAST_UPDATE_KEY, time).apply();
    }
}
