/*
 * Checks three pieces of the bundled app library under Robolectric. The first is the user-agent
 * string built from Heartbeat components and HeartBeatInfo. The second is the order of sources for
 * the data-collection flag, and the third is the version that VersionInfo reports.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.datacollection.DataCollectionConfigStorage;
import app.options.RuntimeOptions;
import app.useragent.HeartBeatInfo;
import app.useragent.Heartbeat;
import app.useragent.UserAgentProvider;
import app.useragent.UserAgentPublisher;
import app.useragent.VersionInfo;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void theUserAgentJoinsTheHeartbeatComponentsThenHeartBeatInfosEntries() {
        // Runnable::run runs component work inline, and the empty list means there are no
        // registrars, so only the publisher and the two Heartbeat entries exist.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                UserAgentPublisher.getComponent(),
                Component.intoSet(new Heartbeat("a", "1.0"), Heartbeat.class),
                Component.intoSet(new Heartbeat("b", "2.0"), Heartbeat.class));
        UserAgentProvider provider = runtime.get(UserAgentProvider.class);
        // The runtime's set keeps no insertion order; the string follows the set's own.
        boolean aFirst = runtime.setOf(Heartbeat.class).iterator().next().getName().equals("a");
        String expected = aFirst ? "a/1.0 b/2.0" : "b/2.0 a/1.0";
        // Entries are written as "name/version" and joined by single spaces.
        assertEquals(expected, provider.getUserAgent());

        Heartbeat beat = new Heartbeat("c", "3.0");
        // HeartBeatInfo is a process-wide instance, so the added entry is removed in finally to
        // keep it out of later tests.
        HeartBeatInfo.getInstance().getHeartbeats().add(beat);
        try {
            // HeartBeatInfo's entries come after the component set's.
            assertEquals(expected + " c/3.0", provider.getUserAgent());
        } finally {
            HeartBeatInfo.getInstance().getHeartbeats().remove(beat);
        }
    }

    @Test
    public void theDataCollectionFlagIsTheStoredOneElseTheManifestsElseTrue() {
        Application app = RuntimeEnvironment.getApplication();
        // With no stored value and no manifest entry, the flag is true.
        assertTrue(new DataCollectionConfigStorage(app, "a", new RuntimeOptions()).isDataCollectionEnabled());

        Bundle metaData = new Bundle();
        metaData.putBoolean("firebase_data_collection_default_enabled", false);
        // The manifest meta-data is set on the package info that Robolectric keeps for the app. It
        // is the source read when nothing is stored.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertFalse(new DataCollectionConfigStorage(app, "a", new RuntimeOptions()).isDataCollectionEnabled());

        app.getSharedPreferences("com.google.firebase.common.prefs:a", 0).edit()
                .putBoolean("firebase_data_collection_default_enabled", true).commit();
        // A value stored in the preferences file named after the key "a" outweighs the manifest's
        // false.
        assertTrue(new DataCollectionConfigStorage(app, "a", new RuntimeOptions()).isDataCollectionEnabled());
        app.getSharedPreferences("com.google.firebase.common.prefs:b", 0).edit()
                .putBoolean("firebase_data_collection_default_enabled", false).commit();
        // Each key has its own file, so "b"'s stored false gives false whatever "a" holds.
        assertFalse(new DataCollectionConfigStorage(app, "b", new RuntimeOptions()).isDataCollectionEnabled());
    }

    @Test
    public void theVersionIsTheKotlinOnTheClassPath() {
        // The expected value is pinned here, so a change of the library on the class path fails
        // this test.
        assertEquals("1.9.10", VersionInfo.getVersion());
    }
}
