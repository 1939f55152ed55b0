/*
 * Lets callers test and stamp the list's refresh without knowing its storage.
 */
package app.speedtest.core.storage.settings;

/**
 * When the server list was last saved, and whether it is due again.
 */
public interface ValueSettings {
    boolean isUpdateRequired();

    void setLastUpdateTime(long time);
}
